/*
 * Shows and edits profile fields kept in the local "expert" store: certification status, work age
 * and work type. Initialize fills the labels from the store, then fetches the work-age options
 * from the server into two parallel arrays. Picking an option in the popup uploads its id; on
 * success, the chosen label is written back to the store and to the screen. Returning to the
 * screen runs Initialize again, so the labels and the options are reloaded each time. The other
 * rows open their own screens.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.popwindow.SelectWorkAgePopupWindow;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpPost.HttpPostData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements OnClickListener
{
	@ViewInject(R.id.imgV_title_return) ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)     TextView tv_title_name;
	
	@ViewInject(R.id.rla_certification) RelativeLayout rla_certification;
	@ViewInject(R.id.rla_workage)       RelativeLayout rla_workage;
	@ViewInject(R.id.rla_work_frind)    RelativeLayout rla_work_frind;
	@ViewInject(R.id.rla_gift)          RelativeLayout rla_gift;
    
	@ViewInject(R.id.tv_state)          TextView tv_state;
	@ViewInject(R.id.tv_workage)        TextView tv_workage;
	@ViewInject(R.id.tv_work_frind)     TextView tv_work_frind;	
	
	/**
	 * Parallel arrays: workageName holds the option ids (the JSON keys) and workageValue holds the
	 * display labels, with the same index for the same option.
	 */
	String[] workageName, workageValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_personal);
		ViewUtils.inject(this);
		
		Util = new FieldHolds(this, "expert");
		
		Initialize();
	}	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		
		tv_work_frind.setText(Util.getString("work_type_trans", ""));
		
		// Running Initialize again re-reads every stored label and fetches the work-age options
		// again.
		Initialize();
	}
	private void Initialize() 
	{
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("个人资料");
	
		tv_workage.setText(Util.getString("work_age_trans", ""));
		tv_work_frind.setText(Util.getString("work_type_trans", ""));
		
		// Status codes 0 to 3 map to the four labels; any other value, including a missing one,
		// leaves tv_state with its layout text.
		if (Util.getString("id_audit_status", "").equals("0")) 
		{
			tv_state.setText("点击认证");	
		}
		else if (Util.getString("id_audit_status", "").equals("1")) 
		{
			tv_state.setText("已认证");	
		}
		else if (Util.getString("id_audit_status", "").equals("2")) 
		{
			tv_state.setText("审核未通过");	
		}
		else if (Util.getString("id_audit_status", "").equals("3")) 
		{
			tv_state.setText("审核中");	
		}
		
		// Reset to empty, so the popup shows no options until the response to ObtainWorkAge
		// arrives.
		workageName  = new String[]{ }; 
		workageValue = new String[]{ }; 
		
		rla_certification.setOnClickListener(this);
		rla_workage.setOnClickListener(this);
		rla_work_frind.setOnClickListener(this);
		rla_gift.setOnClickListener(this);
	
		ObtainWorkAge();
	}
	private void ObtainWorkAge() 
	{
		loadingDialog = LoadDialog.createLoadingDialog(PersonalActivity.this);
		loadingDialog.show();					
		
		String Url;		
		Url = HttpUrl.HTTP_SERVER + HttpUrl.WorkAge;	

		HttpGet.getVersion(PersonalActivity.this, Url, new HttpgetData(){

			@Override
			public void sethttpData(String data) 
			{			
				loadingDialog.cancel();			
				
				JSONObject result;
				try {
					result = new JSONObject(data);
					
					@SuppressWarnings("rawtypes")
					Iterator it=result.keys();
					
					int i=0;
					// Both arrays are sized from the object's key count; each key and its string
					// value go to the same index, in the order the iterator returns them.
					workageName  = new String[result.length()]; 
					workageValue = new String[result.length()]; 
					
					while(it.hasNext()){ 
						String name     = it.next().toString();
						workageName[i]  = name;
						String value    = result.getString(name);
						workageValue[i] = value;
						i++;
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void setFailure(String data) 
			{
				loadingDialog.cancel();				
			}
			
			@Override
			public void setNotLogged() 
			{
				loadingDialog.cancel();				
			}});
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.lla_binding:
			gotoActivity(PersonalActivity.this, BindingBankActivity.class, false);
			break;
		case R.id.btn_withdrawal:
			gotoActivity(PersonalActivity.this, WithdrawalAvtivity.class, false);
			break;
			
	    case R.id.rla_certification:
			// The certification screen opens only when the status is neither 1 nor 3; any other
			// status, including a missing one, opens it.
			if (!Util.getString("id_audit_status", "").equals("1")&&!Util.getString("id_audit_status", "").equals("3")) 
			{
				gotoActivity(PersonalActivity.this, CetificationActivity.class, false);
			}
			break;
		case R.id.rla_work_frind:
			gotoActivity(PersonalActivity.this, WorkFrindActivity.class, false);
			break;	
	    case R.id.rla_workage:
			// The popup lists the workageValue labels; the item position it reports indexes both
			// arrays in itemsOnClick.
			menuWindow = new SelectWorkAgePopupWindow(PersonalActivity.this, itemsOnClick, workageValue);
			menuWindow.showAtLocation((View) PersonalActivity.this.findViewById(R.id.main), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;	
		case R.id.rla_gift:
			gotoActivity(PersonalActivity.this, GiftActivity.class, false);
			break;				
		//返回
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
	//为弹出窗口实现监听类
	SelectWorkAgePopupWindow menuWindow;
	private OnItemClickListener itemsOnClick = new OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
		{
			menuWindow.dismiss();
			// Uploads the id at the chosen position; UploadData later uses the same position to
			// pick the label to show.
			UploadData(workageName[position], position);
		}		
	};
	private void UploadData(String data, final int position) 
	{
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.UpdateUser;
		
		RequestParams params = new RequestParams();	
		
		// Only the work-age id is sent; the label shown on screen comes from workageValue.
		params.put("work_age_trans_id", data);
		
		HttpPost.getPostTokenVersion(PersonalActivity.this, Url, params, new HttpPostData(){
			@Override
			public void sethttpData(String data) 
			{
				loadingDialog.cancel();
				
				// The store is updated only after the server accepts the change, so Initialize
				// shows the new value on later visits.
				Util.saveString("work_age_trans", workageValue[position]);
				tv_workage.setText(workageValue[position]);
				ShowToast("提交成功！");
			}
			@Override
			public void setFailure(String data) 
			{
				loadingDialog.cancel();			    
				
				LoadDialog.Dialog(PersonalActivity.this, data, false);  
			}});
	}
}
