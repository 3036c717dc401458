/*
 * Sets a new password for a phone number whose captcha was obtained by the calling screen: phone
 * and captcha come from the launching Intent's extras, and the password comes from two fields that
 * must match. ProcessTheData validates the input and only then calls RequestData, which posts to
 * the FindPassword endpoint with type "register". On success, result code 10 is set for the caller
 * and a success dialog is shown.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

/**
 * 
 * 类描述：设置密码
 */
public class SetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.edt_newpassword)
	EditText edt_newpassword;
	@ViewInject(R.id.edt_qr_newpassword)
	EditText edt_qr_newpassword;
	@ViewInject(R.id.btn_registered)
	Button btn_registered;
	/**
	 * 第一次进入activity时系统调用。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setpassword);
		Util = new FieldHolds(SetPasswordActivity.this, "expert");
		ViewUtils.inject(this);
		Initialize();
	}
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("设置密码");
		btn_registered.setOnClickListener(this);

	}
	/** 处理点击事件 **/
	public void ProcessTheData() {
		String newpassword = edt_newpassword.getText().toString();
		if (newpassword.equalsIgnoreCase("")) {
			ShowToast("请输入新密码!");
			return;
		}
		// Length is checked on the untrimmed text, so "12345" fails, 6 to 16 characters pass and
		// 17 fails.
		if (newpassword.length() < 6 || newpassword.length() > 16) {
			ShowToast("输入的密码限制 6 ~ 16 位！");
			return;
		}
		// The confirmation must match exactly, including case and spaces, so "abc123" against
		// "ABC123" is rejected.
		if (!edt_qr_newpassword.getText().toString().equals(newpassword)) {
			ShowToast("两次输入的密码不一致！");
			return;
		}
		    RequestData();
	}
	/** 请求忘记密码数据 **/
	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		// 请求数据
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.FindPassword;
		RequestParams params = new RequestParams();
		// Phone and captcha are not entered on this screen; the starting activity must put them in
		// the Intent.
		params.put("phone",getIntent().getStringExtra("phone"));
		params.put("password", edt_newpassword.getText().toString());//密码
		params.put("type", "register");
		params.put("captcha",getIntent().getStringExtra("captcha"));//验证码
		HttpPost.getPost(this, Url, params,new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				// The response body is not read, so any call to sethttpData counts as success;
				// setResult(10) comes before the dialog so the caller receives 10 when this
				// activity ends.
				loadingDialog.cancel();
					setResult(10);
					LoadDialog.Dialog(SetPasswordActivity.this,"设置密码成功!", true);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(SetPasswordActivity.this, data,false);
			}

		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgV_title_return:
				finish();
				break;
			case R.id.btn_registered:
				ProcessTheData();
				break;
		}
	}
}
