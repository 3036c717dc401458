/*
 * Shows the store workbench grid to a member whose stored join status is "2", and for any other
 * status a panel explaining the join application, with a button to join, rejoin or cancel. Status
 * and profile live in the FieldHolds store. onResume redraws from it and calls ObtainInformation,
 * which reloads the profile. If the join status changed, ObtainInformation redraws and calls
 * storesData for the store details. The same reload runs when the Session observable reports
 * action 20. Canceling a pending application posts to the server, resets the status to "0" and
 * opens the store search.
 */
package com.bridevio.expert.activity.stores;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.my.RecommendMasterActivity;
import com.bridevio.expert.list.baseAdapter.WorkbenchBase;
import com.bridevio.expert.list.data.myStoresData;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.service.UpdateState;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.http.service.ImageLoad;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店工作台界面
 */
public class HomeWorkbenchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Observer {
	@ViewInject(R.id.gv_whkbench)
	GridView gv_whkbench;
	/**
	 * Grid adapter, rebuilt each time Initialize takes the member branch.
	 */
	public WorkbenchBase WorkbenchBa;
	@ViewInject(R.id.lla_stores)
	LinearLayout lla_stores;
	@ViewInject(R.id.lla_storeapply)
	LinearLayout lla_storeapply;
	@ViewInject(R.id.btn_join)
	Button btn_join;
	@ViewInject(R.id.rla_top)
	RelativeLayout rla_top;
	@ViewInject(R.id.tv_state)
	TextView tv_state;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.im_stores_logo)
	ImageView im_stores_logo;
	@ViewInject(R.id.im_code)
	ImageView im_code;
	@ViewInject(R.id.tv_stores_name)
	TextView tv_stores_name;
	@ViewInject(R.id.im_unbundling)
	ImageView im_unbundling;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_environment)
	TextView tv_environment;
	@ViewInject(R.id.tv_attitudes)
	TextView tv_attitude;
	@ViewInject(R.id.tv_technology)
	TextView tv_technology;

	/**
	 * Copy of the stored status, taken only in the non-member branch of Initialize or set by a
	 * cancel; onClick reads it to decide what btn_join does.
	 */
	String join_store_status = "";

	/**
	 * Store details from storesData: null until its first callback, and replaced by an empty
	 * myStoresData when the request or parsing fails.
	 */
	myStoresData myStores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_home);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		// Initialize runs here and again in onResume, which follows onCreate; storesData runs only
		// here or after a status change.
		Initialize();
		storesData();
		// Stays registered until onDestroy removes it, so update can trigger profile reloads for
		// the life of the page.
		Session.getinstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Passes the event to BaseActivity first, then treats data as a SessionInfo.
		super.update(observable, data);
		SessionInfo sessionInfo = (SessionInfo) data;
		if (sessionInfo.getAction() == 20) {
			ObtainInformation();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the stored status, which another screen may have changed, then asks the
		// server for the current one.
		Initialize();
		ObtainInformation();
	}

	private void Initialize() {
		im_code.setOnClickListener(this);
		im_unbundling.setOnClickListener(this);

		// Only status "2" shows the workbench grid; every other value shows the application panel.
		if (Util.getString("join_store_status", "").equals("2")) {
			lla_stores.setVisibility(View.VISIBLE);
			lla_storeapply.setVisibility(View.GONE);
			WorkbenchBa = new WorkbenchBase(this);
			gv_whkbench.setAdapter(WorkbenchBa);
			gv_whkbench.setOnItemClickListener(this);
			gv_whkbench.setNumColumns(3);
			gv_whkbench.setSelector(new ColorDrawable(Color.GRAY));

			// The top banner is five sixteenths of the screen height, with the division done
			// first: a 1920-pixel screen gives 1920 / 16 * 5 = 600.
			LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mScreenHeight / 16
							* 5);
			rla_top.setLayoutParams(lytp);
		} else {
			tv_title_name.setText("门店");
			lla_stores.setVisibility(View.GONE);
			lla_storeapply.setVisibility(View.VISIBLE);

			btn_join.setOnClickListener(this);
			join_store_status = Util.getString("join_store_status", "");
			// An empty status counts as not applied. Any status other than "0", "1", "3" or empty
			// leaves tv_state and btn_join with their current text.
			if (join_store_status.equals("0")
					|| join_store_status.equalsIgnoreCase("")) {
				tv_state.setText("您还没加入门店，请先加入门店");
				btn_join.setText("加入门店");
			} else if (join_store_status.equals("1")) {
				// Names the store only when storesData has saved a name.
				if (!Util.getString("sstore_name", "").equals("")) {
					tv_state.setText("申请成功！正在等待\""
							+ Util.getString("sstore_name", "") + "\"审核");
				} else {
					tv_state.setText("申请成功！正在等待店主审核");
				}
				btn_join.setText("取消申请,重新选择");
			} else if (join_store_status.equals("3")) {
				tv_state.setText(Util.getString("sstore_name", "") + "拒绝了你的申请");
				btn_join.setText("重新加入门店");
			}
		}
		im_unbundling.invalidate();
	}

	/**
	 * 门店 信息
	 */
	private void storesData() {
		// The dialog blocks the page until one of the three callbacks closes it.
		loadingDialog = LoadDialog.createLoadingDialog(HomeWorkbenchActivity.this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Stores_Info;
		HttpGet.setData(HomeWorkbenchActivity.this, Url, new HttpGet.HttpgetData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					Gson gson = new Gson();
					myStores = gson.fromJson(data, myStoresData.class);
					tv_address.setText("地址 : " + myStores.getStore_address()); // 门店地址
					Util.saveString("address", myStores.getStore_address());
					tv_environment.setText("环境   " + myStores
							.getStores_environment());
					tv_attitude.setText("态度   " + myStores.getStores_attitude());
					tv_technology.setText("技术   " + myStores.getStores_technology());

					im_stores_logo.setTag(4);
					ImageLoad.loadImage(myStores.getStore_logo(), im_stores_logo);

					tv_stores_name.setText(myStores.getStore_name());
					// Saved values are read elsewhere: sstore_id by cancelJoinSstore, and
					// sstore_name by Initialize and the QR dialog.
					Util.saveString("sstore_id", myStores.getStore_id());
					Util.saveString("sstore_logo", myStores.getStore_logo());
					Util.saveString("sstore_name", myStores.getStore_name());

				} catch (Exception e) {
					// Any exception, even after some views were filled, replaces myStores with an
					// empty object.
					myStores = new myStoresData();
					e.printStackTrace();
				}
				
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				myStores = new myStoresData();
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
				myStores = new myStoresData();
			}
		});
	}

	/**
	 * 获取用户信息并保存
	 */
	private void ObtainInformation() {
		// Each getString throws JSONException when its key is missing, which skips the remaining
		// saves, the broadcast and the status check.
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Info;
		HttpGet.setData(HomeWorkbenchActivity.this, Url, new HttpGet.HttpgetData() {
			@Override
			public void sethttpData(String data) {
				try {
					JSONObject user = new JSONObject(data);
					// Status before this response, compared with the new one after the saves
					// below.
					String joined = Util.getString("join_store_status", "");
					Util.saveString("user_id", user.getString("user_id")); // 用户系统内编号
					Util.saveString("phone_mob", user.getString("phone_mob")); // 注册手机号码
					Util.saveString("user_name", user.getString("user_name")); // 会员名
					Util.saveString("real_name", user.getString("real_name")); // 姓名
					Util.saveString("email", user.getString("email")); // 电子邮箱
					Util.saveString("gender", user.getString("gender")); // 性别
					Util.saveString("birthday", user.getString("birthday")); // 生日
					Util.saveString("id_audit_status", user.getString("id_audit_status")); // 身份证人工审核状态
					Util.saveString("auth_reason", user.getString("auth_reason")); // 身份证人工审核失败原因
					Util.saveString("idcard", user.getString("idcard")); // 身份证号
					Util.saveString("idcar_photo", user.getString("idcar_photo")); // 身份证照片
					Util.saveString("clothes_size", user.getString("clothes_size")); // 衣服大小
					Util.saveString("shoe_size", user.getString("shoe_size")); // 鞋子大小
					Util.saveString("work_age_trans", user.getString("work_age_trans")); // 从业年限
					Util.saveString("work_type_trans", user.getString("work_type_trans")); // 擅长类型
					Util.saveString("isset_cashpwd", user.getString("isset_cashpwd")); // 是否设置提现密码
					Util.saveString("join_store_status", user.getString("join_store_status")); // 加入门店申请状态(
																									// 0未申请
																									// 1申请成功，等待审核
																									// 2审核通过
																									// 3拒绝申请)
					Util.saveString("unread_notice", user.getString("unread_notice")); // 未读消息数量
					Util.saveString("bank_status", user.getString("bank_status")); // 银行卡申请通知
					Util.saveString("portrait", user.getString("portrait")); // 头像
					// Broadcasts the unread count saved just above.
					newMmessage();
					// A changed join status (an owner's answer) redraws the page and loads its store.
					if (!joined.equals(Util.getString("join_store_status", ""))) {
						Initialize();
						storesData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failure and not-logged replies are ignored, and the page keeps its stored state.
			@Override
			public void setFailure(String data) {

			}

			@Override
			public void setNotLogged() {

			}
		});
	}

	/**
	 * 广播通知消息
	 */
	void newMmessage() {
		// An empty or "0" unread count sends state "1"; any other value, such as "3", sends "2".
		String newMessage = Util.getString("unread_notice", "");
		Intent intent = new Intent();
		intent.setAction(UpdateState.MAIN);
		if (newMessage.equalsIgnoreCase("") || newMessage.equals("0")) {
			intent.putExtra("state", "1");
		} else {
			intent.putExtra("state", "2");
		}
		// Delivered to receivers registered for the UpdateState.MAIN action.
		sendBroadcast(intent);
	}

	/**
	 * 取消加入门店申请
	 */
	private void cancelJoinSstore() {
		loadingDialog = LoadDialog.createLoadingDialog(HomeWorkbenchActivity.this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Cancel_JoinSstore;
		RequestParams params = new RequestParams();
		// Cancels the application to the store whose id storesData saved; the success callback
		// does not read the response body.
		params.put("sstore_id", Util.getString("sstore_id", ""));
		System.out.println("----params----" + params);
		HttpPost.getPostToken(HomeWorkbenchActivity.this, Url, params,
				new HttpPost.HttpPostData() {
					@Override
					public void sethttpData(String data) {
						loadingDialog.cancel();
						// Sets both the field and the store to "0" before Initialize, so it draws
						// the not-applied panel; the store search then opens.
						join_store_status = "0";
						Util.saveString("join_store_status", "0");
						Initialize();
						ShowToast("取消成功！");
						ToJoin();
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
		case R.id.im_code: // 二维码
			// Uses the code and ratings from myStores with the saved store name.
			LoadDialog.DialogCode(this, myStores.getStore_code(), Util
					.getString("sstore_name", ""), myStores
					.getStores_environment(), myStores.getStores_attitude(),
					myStores.getStores_technology());
			break;
		case R.id.btn_join: // 加入门店 / 取消申请
			// "0", "-1", empty or rejected "3" opens the store search, and pending "1" cancels;
			// any other status does nothing.
			if (join_store_status.equals("0") || join_store_status.equals("-1")
					|| join_store_status.equals("") || join_store_status.equals("3")) {
				ToJoin();
			} else if (join_store_status.equals("1")) { // 取消申请
				cancelJoinSstore();
			}
			break;
		case R.id.im_unbundling: // 解绑
			// Opens the unbinding screen with request code 1.
			gotoActivityForResult(HomeWorkbenchActivity.this, DepartureAvtivity.class, 1, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 加入门店
	 */
	void ToJoin() {
		// Opens the store search with type "0".
		Bundle bd = new Bundle();
		bd.putString("type", "0");
		gotoActivityWithData(HomeWorkbenchActivity.this, SearchStoresActivity.class, bd, false);
	}

	/**
	 * Time of the last Back press that was held back; starting at 0 makes the first press always
	 * show the toast.
	 */
	private long exitTime = 0L;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tiles by grid position; positions past 4 do nothing. Clock-in checks status "2" again
		// before opening.
		switch (position) {
		case 0: // 评价记录
			gotoActivity(HomeWorkbenchActivity.this, EvaluationRecordActivity.class, false);
			break;
		case 1: // 签到
			if (Util.getString("join_store_status", "").equals("2")) {
				gotoActivity(HomeWorkbenchActivity.this, ClockInActivity.class, false);
			} else {
				ShowToast("请加入门店");
			}
			break;
		case 2: // 红包
			gotoActivity(HomeWorkbenchActivity.this, RedPacketActivity.class, false);
			break;
		case 3: // 门店服务
			gotoActivity(HomeWorkbenchActivity.this, ToresServiceActivity.class, false);
			break;
		case 4:
			// Gives the recommend screen a title, introduction, type "2", app name, icon, slogan
			// and download address, and waits for a result with request code 1.
			Bundle bd = new Bundle();
			bd.putString("title", "推荐安装枫车快手");
			bd.putString("introduce", "推荐你的车主扫描二维码下载枫车快手 APP");
			bd.putString("type", "2");
			bd.putString("name", "枫车快手");
			bd.putInt("icon", R.drawable.car_logo);
			bd.putString("content", "枫车快手，汽车后市场服务集成商！");
			bd.putString("rul", "http://www.app-vendor.example/index.php?act=fc_app_release");
			gotoActivityWithDataForResult(this,
					RecommendMasterActivity.class, bd, 1, false);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second Back press 1500 ms after the held one passes through. One 2500 ms after shows
		// the toast again and restarts the window. Other keys always pass through.
		boolean result;
		// 两秒内再按一次返回键才交给系统处理
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& (System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
