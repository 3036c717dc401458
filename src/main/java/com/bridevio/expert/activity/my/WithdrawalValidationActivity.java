/*
 * First step of setting a withdrawal password: the user requests an SMS code for a phone number
 * and enters it, and the server checks it before WithdrawalPasswordActivity opens. A tap on
 * tv_verification also starts a 60-second resend countdown on the main thread. In that countdown,
 * timerTask reposts itself on handler every second and sends message 1, and handler redraws the
 * label and raises countdown until it ends the loop. Both server calls use HttpGet with the phone
 * and type "withdrawal". After a successful check the phone and code are passed on, and when the
 * next screen returns result 2 this one closes as well.
 */
package com.bridevio.expert.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.TimerTask;

public class WithdrawalValidationActivity extends BaseActivity implements OnClickListener {
	
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.btn_registered)
	Button btn_registered;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;//大标题
	
	@ViewInject(R.id.edt_number)
	EditText edt_number;//手机号码
	@ViewInject(R.id.edt_validation)
	EditText edt_validation;//验证码
	@ViewInject(R.id.tv_verification)
	TextView tv_verification;//獲取验证
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_withdrawal_validation);
		Util = new FieldHolds(this, "expert");
		ViewUtils.inject(this);
		Initialize();
	}
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("设置提现密码");	
		btn_registered.setOnClickListener(this);
		tv_verification.setOnClickListener(this);
		// The phone field starts with the number saved as "phone_mob" in the "expert" store, or
		// empty if none, and stays editable.
		edt_number.setText(Util.getString("phone_mob", ""));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used to open WithdrawalPasswordActivity, which sets result 2
		// after saving the password; this screen then closes too, so the user returns past both.
		if(requestCode == 1 && resultCode == 2){
			finish();
		}
	}
	
	/**
	 * Also acts as the lock on sending: 0 means no countdown is running and a tap may request a
	 * new code, while a value from 1 to 59 means a countdown is in progress.
	 */
	int countdown = 0;
	//每秒重新投递自身，驱动倒计时
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			// Reposting first keeps the loop going every second until onDestroyTimer2 or onDestroy
			// removes it. The task is only ever posted on handler, never scheduled on a Timer, so
			// run executes on the main thread.
			handler.postDelayed(timerTask, 1000);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msgs) {
			switch (msgs.what) {
			case 1:
				// The label counts 60S down to 1S: countdown=0 shows 60S and countdown=59 shows 1S. At countdown=60 the
				// countdown stops and countdown returns to 0.
				if (countdown < 60) {
					tv_verification.setText("重新发送" + (60 - countdown) + "S");
					countdown++;
					super.handleMessage(msgs);
				} else {
					countdown = 0;
					tv_verification.setText("重新发送");
					onDestroyTimer2();
				}
				break;
			}
		}
	};
	public void ProcessTheData(){
		// Only emptiness is checked here; the server decides whether the code is right.
		if(!edt_validation.getText().toString().equalsIgnoreCase("")){
			RequestData();
		}else{
			Toast.makeText(this, "请输入验证码！", 4000).show();
		}
	}
	private void getCaptcha() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Captcha;
		RequestParams params = new RequestParams();
		// The phone sent is trimmed, while the 11-character check in onClick counts the untrimmed
		// text.
		params.put("phone", edt_number.getText().toString().trim());
		params.put("type", "withdrawal");

		System.out.println("----params----" + params);

		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// Any pending tick is removed before a new one is posted at once, so a single tick
				// chain continues from the current count.
				handler.removeCallbacks(timerTask);
				handler.postDelayed(timerTask, 0);
				ShowToast("验证码已发送到手机");
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}
		});
	}
	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.CheckCaptcha;
		RequestParams params = new RequestParams();
		params.put("phone", edt_number.getText().toString().trim());
		params.put("type", "withdrawal");
		params.put("captcha", edt_validation.getText().toString().trim());
		HttpGet.getParams(Url, this, params,new HttpGet.HttpgetData() {
			
			@Override
			public void sethttpData(String data) {
				// On a valid code, the trimmed phone and captcha are handed to
				// WithdrawalPasswordActivity, which sends them again with the new password.
				loadingDialog.cancel();
				hiddenSoftInput();
				Bundle bd = new Bundle();
				bd.putString("phone", edt_number.getText().toString().trim());
				bd.putString("captcha", edt_validation.getText().toString().trim());
				gotoActivityWithDataForResult(WithdrawalValidationActivity.this, WithdrawalPasswordActivity.class,bd, 1, false);
			}
			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(WithdrawalValidationActivity.this,data, false);
			}
			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}

		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verification:
			// Only the length is checked: for example, a 10-character entry is rejected with a
			// toast and nothing is sent.
			if(edt_number.getText().toString().equals("") || !(edt_number.getText().toString().length() == 11)){
				ShowToast("请输入手机号码或不等于 11 位");
				break;
			}
			// While a countdown runs, countdown is above 0, so further taps do nothing until the
			// countdown ends and onDestroyTimer2 resets it; the tick loop starts with the request,
			// before its answer arrives.
			if (countdown == 0) {
				getCaptcha();
				handler.postDelayed(timerTask, 0);
			}
			break;
		case R.id.btn_registered:
			ProcessTheData();
			break;
		
		case R.id.imgV_title_return:
			hiddenSoftInput();
			finish();
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onDestroy() {
		// A countdown still running ends with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Stops the tick loop and resets countdown so the next tap can request a code again.
	 */
	protected void onDestroyTimer2() {
		handler.removeCallbacks(timerTask);
		System.out.println("点击按钮的时间 = " + countdown);
		countdown = 0;
		super.onDetachedFromWindow();
	}
}
