/*
 * Registers a new account by phone number in two stages. Tapping the verification text first asks
 * the server whether the number is free, and only a result of "1" goes on to request an SMS
 * captcha and start a 60-second countdown on that same text. Tapping the register button checks
 * the captcha and password fields and then posts phone, password and captcha. On success it stores
 * the returned profile and tokens in the "expert" FieldHolds store, binds the push alias to the
 * user id, closes earlier screens through Session and opens SearchStoresActivity. The countdown
 * lives in the shared countdown field, which timerTask advances through handler messages once a
 * second; only a countdown of 0 lets another captcha request start.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.stores.SearchStoresActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.Set;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * 类描述：注册
 */
public class RegisteredActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.edt_name)
	EditText edt_name;
	@ViewInject(R.id.edt_password)
	EditText edt_password;
	@ViewInject(R.id.btn_registered)
	Button btn_registered;
	@ViewInject(R.id.edt_validation)
	EditText edt_validation;
	// 极光推送
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		// Results are sorted into 0, 6002 and any other code; no branch changes the screen or
		// retries the alias binding.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;
			case 6002:
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}

		}

	};

	@ViewInject(R.id.tv_verification)
	TextView tv_verification;

	/** 创建界面 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registered);
		// Util must exist before any request, since RequestData writes the returned profile
		// through it; "expert" is the same store StartPageActivity reads the saved userName and
		// password back from.
		Util = new FieldHolds(RegisteredActivity.this, "expert");
		// Injection has to follow setContentView so the @ViewInject fields are found in the
		// inflated layout; Initialize would otherwise touch null views.
		ViewUtils.inject(this);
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
		tv_title_name.setText("注册");
		btn_registered.setOnClickListener(this);
		tv_verification.setOnClickListener(this);
	}

	/** 校验输入后注册 **/
	public void ProcessTheData() {
		// The captcha is checked first, so an empty captcha is reported even when the password is
		// also unacceptable.
		if(edt_validation.getText().toString().equalsIgnoreCase("")){
			ShowToast("请输入验证码！");
			return;
		}
		// Any password of 6 or more characters passes, e.g. "12345" (length 5) is rejected and
		// "123456" is sent; there is no upper limit here, unlike the 6 to 16 range in
		// SetPasswordActivity.
		if (edt_password.getText().toString().equalsIgnoreCase("") || edt_password.getText().toString().length() <= 5) {
			ShowToast("请输入新密码或输入的密码少于 6 位！");
			return;
		}else {
			RequestData();
		}
	}


	/**请求验证码**/
	private void getCaptcha() {
		// 请求数据
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Captcha;
		RequestParams params = new RequestParams();
		params.put("phone", edt_name.getText().toString().trim());
		params.put("type", "register");
		System.out.println("----params----" + params);
		// Reached only from CheckUniqueData's result "1" branch, which left loadingDialog showing,
		// so every callback cancels it; only on success is timerTask posted with no delay, so the
		// label shows 60S at once.
		HttpGet.getParams(Url, this, params,
				new HttpGet.HttpgetData() {

					@Override
					public void sethttpData(String data) {
						loadingDialog.cancel();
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


	/**检测手机号码是否已注册**/
	private void CheckUniqueData() {
		// This dialog stays up across the chained getCaptcha request when the number is free; the
		// "0" and "-1" branches close it themselves.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		// 请求数据
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.CheckUnique;
		RequestParams params = new RequestParams();
		params.put("name", edt_name.getText().toString().trim());
		System.out.println("----params----" + params);
		HttpPost.getPost(this, Url, params, new HttpPost.HttpPostData() {
			@Override
			public void sethttpData(String data) {
				System.out.println("-------注册数据------" + data);
				try {
					JSONObject json = new JSONObject(data);
					// Per the toasts, "0" means the number is already registered and "-1" that it
					// is registered as a store account; only "1" continues to the captcha request.
					String result = json.getString("result");
					if (result.equals("0")) {
						loadingDialog.cancel();
						ShowToast("您的账号已注册");
					}else if(result.equals("-1")){
						loadingDialog.cancel();
						ShowToast("您的账号已注册过枫车门店无法再注册枫车师傅，请更换号码注册");
					}else if(result.equals("1")){
						getCaptcha();
					}
				} catch (Exception e) {
					// Malformed JSON or a missing result key goes down the same path as a network
					// failure, closing the dialog and showing "请求失败".
					setFailure("请求失败");
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(RegisteredActivity.this, data,false);
			}

		});

	}

	/**注册**/
	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		// 请求数据
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Register;
		RequestParams params = new RequestParams();
		// Tel is final so the callback can save the same trimmed phone that was sent.
		final String Tel=edt_name.getText().toString().trim();
		params.put("phone",Tel);
		params.put("password", edt_password.getText().toString().trim());
		params.put("captcha", edt_validation.getText().toString().trim());
		HttpPost.getPost(this, Url, params, new HttpPost.HttpPostData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					JSONObject json = new JSONObject(data);
//						 剥去 user
					 Util.saveString("userName", Tel);
					 Util.saveString("password", edt_password.getText().toString().trim());
					 // Each getString throws if its key is missing, which skips the remaining
					 // saves and the navigation and goes to setFailure; keys saved before the
					 // throw stay stored.
					 Util.saveString("user_id",json.getString("user_id"));
					 Util.saveString("phone_mob",json.getString("phone_mob"));
					 Util.saveString("user_name",json.getString("user_name"));
					 Util.saveString("portrait",json.getString("portrait"));
					 Util.saveString("gender",json.getString("gender"));
					 Util.saveString("region_id",json.getString("region_id"));
					 Util.saveString("birthday",json.getString("birthday"));
					 Util.saveString("real_name",json.getString("real_name"));
					 Util.saveString("idcard",json.getString("idcard"));
					 Util.saveString("idcar_photo",json.getString("idcar_photo"));
					 Util.saveString("work_photo",json.getString("work_photo"));
					 Util.saveString("shop_photo",json.getString("shop_photo"));
					 Util.saveString("id_audit_status",json.getString("id_audit_status"));
					 Util.saveString("integration",json.getString("integration"));
					 Util.saveString("clothes_size",json.getString("clothes_size"));
					 Util.saveString("shoe_size",json.getString("shoe_size"));
					// 剥去 token
					 Util.saveString("token",json.getString("token"));
					 Util.saveString("upload_token",json.getString("upload_token"));
					 Util.saveString("work_age_trans",json.getString("work_age_trans"));
					 Util.saveString("work_type_trans",json.getString("work_type_trans"));
//				 剥去other_info
					String other_info=json.getString("other_info");
					// other_info is read as a string and parsed a second time to reach cash_pwd.
					JSONObject infoJson=new JSONObject(other_info);
					Util.saveString("cash_pwd",infoJson.getString("cash_pwd"));
					Util.saveString("sstore_new_order","0");
					// 极光
					JPushInterface.init(getApplicationContext());
					// 设置别名
					JPushInterface.setAliasAndTags(getApplicationContext(),
							json.getString("user_id"), null, mAliasCallback);
						// 关闭之前的页面
					Session.getinstance().CLOSE_ACTIVITY();
					// 跳到搜索门店界面
					Bundle bd=new Bundle();
					// CLOSE_ACTIVITY runs before this, so earlier screens are closed before
					// SearchStoresActivity opens with type "1" in its extras.
					bd.putString("type","1");
					gotoActivityWithData(RegisteredActivity.this,SearchStoresActivity.class,bd,true);

				} catch (Exception e) {
					setFailure("请求失败");
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(RegisteredActivity.this, data,false);
			}

		});

	}

	/** 点击事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.btn_registered:
			ProcessTheData();
			break;
			case R.id.tv_verification:
				// The captcha flow starts only for an 11-character number and only while countdown
				// is 0, so taps during the countdown do nothing; any other length gets a toast
				// instead.
				if (!edt_name.getText().toString().equals("") && edt_name.getText().toString().length() == 11) {
					if (countdown == 0)
						CheckUniqueData();
				} else {
					ShowToast("请输入手机号码或不等于 11 位");
				}
				break;
		}
	}
	/** 定义一个倒计时的内部类 **/
	int countdown = 0;
	/**
	 * Here it is only posted to handler as a Runnable; each run reposts itself 1000 ms later
	 * before sending message 1, so it keeps ticking until removeCallbacks stops it.
	 */
	TimerTask timerTask = new TimerTask() {
		public void run() {
			// 每次需要执行的代码放到这里面。
			handler.postDelayed(this, 1000);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msgs) {
			switch (msgs.what) {
			case 1:
				// As countdown goes from 0 to 59 the label reads 60S down to 1S; on the 61st tick
				// countdown is 60, so the label resets and the reposting stops, allowing a new
				// captcha request.
				if (countdown < 60) {
					tv_verification.setText("重新发送"
							+ ((60) - countdown) + "S");
					countdown++;
					super.handleMessage(msgs);
				} else {
					countdown = 0;
					tv_verification.setText("重新发送");
					onDestroyTimer2();// 取消Handler投递
				}
				break;

			default:
				break;
			}
		}
	};

	/** 取消Handler投递 **/
	protected void onDestroyTimer2() {
		// Removing timerTask ends the self-reposting chain, and the reset to 0 is what onClick
		// checks before another captcha request.
		handler.removeCallbacks(timerTask);
		System.out.println("点击按钮的时间 = " + countdown);
		countdown =0;
		super.onDetachedFromWindow();
	}
}
