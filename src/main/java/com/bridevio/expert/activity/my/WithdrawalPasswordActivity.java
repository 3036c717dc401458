/*
 * Takes a new withdrawal password twice, checks it on the device, and posts it with the phone and
 * captcha that WithdrawalValidationActivity put in the launching intent. The register button runs
 * ProcessTheData, which calls RequestData only when every check passes. A successful post marks
 * the password as set in local storage, returns result code 2 to the caller and shows a
 * confirmation dialog; a failure shows the server's message as a toast.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpPost.HttpPostData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class WithdrawalPasswordActivity extends BaseActivity implements OnClickListener {
	
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.btn_registered)
	Button btn_registered;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;//大标题
	
	
	@ViewInject(R.id.edt_password)
	EditText edt_password;//請設置提現密碼
	@ViewInject(R.id.edt_qr_newpassword)
	EditText edt_qr_newpassword;//確認提現密碼
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_withdrawal_password);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
	}
	
	
	
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("设置提现密码");	
		btn_registered.setOnClickListener(this);

	}
	public void ProcessTheData(){
		// The text is not trimmed, so spaces count toward the 6 to 16 length: 5 characters is
		// rejected, while 6 or 16 pass and 17 is rejected.
		String passwore = edt_password.getText().toString();
		if (passwore.equalsIgnoreCase("")) {
			ShowToast("请输入新的提现密码 !");
		}else if(!(passwore.length() >= 6 && passwore.length() <= 16)){
			ShowToast("输入的密码限制 6 ~ 16 位！");
		}else {
			// The confirmation must match character for character, case included.
			if(!edt_qr_newpassword.getText().toString().equals(passwore)){
				ShowToast("两次输入的密码不一致！");
			}else{
				RequestData();
			}
		}
	}
	
	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.CashPassword;
		RequestParams params = new RequestParams();
		// Phone and captcha are not read from this screen but from the intent extras that
		// WithdrawalValidationActivity set after the server accepted the captcha.
		params.put("phone", getIntent().getStringExtra("phone"));
		params.put("type", "withdrawal");
		params.put("password", edt_password.getText().toString());
		params.put("captcha", getIntent().getStringExtra("captcha"));
		HttpPost.getPostToken(this, Url, params,new HttpPostData() {
			
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// Result code 2 is what WithdrawalValidationActivity waits for under request code
				// 1 before closing itself, so both screens leave the stack after success.
				setResult(2);
				// Records in the "expert" store held by Util that a withdrawal password has been
				// set.
				Util.saveString("isset_cashpwd", "1");
				Session.getinstance().setMessage();
				LoadDialog.Dialog(WithdrawalPasswordActivity.this,"设置提现密码成功！", true);
			}
			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_registered:
			ProcessTheData();
			break;
		case R.id.imgV_title_return:
			finish();
			break;
		default:
			break;
		}		
	}
	
}
