/*
 * Signs the user in with account and password, or starts WeChat authorization, and then either
 * opens MainActivity or closes, depending on the login_type extra. onCreate resets several stored
 * keys, registers the WeChat API client, subscribes to the shared Session and clears the image
 * loader's caches. A successful login stores the returned profile fields and ties the JPush alias
 * and the Umeng profile to user_id before routing on login_type. The screen stays subscribed to
 * Session until onDestroy and closes itself when a notification carries action 10.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.my.ForgetPasswordActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Observable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.btn_login)
	Button btn_login;
	@ViewInject(R.id.tv_registered)
	TextView tv_registered;
	@ViewInject(R.id.det_name)
	EditText det_name;
	@ViewInject(R.id.det_password)
	EditText det_password;
	@ViewInject(R.id.tv_password)
	TextView tv_password;
	@ViewInject(R.id.lla_WeChat)
	LinearLayout lla_WeChat;
	String login_type="1";
	private IWXAPI api;
	// 获取UMengShare的对象
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		// These keys are blanked on every visit, so values stored during an earlier login do not
		// carry over into this one.
		Util.saveString("titleUrl",HttpUrl.HTTP_SERVER);
		Util.saveString("store_id","");
		Util.saveString("join_store_status","");
		Util.saveString("jpush","");
		Util.saveString("address","");
		Util.saveString("gender","");
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The same id is used to create the client and to register the app, and weChatLogin sends
		// its request through this client.
		api.registerApp("YOUR_WECHAT_APP_ID");
		Initialize();
		// Subscribed after Initialize; the matching deleteObserver in onDestroy stops the Session
		// from notifying a finished activity.
		Session.getinstance().addObserver(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Both the memory and disc caches are emptied, so images loaded for a previous user are
		// fetched again.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}
	@Override
	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);
		super.onDestroy();
	}
	
	/**
	 * Codes 0 and 6002 share the empty branch; any other code only builds a message string.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String alias, Set<String> tags)
		{
			String logs;
			switch (code)
			{
				case 0:
				case 6002:
					break;

				default:
					logs = "Failed with errorCode = " + code;
			}
		}
	};
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		tv_title_name.setText("登录");
		// Replaces the "1" default with the caller's extra, which RequestData later compares
		// against "1".
		login_type=getIntent().getStringExtra("login_type");
		tv_registered.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_password.setOnClickListener(this);
		lla_WeChat.setOnClickListener(this);
		det_name.setText(Util.getString("userName", ""));
		det_password.setText(Util.getString("password", ""));
	}

	public void ProcessTheData() {
		// Account is checked before password; the texts are tested untrimmed but sent trimmed.
		if (!det_name.getText().toString().equalsIgnoreCase("")) {
			if (!det_password.getText().toString().equalsIgnoreCase("")) {
				RequestData();
			} else {
				ShowToast("请输入您的密码！");
			}
		} else {
			ShowToast("请输入您的账号！");
		}
	}

	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Login;
		System.out.println("------Url----"+Url);
		RequestParams params = new RequestParams();
		params.put("user_name", det_name.getText().toString().trim());
		params.put("password", det_password.getText().toString().trim());
		HttpPost.getPost(this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					JSONObject json = new JSONObject(data);
					Util.saveString("userName", det_name.getText().toString().trim());
					Util.saveString("password", det_password.getText().toString().trim());
					// getString throws on any missing key, so fields saved before it stay saved
					// and setFailure is called.
					Util.saveString("user_id", json.getString("user_id"));
					Util.saveString("user_name",json.getString("user_name"));
					Util.saveString("work_age_trans",json.getString("work_age_trans"));
					Util.saveString("work_type_trans",json.getString("work_type_trans"));
					Util.saveString("token",json.getString("token"));
					Util.saveString("upload_token",json.getString("upload_token"));
					Util.saveString("portrait",json.getString("portrait"));
					Util.saveString("join_store_status",json.getString("join_store_status"));
					//开启Jpush推送别名
					JPushInterface.init(getApplicationContext());	
					JPushInterface.setAliasAndTags(getApplicationContext(),json.getString("user_id"),null,mAliasCallback);
					MobclickAgent.onProfileSignIn(json.getString("user_id"));
					// "1" opens MainActivity on menu_type "2"; any other value just finishes,
					// returning to the screen that started the login.
					if(login_type.equals("1")){
						Bundle bd = new Bundle();
						bd.putString("menu_type", "2");
						gotoActivityWithDataForResult(LoginActivity.this, MainActivity.class, bd,1,true);
					}else{
					   LoginActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setFailure("请求失败");
				}
				
			}

			@Override
				public void setFailure(String data) {
					loadingDialog.cancel();
					// Failures show a LoadDialog message rather than a toast, including the "请求失败"
					// sent for replies that cannot be parsed.
					LoadDialog.Dialog(LoginActivity.this, data, false);
				}
			});
	}
	/**
	 * 收到关闭页面的通知时结束当前页面
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// data is cast to SessionInfo; action 10 closes this screen, and any other action is left
		// to the base class handling above.
		SessionInfo info = (SessionInfo) data;
		if (info.getAction() == 10) {
			this.finish();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_password:
			Bundle bd = new Bundle();
			bd.putString("title", "忘记密码");
			// ForgetPasswordActivity receives its title through the bundle.
			gotoActivityWithDataForResult(LoginActivity.this, ForgetPasswordActivity.class, bd,1,false);
			 
			break;
		case R.id.tv_registered:
			gotoActivity(this, RegisteredActivity.class, false);
			break;
		case R.id.btn_login:
			ProcessTheData();
			break;
		case R.id.lla_WeChat:
			weChatLogin();
			break;
		case R.id.imgV_title_return:
			
			this.finish();
			
			break;
			default:
				break;
		}
	}
	
	private void weChatLogin() {
		// Requests the userinfo scope with a fixed state string; this class does not receive the
		// authorization result.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}
}
