/*
 * Runs the app update flow through VersionDialog callbacks. showDialog shows the offer. The
 * download button starts a background thread that streams the package to a fixed file and posts
 * progress to the main thread. The install button hands that file to the package installer. A
 * volatile flag shared by the UI callbacks and the download thread stops the copy on cancel. Calls
 * are expected in order: show, then download, then install.
 */
package com.bridevio.expert.tool.http.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bridevio.expert.list.data.Version;
import com.bridevio.expert.popwindow.VersionDialog;
import com.bridevio.expert.service.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级弹框：显示新版本，下载安装包并安装
 */
public class UpdateVersion implements VersionDialog.VersionDialogCallback {

	private final Context context;
	private final Version version;
	private final VersionDialog versionDialog;
	/**
	 * Bound to the main looper, so dialog updates from the download thread run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File apkFile;
	/**
	 * Written by the UI thread and read by the download loop; volatile makes a cancel visible to
	 * that loop.
	 */
	private volatile boolean interceptFlag;

	public UpdateVersion(Context context, Version version) {
		this.context = context;
		this.version = version;
		this.versionDialog = new VersionDialog(context);
		versionDialog.setCallback(this);
		// Writing and installing use the same path, so each download overwrites the previous
		// package.
		apkFile = new File(new CommonUtil(context).getSDCardPath(), "/Bridevio_Mall/Bridevio_Mall.apk");
	}

	public void showDialog() {
		versionDialog.setDownUI(version);
		versionDialog.show();
	}

	@Override
	public void onDownBtnClick() {
		// Reset here so a new download can run after an earlier cancel.
		interceptFlag = false;
		versionDialog.setDowningUI();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	/** 下载安装包，取消时停止 */
	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(version.getDownLoadPath()).openConnection();
			int length = conn.getContentLength();
			// The folder is created first, since FileOutputStream fails when the parent folder is
			// missing.
			apkFile.getParentFile().mkdirs();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[1024];
			int count = 0;
			// The flag is checked before each read, so a cancel takes effect within one 1 KB
			// chunk. The file keeps whatever was written up to that point.
			for (int numread; !interceptFlag && (numread = is.read(buf)) > 0; ) {
				fos.write(buf, 0, numread);
				count += numread;
				// Percent of the declared length; 512000 of 2048000 bytes gives 25. An unknown
				// length of -1 keeps the value at 0.
				final int progress = length > 0 ? (int) ((float) count / length * 100) : 0;
				// One post per chunk, so a large file queues many small UI updates.
				handler.post(new Runnable() {
					@Override
					public void run() {
						versionDialog.setProgressNum(progress);
					}
				});
			}
			fos.close();
			is.close();
			// A cancelled download shows no finished state, because the dialog was already
			// dismissed.
			if (!interceptFlag) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						versionDialog.setDownedUI();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					versionDialog.dismiss();
					Toast.makeText(context, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onCancelBtnClick() {
		versionDialog.dismiss();
	}

	@Override
	public void onCancelDownBtnClick() {
		interceptFlag = true;
		versionDialog.dismiss();
	}

	@Override
	public void onInstallBtnClick() {
		versionDialog.dismiss();
		// Without the file, the tap only closes the dialog.
		if (apkFile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the intent start from a context that is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	@Override
	public void onCancelInstallBtnClick() {
		versionDialog.dismiss();
	}

	@Override
	public void onChangeShowDialog() {
	}
}
