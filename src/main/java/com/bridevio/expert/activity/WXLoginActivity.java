/*
 * Logs a user in with a stored WX code. Pressing the login button posts "code" and "access_token"
 * with type "2" and copies the returned profile fields into the "expert" store. It then calls
 * Session's CLOSE_ACTIVITY, registers user_id as the push alias and analytics sign-in, and opens
 * MainActivity. The activity observes the Session singleton from onCreate until onDestroy and
 * finishes itself when an update carries action 10. The other button opens BindingWeChatActivity.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bridevio.expert.R;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Set;

import org.json.JSONObject;

/**
 * 微信登录
 * 
 */
public class WXLoginActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.btn_binding_wx)
	Button btn_binding_wx;
	@ViewInject(R.id.btn_wx_login)
	Button btn_wx_login;
	
	/**
	 * 第一步:初始化,并加载布局文件.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.activity_wx_login);
		// Injection must happen before Initialize, which sets listeners on the injected views.
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
		// Registers for Session updates. The deleteObserver call in onDestroy is its pair; without
		// it the Observable would keep a reference to the destroyed activity.
		Session.getinstance().addObserver(this);
	}
	@Override
	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);			
		super.onDestroy();
	}
	private void Initialize(){
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("微信登录");		
		btn_binding_wx.setOnClickListener(this);
		btn_wx_login.setOnClickListener(this);
		
	}
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// Assumes every notification passes a SessionInfo. Any other type throws
		// ClassCastException, and null data fails at getAction.
		SessionInfo session = (SessionInfo) data;
		// Only action 10 closes this screen; every other action is ignored here.
		if(session.getAction() == 10){
			finish();
		}
	}
	
	   private void RequestData(){
			loadingDialog = LoadDialog.createLoadingDialog(this);
			loadingDialog.show();
			String Url = new StringBuilder().append(HttpUrl.HTTP_SERVER).append(HttpUrl.WX_login).toString();
			RequestParams params = new RequestParams();
				// Both values are read from the store and are sent as empty strings if they were
				// never saved.
				params.put("code", Util.getString("code",""));
				params.put("type","2");
				params.put("access_token",Util.getString("access_token", ""));
			 
			HttpPost.getPost(this,Url, params , new HttpPost.HttpPostData() {
				@Override
				public void sethttpData(String data) {
					loadingDialog.cancel();
					// Each getString throws if its key is missing. The catch below then reports
					// the failure: keys saved so far stay stored, and push setup and navigation
					// are skipped.
					try {
						// The response must be a JSON object holding every key read below; the
						// first missing key jumps to the catch.
						JSONObject json = new JSONObject(data);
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
						Util.saveString("integration", json.getString("integration"));
                        Util.saveString("clothes_size", json.getString("clothes_size"));
                        Util.saveString("shoe_size", json.getString("shoe_size"));
                        Util.saveString("token", json.getString("token"));
                        Util.saveString("upload_token", json.getString("upload_token"));
                        Util.saveString("work_age_trans",json.getString("work_age_trans"));
                        Util.saveString("work_type_trans", json.getString("work_type_trans"));
                        // other_info is read as a string and parsed a second time as JSON, and
                        // cash_pwd comes from that nested object.
                        String other_info = json.getString("other_info");
                        JSONObject infoJson = new JSONObject(other_info);
                        Util.saveString("cash_pwd",infoJson.getString("cash_pwd"));   
						// Every successful login resets the new-order flag to "0".
						Util.saveString("sstore_new_order","0");
                        // Runs only after every profile field has been stored. If a key was
                        // missing, the catch skips this call, the push and analytics setup, and
                        // the navigation.
                        Session.getinstance().CLOSE_ACTIVITY();
                     // 设置别名
                        /**
    					 * 初始化推送服务
    					 */
    					JPushInterface.init(getApplicationContext());
    					// The alias is the user_id with no tags. The result is reported
    					// asynchronously to mAliasCallback.
    					JPushInterface.setAliasAndTags(getApplicationContext(),
    							json.getString("user_id"), null,
    							mAliasCallback);
						//umen添加统计
    					MobclickAgent.onProfileSignIn("WB", json.getString("user_id"));
						Bundle bd = new Bundle();
						bd.putString("menu_type", "0");
						// menu_type "0" is handed to MainActivity as an extra.
						gotoActivityWithDataForResult(WXLoginActivity.this, MainActivity.class,bd, 1,true);
					} catch (Exception e) {
						// Reuses the failure callback, which cancels the already-cancelled dialog
						// again (a no-op) and shows the toast.
						setFailure("请求失败");
					}				
				}
				@Override
				public void setFailure(String data) {
					loadingDialog.cancel();
					ShowToast(data);
				}
			});
		}
	/////////////////////////////////设置推送别名///////////////////////////////
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		// Receives the outcome of setAliasAndTags. For every code this handler changes no state
		// and shows nothing.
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
	/////////////////////////////////设置推送别名///////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wx_login:
			RequestData();
			break;
		case R.id.btn_binding_wx:
			// Opens the binding screen without sending a request from here.
			gotoActivity(this, BindingWeChatActivity.class, false);
			break;
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
}
