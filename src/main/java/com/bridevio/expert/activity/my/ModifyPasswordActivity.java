/*
 * Lets the user reset the password. It requests an SMS code for the phone number stored under
 * phone_mob, checks the entered code with the server, and on success opens SetPasswordActivity
 * with the phone and the code. Clicking tv_verification both sends the code request and starts a
 * one-second loop, in which timerTask reposts itself on handler and handler rewrites the button
 * label from countdown. The countdown field is shared by onClick, handleMessage and
 * onDestroyTimer2, and a value of 0 means the countdown is idle. The screen also listens to
 * Session and closes itself when an event with action 10 arrives.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.Observable;
import java.util.Observer;
import java.util.TimerTask;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, Observer {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.tv_verification)
	TextView tv_verification;
	@ViewInject(R.id.btn_registered)
	Button btn_registered;
	@ViewInject(R.id.edt_verification)
	TextView edt_verification;
	@ViewInject(R.id.edt_newpassword)
	EditText edt_newpassword;


	/**
	 * Number of ticks shown so far in the 60-second resend countdown; it is reset to 0 when the
	 * countdown ends.
	 */
	int countdown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_modifypassword);
		// Util must exist before any request is made, since both requests read the stored
		// phone_mob value from it.
		Util = new FieldHolds(this, "expert");
		ViewUtils.inject(this);
		Initialize();
		// This registration is paired with deleteObserver in onDestroy, so the Session singleton
		// does not keep calling a destroyed screen.
		Session.getinstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);
		// Drops the pending repost of timerTask so the countdown stops with the screen.
		handler.removeCallbacks(timerTask);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// The cast assumes every Session notification carries a SessionInfo.
		SessionInfo info = (SessionInfo) data;
		if (info.getAction() == 10) {
			finish();
		}
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText(getIntent().getStringExtra("title"));
		btn_registered.setOnClickListener(this);
		tv_verification.setOnClickListener(this);
	}

	/**********************************
	 * 服务器交互
	 ********************************/
	private void getCaptcha() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER                    //http服务器地址
				+ HttpUrl.Captcha;                              //http请求接口
		RequestParams params = new RequestParams();
		// The phone number comes from local storage, not from the screen, so an unset phone_mob
		// sends an empty string.
		params.put("phone", Util.getString("phone_mob", ""));        //注册手机号
		params.put("type", "register");                 //短信类型
		System.out.println("----params----" + params);
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {
			public void sethttpData(String data) {
				loadingDialog.cancel();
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
	/**********************************
	 * 数据提交
	 ********************************/
	public void ProcessTheData() {
		// Both fields must be non-empty, but only the code is sent to CheckCaptcha; the new
		// password is not part of this request.
		if (edt_verification.getText().toString().equalsIgnoreCase("")) {
			ShowToast("请输入验证码！");
		} else if (edt_newpassword.getText().toString().equalsIgnoreCase("")) {
			ShowToast("请输入新密码！");
		} else {
			RequestData();
		}
	}
	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER                    //http服务器地址
				+ HttpUrl.CheckCaptcha;                          //http请求接口
		RequestParams params = new RequestParams();
		params.put("phone", Util.getString("phone_mob", ""));        //注册手机号
		params.put("type", "register");                 //短信类型
		params.put("captcha", edt_verification.getText().toString());  //验证码
		System.out.println("----params----" + params);
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {
			public void sethttpData(String data) {
				loadingDialog.cancel();
				hiddenSoftInput();
				Bundle bd = new Bundle();
				bd.putString("phone", Util.getString("phone_mob", ""));
				bd.putString("captcha", edt_verification.getText().toString());
				// Starts SetPasswordActivity with request code 1, passing the phone and the code
				// that was just verified.
				gotoActivityWithDataForResult(ModifyPasswordActivity.this,SetPasswordActivity.class,bd,1,false);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(ModifyPasswordActivity.this,data, false);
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
				// countdown is the countdown position, and 0 means no countdown is running, so a new code
				// is only requested when idle.
				if (countdown == 0) {
					getCaptcha();
					// The countdown starts at once, without waiting for the code request to
					// succeed.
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
		}
	}

	protected void onDestroyTimer2() {
		handler.removeCallbacks(timerTask);
		System.out.println("点击按钮的时间 = " + countdown);
		// Putting countdown back to 0 lets the next click on tv_verification request a code again.
		countdown = 0;
		super.onDetachedFromWindow();
	}
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Queuing the next run before sending this tick's message keeps the one-second loop
			// going until removeCallbacks is called.
			handler.postDelayed(timerTask, 1000);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	};
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and can
	 * update tv_verification.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msgs) {
			switch (msgs.what) {
				case 1:
					// For countdown from 0 to 59 the label counts from 60S down to 1S. The 61st tick sees
					// countdown == 60, restores the label and stops the loop.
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
}
