/*
 * Binds a new phone number to the account. Clicking tv_verification checks that the entered number
 * has 11 characters, then asks the server through CheckUniqueData whether it is already
 * registered. Only if the answer is 1 does it request an SMS code through getCaptcha, whose
 * success starts the 60-second countdown loop of timerTask and handler. On submit, the intent
 * extra type picks the flow: new posts the number and code to Phone and returns RESULT_OK, while
 * any other value posts both the new and the old number with their codes to RebindPhone and then
 * sends the user to LoginActivity. Both flows store the new number under phone_mob.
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
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.TimerTask;

import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.tv_verification)
	TextView tv_verification;
	@ViewInject(R.id.btn_registered)
	Button btn_registered;
	@ViewInject(R.id.edt_name)
	EditText edt_name;
	@ViewInject(R.id.edt_validation)
	EditText edt_validation;
	/**
	 * Read from the intent in Initialize; the value new selects newMumber, and any other value
	 * selects oldMumber.
	 */
	String type = "";

	/**
	 * Ticks shown so far in the resend countdown; 0 means no countdown is running.
	 */
	int countdown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_modifyphone);
		ViewUtils.inject(this);
		// Util is later used to store the new number under phone_mob after a successful change.
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	@Override
	protected void onDestroy() {
		// A running countdown would go on reposting itself into the finished screen.
		handler.removeCallbacks(timerTask);
		super.onDestroy();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("绑定新手机号码");
		btn_registered.setOnClickListener(this);
		tv_verification.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
	}
	public void ProcessTheData() {
		// Only the code field is checked here; the phone number was checked for length when the
		// code was requested.
		if (!edt_validation.getText().toString().equalsIgnoreCase("")) {
			if (type.equals("new")){
				newMumber();
			}else{
				oldMumber();
			}
		} else {
			Toast.makeText(ModifyPhoneActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
		}
	}
	/**********************************
	 * 服务器交互
	 ********************************/
	private void getCaptcha() {
		// No dialog is created here, because loadingDialog is the one CheckUniqueData showed, so
		// getCaptcha must be called after CheckUniqueData, and each callback closes that dialog.
		String Url = HttpUrl.HTTP_SERVER                    //http服务器地址
				+ HttpUrl.Captcha;                              //http请求接口
		RequestParams params = new RequestParams();
		params.put("phone", edt_name.getText().toString().trim());        //注册手机号
		params.put("type", "register");                 //短信类型
		System.out.println("----params----" + params);
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {
			public void sethttpData(String data) {
				// The countdown starts only after the server confirms the code was sent, so a
				// failed request leaves the label and countdown unchanged.
				handler.postDelayed(timerTask, 0);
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
	private void CheckUniqueData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER                    //http服务器地址
				+ HttpUrl.CheckUnique;                             //http请求接口
		RequestParams params = new RequestParams();
		params.put("name", edt_name.getText().toString().trim());        //电话号码
		System.out.println("----params----" + params);        //打印查看数据
		HttpPost.getPost(this, Url, params, new HttpPost.HttpPostData() {
			public void sethttpData(String data) {
				try {
					// Results 0 and -1 both mean the number cannot be used and close the dialog
					// with a message; 1 means the number is free and hands the still-open dialog
					// to getCaptcha.
					String result = (new JSONObject(data)).getString("result");
					if (result.equals("0")) {
						loadingDialog.cancel();
						ShowToast("您的账号已注册");
					} else if (result.equals("-1")) {
						loadingDialog.cancel();
						ShowToast("您的账号已注册过枫车门店无法再注册枫车师傅，请更换号码注册");
					} else if (result.equals("1")) {
						getCaptcha();
					}
				} catch (Exception e) {
					// A body that is not JSON or has no result field is reported through
					// setFailure with a generic message.
					setFailure("请求失败");
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(ModifyPhoneActivity.this, data, false);
			}

		});
	}
	/**********************************
	 * 提交新的手机号码
	 ******************************/
	private void newMumber() {
			loadingDialog = LoadDialog.createLoadingDialog(this);
			loadingDialog.show();
			String Url = HttpUrl.HTTP_SERVER                    //http服务器地址
					+ HttpUrl.Phone;                             //http请求接口
			RequestParams params = new RequestParams();
			params.put("phone", edt_name.getText().toString().trim());        //注册手机号
			params.put("type", "register");                 //短信类型
			params.put("captcha", edt_validation.getText().toString().trim());  //验证码
			System.out.println("----params----" + params);        //打印查看数据
			HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() {
				public void sethttpData(String data) {
					loadingDialog.cancel();
					// The stored number is updated only on success, so later requests that read
					// phone_mob use the new number.
					Util.saveString("phone_mob", edt_name.getText().toString().trim());
					hiddenSoftInput();
					// RESULT_OK tells the caller the number changed; the dialog is opened with
					// true, unlike the false used for errors.
					setResult(RESULT_OK);
					LoadDialog.Dialog(ModifyPhoneActivity.this, "修改成功!", true);
				}

				@Override
				public void setFailure(String data) {
					loadingDialog.cancel();
					LoadDialog.Dialog(ModifyPhoneActivity.this, data, false);
				}
			});

	}
	/**********************************
	 * 通过老手机号码换绑手机
	 ******************************/
	private void oldMumber() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER                    //http服务器地址
				+ HttpUrl.RebindPhone;                             //http请求接口
		RequestParams params = new RequestParams();
		params.put("new_phone", edt_name.getText().toString().trim());        //新手机号
		params.put("new_captcha", edt_validation.getText().toString().trim());        //新手机验证码
		params.put("type", "register");                 //短信类型
		// The old phone and its code are not entered on this screen; they must arrive from the
		// previous screen as the intent extras old_phone and old_captcha.
		params.put("old_phone", getIntent().getStringExtra("old_phone"));  //原手机号
		params.put("old_captcha", getIntent().getStringExtra("old_captcha"));  //原手机验证码
		System.out.println("----params----" + params);        //打印查看数据
		HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() {
			public void sethttpData(String data) {
				loadingDialog.cancel();
				Util.saveString("phone_mob", edt_name.getText().toString().trim());
				hiddenSoftInput();
				// Session observers are notified before LoginActivity opens with login_type 1 and
				// the true flag.
				Session.getinstance().CLOSE_ACTIVITY();
				ShowToast("修改成功!");
				Bundle bd = new Bundle();
				bd.putString("login_type", "1");
				gotoActivityWithDataForResult(ModifyPhoneActivity.this,LoginActivity.class,bd,1,true);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(ModifyPhoneActivity.this, data, false);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_verification:
				// The length test runs on the untrimmed text while the requests send the trimmed
				// text; for example, 13800000000 passes, while 12 characters or an empty field
				// shows the toast.
				if (!edt_name.getText().toString().equals("") && edt_name.getText().toString().length() == 11) {
					// countdown is 0 only when no countdown is running, so repeated clicks during the 60
					// seconds are ignored.
					if (countdown == 0) {
						CheckUniqueData();
					}
				} else {
					ShowToast("请输入手机号码或不等于 11 位");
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
		countdown = 0;
		super.onDetachedFromWindow();
	}

	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Reposting before sending the tick keeps the loop running every second until
			// onDestroyTimer2 or onDestroy removes the callback.
			handler.postDelayed(timerTask, 1000);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	};
	/**
	 * Bound to the main thread where the activity is created, so the countdown can change
	 * tv_verification directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msgs) {
			switch (msgs.what) {
				case 1:
					// For countdown from 0 to 59 the label shows 60S down to 1S. When countdown reaches 60 the
					// label is reset and countdown returns to 0.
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
