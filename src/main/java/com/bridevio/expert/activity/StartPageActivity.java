/*
 * Splash screen that, two seconds after creation, either logs in automatically with the userName
 * and password kept in the "expert" FieldHolds store or sends the user to the first-run guide or
 * the login screen. A successful login stores the returned id, tokens and join status, binds the
 * push alias and analytics profile to the user id, and opens MainActivity. A failed request or an
 * unreadable response falls back to Adjust. Adjust sets the "slide" flag on the first run, so the
 * guide is shown only once and later launches go to LoginActivity.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bridevio.expert.R;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *启动界面
 */
public class StartPageActivity extends BaseActivity {

	@ViewInject(R.id.tv_version)
	TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_start);
		ViewUtils.inject(this);
		TimeConversion.CurrentTime();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Both the memory and the disc image caches are emptied on every launch, so images are
		// fetched again after each start.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		// Util must be set before the delayed task runs, since the Runnable and every later step
		// read from it.
		Util = new FieldHolds(StartPageActivity.this, "expert");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both stored credentials must be non-empty for automatic login; if either is
				// empty, Adjust picks the next screen.
				if (!Util.getString("userName", "").equals("")	&& !Util.getString("password", "").equals(""))
					RequestData();
				else
					Adjust();
			}
		}, 2000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	// 极光推送
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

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

	/** 第一次请求的数据,登陆数据 **/
	private void RequestData() {
		// 请求数据
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Login;
		System.out.println("------Url----" + Url);
		RequestParams params = new RequestParams();
		params.put("user_name", Util.getString("userName", ""));
		params.put("password", Util.getString("password", ""));
		HttpPost.getStartLogin(this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				try {
					// A JSONException from any missing key skips the remaining saves and the
					// MainActivity launch and falls back to Adjust; values saved before that key
					// remain stored.
					JSONObject json = new JSONObject(data);
//						 剥去 user
					 Util.saveString("user_id",json.getString("user_id"));
					 Util.saveString("user_name",json.getString("user_name"));
					 Util.saveString("work_age_trans",json.getString("work_age_trans"));
					 Util.saveString("work_type_trans",json.getString("work_type_trans"));
					// 剥去 token
					 Util.saveString("token",json.getString("token"));
					 Util.saveString("upload_token",json.getString("upload_token"));
					 Util.saveString("portrait",json.getString("portrait"));
					/**  join_store_status
					 *   用来判断用户是否已加入门店**/
					Util.saveString("join_store_status",json.getString("join_store_status"));
					// 极光
					JPushInterface.init(getApplicationContext());
					// 设置别名
					JPushInterface.setAliasAndTags(getApplicationContext(),
							json.getString("user_id"), null, mAliasCallback);
					//友盟
					MobclickAgent.onProfileSignIn(json.getString("user_id"));
					Bundle bd=new Bundle();
					bd.putString("menu_type","2");
					// MainActivity opens with menu_type "2" and request code 1.
					gotoActivityWithDataForResult(StartPageActivity.this,MainActivity.class,bd,1,true);
				} catch (JSONException e) {
					e.printStackTrace();
					Adjust();
				}
			}
			@Override
			public void setFailure(String data) {
				Adjust();
			}

		});
	}

	/** 判断是进入引导界面还是登录界面 **/
	public void Adjust() {
	  // An empty "slide" value marks the first launch; it is saved before navigating, so the next
	  // launch goes to LoginActivity with login_type "1".
	  if(Util.getString("slide","").equalsIgnoreCase("")){
		  Util.saveString("slide", "slide");
		  gotoActivity(StartPageActivity.this,PreviewActivity.class, true);
	  }else{
		  Bundle bd=new Bundle();
		  bd.putString("login_type","1");
		  gotoActivityWithDataForResult(StartPageActivity.this,LoginActivity.class,bd,1,true);
	  }

	}
}
