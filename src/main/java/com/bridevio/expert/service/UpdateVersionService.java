/*
 * A background service that checks for a newer app version when it is created. onCreate starts a
 * thread that posts the check-update request, and the response fills the version field.
 * sendToHandler(1) then routes to checkVersion, which compares the installed versionCode with the
 * server level. If the server level is higher, showDialogHandler broadcasts a "com.version" intent
 * carrying the Version, for a receiver elsewhere to show an update prompt.
 */
package com.bridevio.expert.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridevio.expert.list.data.Version;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.ta.util.http.RequestParams;

import org.json.JSONObject;

public class UpdateVersionService extends Service {

	Version version;
	public FieldHolds Util;

	/**
	 * Each bind returns a fresh binder, but every binder exposes this same service instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new syncThread().start();

	}

	/**
	 * With START_STICKY, the system recreates the service after killing it, which runs onCreate
	 * and the version check again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public static final int TO_DOWN_VERSION = 1;

	/**
	 * Both handlers are built in field initializers, so they attach to the looper of the thread
	 * that creates the service, which is normally the main thread.
	 */
	Handler showDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TO_DOWN_VERSION) {
				Intent mIntent1 = new Intent("com.version");
				mIntent1.putExtra("version", version);
				sendBroadcast(mIntent1);
			}
		}
	};

	/**
	 * 检查版本信息action
	 */
	private Handler handler = new Handler() {
		// Only what == 1 triggers the check. The 0 sent when no download link exists falls to
		// default and does nothing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				checkVersion();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * An update is offered only when the server level is strictly greater. For example, installed
	 * 5 and server 6 broadcasts, while 6 and 6 does nothing. A null version, meaning no successful
	 * response yet, also does nothing.
	 */
	private void checkVersion() {
		try {
			if (version != null) {
				int currentVersionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
				if (currentVersionCode < version.getVersion()) {

					showDialogHandler.sendEmptyMessage(TO_DOWN_VERSION);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The registration id is read from the "expert" store under "jpush" and defaults to an empty
	 * string when absent.
	 */
	private void getCocaVersion() {
		Util = new FieldHolds(UpdateVersionService.this, "expert");
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.CheckUpdate;

		RequestParams params = new RequestParams();
		params.put("os_type", "android ");
		params.put("push_platform", "jpush");
		params.put("registration_id", Util.getString("jpush", ""));

		System.out.println("----AAAAparams----" + params);

		HttpPost.getPostToken(UpdateVersionService.this, Url, params,
				new HttpPost.HttpPostData() {

					@Override
					public void setFailure(String data) {

						System.out.println();
					}

					@Override
					public void sethttpData(String data) {
						try {
							System.out.println();
							JSONObject json = new JSONObject(data);

							// getString throws JSONException when "download", "level" or
							// "description" is missing. The catch below then swallows it, so no
							// message reaches the handler and no update is offered. A non-numeric
							// level fails the same way.
							if (json.getString("download") != null) {
								version = new Version();
								version.setVersion(Integer
										.parseInt(json.getString("level")));
								version.setVersionMessage(json
										.getString("description"));
								version.setVersionName(json.optString("version_name"));
								version.setDownLoadPath(json
										.getString("download"));
								sendToHandler(1, "");
							}else{
								sendToHandler(0, "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public class syncThread extends Thread {

		public void run() {
			getCocaVersion();
		}
	}

	/**
	 * msg is stored as the message's obj, but the handler here only reads what.
	 */
	public void sendToHandler(int what, String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = what;
		handler.sendMessage(message);
	}

	public class MyBinder extends Binder {
		public UpdateVersionService getService() {
			return UpdateVersionService.this;
		}
	}

}
