/*
 * Final step of a password reset. It checks that the two typed passwords agree and are 6 to 16
 * characters long, then posts phone, password, type "register" and captcha to the password-reset
 * endpoint, taking phone and captcha from the launching intent. On success it asks Session to
 * close activities, blanks the saved password and opens the login screen with login_type "1".
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.btn_registered)
	Button btn_registered;
	@ViewInject(R.id.edt_password)
	EditText edt_password;
	@ViewInject(R.id.edt_qr_newpassword)
	EditText edt_qr_newpassword;
   
    @ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
    @ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	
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
		tv_title_name.setText("设置密码");
		
		btn_registered.setOnClickListener(this);
	}

	public void ProcessTheData() {
		// Checks run in order (empty, length, match), and only the first failure shows a toast;
		// for example, "abc12" has 5 characters and fails the length check even when the
		// confirmation matches.
		String passwore = edt_password.getText().toString();
		if (passwore.equalsIgnoreCase("")) {
			ShowToast("请输入新的密码 !");
		} else {
			if (passwore.length() < 6 || passwore.length() > 16) {
				ShowToast("输入的密码限制 6 ~ 16 位！");
			} else {
				if (!edt_qr_newpassword.getText().toString().equals(passwore)) {
					ShowToast("两次输入的密码不一致！");
				} else {
					RequestData();
				}
			}
		}
	}

	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.FindPassword;
		RequestParams params = new RequestParams();
		// The starter must supply the "phone" and "captcha" extras; getStringExtra yields null for
		// a missing one.
		params.put("phone", getIntent().getStringExtra("phone"));
		params.put("password", edt_password.getText().toString());
		params.put("type", "register");
		params.put("captcha", getIntent().getStringExtra("captcha"));
		HttpPost.getPostToken(this, Url,params,new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				hiddenSoftInput();
				// Session is told to close activities before the login screen is opened, so
				// screens observing it can finish.
				Session.getinstance().CLOSE_ACTIVITY();
				ShowToast("修改成功!");
				
				Bundle bd = new Bundle();
				bd.putString("login_type", "1");
				// The saved password is blanked so the old one is not reused after the reset.
				Util.saveString("password", "");
				gotoActivityWithDataForResult(SetPasswordActivity.this,LoginActivity.class, bd, 1, true);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(SetPasswordActivity.this, data, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_registered:
			ProcessTheData();
			break;
		case R.id.imgV_title_return://返回
			finish();
			break;
		}
	}
	
}
