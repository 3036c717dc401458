/*
 * Unbinds the worker from the current store after they confirm with their login password. The
 * remove button opens a password dialog through LoadDialog. setWithdrawal passes the text it
 * receives to RequestData, which posts it together with the stored sstore_id. On success the
 * screen sets result 4, which ClockInActivity uses to close itself, and clears the stored join
 * status.
 */
package com.bridevio.expert.activity.stores;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class DepartureAvtivity extends BaseActivity implements View.OnClickListener, LoadDialog.MyDialogInterface
{
	@ViewInject(R.id.btn_remove)Button btn_remove;//解除绑定
	@ViewInject(R.id.imgV_title_return)ImageView imgV_title_return;//返回
	@ViewInject(R.id.tv_title_name)TextView tv_title_name;//标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_departure);
		ViewUtils.inject(this);
		Util = new FieldHolds(DepartureAvtivity.this, "expert");  // 数据库
 		
		Initialize();
	}
	
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);//返回
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("解除绑定");
		
		btn_remove.setOnClickListener(this);
	}
	
	private void RequestData(String data)
	{
		loadingDialog= LoadDialog.createLoadingDialog(this);loadingDialog.show();
		String Url=HttpUrl.HTTP_SERVER+HttpUrl.SstoreWorkerAction;
		System.out.println("------Url----"+Url);
		RequestParams params = new RequestParams();
		params.put("sstore_id", Util.getString("sstore_id", ""));
		params.put("pwd", data);
		HttpPost.getPostToken(DepartureAvtivity.this, Url, params, new HttpPost.HttpPostData() {
			
			public void sethttpData(String data) 
			{
				// Result 4 is set before the success dialog is shown, so it is already in place
				// when this screen finishes. join_store_status is then saved as an empty string.
				setResult(4);
				Util.saveString("join_store_status", "");
				loadingDialog.cancel();
				
				LoadDialog.Dialog(DepartureAvtivity.this, "解除成功 ！",true);
			}
			
			public void setFailure(String data) {
				loadingDialog.cancel();
				// On failure the server message is shown and no result is set, so ClockInActivity,
				// which only reacts to result 4, stays open.
				LoadDialog.Dialog(DepartureAvtivity.this, data, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.imgV_title_return:
			finish();
			break;

		case R.id.btn_remove:
			LoadDialog.DialogControl(DepartureAvtivity.this, "请输入登录密码", 
					"确定离职?", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void setactivity(Context mcContext) {
		
	}

	@Override
	public void setWithdrawal(String data) {
		// The text from the dialog is sent unchanged as the pwd field; this screen does no
		// checking of its own.
		RequestData(data);
	}
}
