/*
 * Lets the user pick a work type from a list fetched from the server and saves the choice to their
 * profile. On creation it loads the type map with a GET request and splits each JSON key and value
 * into two parallel arrays. The values fill the list, and the keys are the ids sent back. Tapping
 * a row posts that row's key; on success the screen stores the row's label locally and closes.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkFrindActivity extends BaseActivity implements View.OnClickListener {
	

	@ViewInject(R.id.list_workfrind)
	ListView list_workfrind;
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;// 返回
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;//标题
	
	/**
	 * Work type ids (the JSON keys) and their labels (the values) are filled in the same pass, so
	 * index i of one always pairs with index i of the other and with list row i.
	 */
	String [] workFrindName;
	String [] workFrindValue;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_workfrind);
		ViewUtils.inject(this);
		Util = new FieldHolds(WorkFrindActivity.this, "expert");  // 数据库
		Initialize();
	}
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("选择工种");
		
		ObtainWorkFrind();// 获取工种数据
	}
	 
	private void ObtainWorkFrind() {
		// The dialog is cancelled in all three callbacks below, so it closes whether the request
		// succeeds, fails or reports no login.
		loadingDialog= LoadDialog.createLoadingDialog(WorkFrindActivity.this);
		loadingDialog.show();
		String Url=HttpUrl.HTTP_SERVER+HttpUrl.WorkType;
		HttpGet
		.getVersion(WorkFrindActivity.this, Url, new HttpGet.HttpgetData() 
		{
			public void sethttpData(String data) 
			{
				loadingDialog.cancel();
				try 
				{
					JSONObject mJson = new JSONObject(data);
					 
					Iterator it = mJson.keys();//取json对象每个key值
					int i=0;
					// Both arrays are sized to the number of keys so the loop fills every slot;
					// for example {"3":"Painter","5":"Tiler"} gives ids ["3","5"] and labels
					// ["Painter","Tiler"].
					workFrindName=new String[mJson.length()];
					workFrindValue=new String[mJson.length()];
					while(it.hasNext()){//遍历JSONObject
						
						String key=it.next().toString();
						workFrindName[i]=key;
						String value = mJson.getString(key); 
						workFrindValue[i]=value;
						i++;
					   
					} 
					// Only the labels are shown. The click listener is attached after both arrays
					// are filled, and on a JSON error neither the adapter nor the listener is set,
					// so the list stays empty.
					list_workfrind.setAdapter(new ArrayAdapter<String>(WorkFrindActivity.this, R.layout.item_workage, workFrindValue));
					list_workfrind.setOnItemClickListener(itemsOnClick);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}

		});
	}
	private AdapterView.OnItemClickListener itemsOnClick =new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3)
		{
			// The row position indexes the id array directly; in the example above, tapping row 1
			// posts "5".
			UploadData(workFrindName[position],position);
		}
	};

	private void UploadData(String id, final int position) 
	{
		String Url=HttpUrl.HTTP_SERVER+HttpUrl.UpdateUser;
		RequestParams params = new RequestParams();
		params.put("work_type_trans_id", id);
		HttpPost.getPostTokenVersion(this, Url, params, new HttpPost.HttpPostData() 
		{

			public void sethttpData(String data) 
			{
				loadingDialog.cancel();
				// The label, not the id, is cached under work_type_trans, taken from the same
				// position that was tapped.
				Util.saveString("work_type_trans",workFrindValue[position] );
				ShowToast("提交成功！");
				finish();
			}

			public void setFailure(String data) {
				loadingDialog.cancel();
				// On failure the server message is shown in a dialog and the screen stays open so
				// another type can be picked.
				LoadDialog.Dialog(WorkFrindActivity.this, data, false);
			}
		});
		
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imgV_title_return:// 返回按钮
				finish();
		break;
		}
	}
	
	
}
