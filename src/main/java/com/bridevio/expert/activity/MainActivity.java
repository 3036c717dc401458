/*
 * Hosts four child activities as tabs that a bottom radio group switches between, and keeps the
 * selected tab index in the static interFace field that onResume, setNavigation and
 * onCheckedChanged all read or write. onCreate registers a receiver for "com.version" broadcasts
 * that show an update dialog, saves the JPush registration id, builds the tabs and then checks the
 * app version. It binds UpdateVersionService, or for one version label posts a check-update
 * request itself. A second receiver, listening for UpdateState.MAIN, shows or hides a prompt
 * image. onDestroy unbinds the service and unregisters both receivers.
 */
package com.bridevio.expert.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.home.ExpertHomeActivity;
import com.bridevio.expert.activity.my.HomeMyActivity;
import com.bridevio.expert.activity.stores.HomeWorkbenchActivity;
import com.bridevio.expert.activity.workbench.HomeStoresActivity;
import com.bridevio.expert.list.data.Version;
import com.bridevio.expert.service.UnitConversion;
import com.bridevio.expert.service.UpdateState;
import com.bridevio.expert.service.UpdateVersionService;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.http.service.UpdateVersion;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.ta.util.http.RequestParams;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Assigned in regBroadcastReceiver at the end of onCreate, and unregistered in onDestroy.
	 */
	private BroadcastingServices receiver = null;
	/**
	 * Selected tab index, 0 to 3 for tabs A to D. Initialize sets it from the "menu_type" extra
	 * and onCheckedChanged updates it; it is static so the static setNavigation can use it.
	 */
	public static int interFace = 0;
	/**
	 * Static so setNavigation can reach it; null until setupIntent assigns it.
	 */
	public static TabHost mTabHost;
	private RadioGroup mRadioGroup;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;

	public ImageView imgV_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Kept in a field so onDestroy unregisters the same instance that is registered here.
		versionReceiver = new VersionReceiver();
		imgV_prompt = (ImageView) findViewById(R.id.imgv_maintabs_prompt);

		// A registration failure is only printed, and the activity carries on without update
		// dialogs.
		try {
			IntentFilter intentFilter = new IntentFilter("com.version");
			registerReceiver(versionReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Util must exist before Initialize, which writes the push id through it.
		Util = new FieldHolds(MainActivity.this, "expert");
		ViewUtils.inject(this);
		// Initialize must run first: SetTheSelected and setNavigation dereference mRadioGroup and
		// mTabHost, which it assigns.
		Initialize();
		SetTheSelected();
		setNavigation();
		regBroadcastReceiver();
	}

	public Dialog loadingDialog;
	UpdateVersionService updateVersionService;

	@Override
	protected void onDestroy() {
		// unBindService ignores exceptions, so this also works when the service was never bound
		// because the other version-check path ran.
		unBindService();
		unregisterReceiver(versionReceiver);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public FieldHolds Util;

	VersionReceiver versionReceiver;

	@Override
	protected void onRestart() {
		super.onRestart();

	};

	private void bindService() {
		// When the build's version label matches, no service is bound and the version is checked
		// directly over HTTP.
		if (HttpUrl.version.equals("学习版")) {
			getCocaVersion();
		} else {
			Intent intent = new Intent(MainActivity.this,
					UpdateVersionService.class);
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * unbindService throws when conn was never bound; the empty catch makes this call harmless in
	 * that case.
	 */
	private void unBindService() {
		try {
			unbindService(conn);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground re-checks the radio button that matches interFace.
		SetTheSelected();
	}

	String jpush = "";

	private void Initialize() {
		// Saved under "jpush" so getCocaVersion can send it as registration_id.
		jpush = JPushInterface.getRegistrationID(MainActivity.this);
		System.out.println("------AAAAAA------jpush==" + jpush);
		Util.saveString("jpush", jpush);
		// "menu_type" must be a numeric string; parseInt throws NumberFormatException on a missing
		// or non-numeric extra, which aborts onCreate.
		interFace = Integer.parseInt(getIntent().getStringExtra("menu_type"));
		mRadioGroup = (RadioGroup) findViewById(R.id.rGup_menu);
		// setupIntent uses these intents, in A to D order, as the contents of tabs A_TAB to D_TAB.
		mAIntent = new Intent(this, HomeWorkbenchActivity.class);
		mBIntent = new Intent(this, HomeStoresActivity.class);
		mCIntent = new Intent(this, ExpertHomeActivity.class);
		mDIntent = new Intent(this, HomeMyActivity.class);
		((RadioButton) findViewById(R.id.rBtmn_menu_axe))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rBtmn_menu_bxe))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rBtmn_menu_cxe))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rBtmn_menu_dxe))
				.setOnCheckedChangeListener(this);
		setupIntent();
		// Runs after the tabs are built, so the version check never touches a half-built UI.
		bindService();
	}

	Version version;

	/**
	 * Posts the OS type, push platform and stored push id to the check-update endpoint, and turns
	 * the JSON reply's "level", "description" and "download" into a Version. The outcome is shown
	 * only in a dialog; nothing is stored.
	 */
	private void getCocaVersion(){
		Util = new FieldHolds(MainActivity.this, "expert");
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.CheckUpdate;

		RequestParams params = new RequestParams();
		params.put("os_type", "android ");
		params.put("push_platform", "jpush");
		params.put("registration_id", Util.getString("jpush", ""));
		System.out.println("----AAAAparams----" + params);

		HttpPost.getPostToken(MainActivity.this, Url, params,
				new HttpPost.HttpPostData() {

					@Override
					public void sethttpData(String data) {
						try {
							System.out.println();
							JSONObject json = new JSONObject(data);
							// getString throws JSONException when "download" is missing; the catch
							// below prints it and no dialog appears.
							if (json.getString("download") != null) {
								version = new Version();
								version.setVersion(Integer.parseInt(json
										.getString("level")));
								version.setVersionMessage(json
										.getString("description"));
								version.setDownLoadPath(json
										.getString("download"));

								String versionName = getPackageManager().
										getPackageInfo(getPackageName(), 0).versionName;
								int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

								// Installed versionCode against the server level: installed 5,
								// level 5 shows the informational dialog with false as its last
								// argument; installed 4, level 5 shows the expiry dialog with
								// true.
								if (currentVersionCode >= version.getVersion()) {
									LoadDialog
											.DialogDetermine(
													MainActivity.this,
													"{蓝鲸师傅}\n"
															+ "学习版{ V"
															+ versionName
															+ " }\n 此版本为蓝鲸内部学习版，请勿对外。",
													"确定", false);
								} else {
									LoadDialog
											.DialogDetermine(
													MainActivity.this,
													"{蓝鲸师傅}\n"
															+ "学习版{ V"
															+ versionName
															+ " }\n 此版本为蓝鲸内部学习版，目前已过期无法使用。请联系相关人员更新",
													"确定", true);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// A failed request is ignored, so no dialog is shown.
					@Override
					public void setFailure(String data) {

						System.out.println();
					}
				});

	}

	private void setupIntent() {
		// Tabs are added in A to D order, so a tab's index equals the interFace value that
		// setNavigation passes to setCurrentTab.
		mTabHost = getTabHost();
		TabHost localTabHost = mTabHost;
		localTabHost.addTab(this.buildTabSpec("A_TAB", R.string.main_home,
				R.drawable.ic_launcher, this.mAIntent));
		localTabHost.addTab(this.buildTabSpec("B_TAB", R.string.main_news,
				R.drawable.ic_launcher, this.mBIntent));
		localTabHost.addTab(this.buildTabSpec("C_TAB", R.string.main_family,
				R.drawable.ic_launcher, this.mCIntent));
		localTabHost.addTab(this.buildTabSpec("D_TAB", R.string.main_friends,
				R.drawable.ic_launcher, this.mDIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			int resIcon, final Intent content) {
		// Runs for every tab as it is built. It only tells index 0 from any other value, and
		// SetTheSelected later checks the exact button.
		mTabHost.setCurrentTab(interFace);
		if (interFace == 0) {
			mRadioGroup.check(R.id.rBtmn_menu_axe);
		} else {
			mRadioGroup.check(R.id.rBtmn_menu_cxe);
		}
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Only the newly checked button acts; the isChecked false event from the button being cleared
	 * is skipped, so each tap switches tabs once.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rBtmn_menu_axe:
				interFace = 0;
				mTabHost.setCurrentTabByTag("A_TAB");
				break;
			case R.id.rBtmn_menu_bxe:
				interFace = 1;
				mTabHost.setCurrentTabByTag("B_TAB");
				break;
			case R.id.rBtmn_menu_cxe:
				interFace = 2;
				mTabHost.setCurrentTabByTag("C_TAB");
				break;
			case R.id.rBtmn_menu_dxe:
				interFace = 3;
				mTabHost.setCurrentTabByTag("D_TAB");
				break;
			}
		}
	}

	private class BroadcastingServices extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// The "state" extra drives setLocation: "2" shows the prompt and any other value hides
			// it.
			if (intent.getAction().equals(UpdateState.MAIN)) {
				setLocation(intent.getStringExtra("state"));
			}
		}

	}

	private void regBroadcastReceiver() {
		receiver = new BroadcastingServices();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UpdateState.MAIN);
		registerReceiver(receiver, filter);
	}

	private void setLocation(String state) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgV_prompt
				.getLayoutParams();
		// A 30dp right margin, converted to pixels, is applied on every broadcast before
		// visibility changes.
		params.rightMargin = UnitConversion.dip2px(MainActivity.this, 30);
		imgV_prompt.setLayoutParams(params);
		if (state.equals("2")) {
			imgV_prompt.setVisibility(View.VISIBLE);
		} else {
			imgV_prompt.setVisibility(View.GONE);
		}
	}

	/**
	 * Values outside 0 to 3 leave the current check unchanged.
	 */
	private void SetTheSelected() {
		if (interFace == 0) {
			mRadioGroup.check(R.id.rBtmn_menu_axe);
		} else if (interFace == 1) {
			mRadioGroup.check(R.id.rBtmn_menu_bxe);
		} else if (interFace == 2) {
			mRadioGroup.check(R.id.rBtmn_menu_cxe);
		} else if (interFace == 3) {
			mRadioGroup.check(R.id.rBtmn_menu_dxe);
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		// The cast assumes the binder comes from UpdateVersionService, the only service bound with
		// conn.
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpdateVersionService.MyBinder binder = (UpdateVersionService.MyBinder) service;
			updateVersionService = binder.getService();

		}
	};

	/**
	 * Requires setupIntent to have run, since mTabHost is null before that.
	 */
	public static void setNavigation() {
		mTabHost.setCurrentTab(interFace);
	}
	/**
	 * Expects a serializable "version" extra and shows the UpdateVersion dialog for it.
	 */
	public class VersionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			Version version = (Version) intent.getSerializableExtra("version");
			new UpdateVersion(MainActivity.this, version).showDialog();
		}
	}
}
