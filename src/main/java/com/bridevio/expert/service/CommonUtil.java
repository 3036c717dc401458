/*
 * Picks a storage root path: external storage when its state is mounted, otherwise the app's
 * internal files folder, using the context held since construction.
 */
package com.bridevio.expert.service;

import android.content.Context;
import android.os.Environment;

/**
 * Storage helpers.
 */
public class CommonUtil {

	private Context context;

	public CommonUtil(Context context) {
		this.context = context;
	}

	/** Path of the SD card, or of the app's files folder when no SD card is mounted. */
	public String getSDCardPath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// This fallback means callers always get a usable path, even without an SD card.
		return context.getFilesDir().getAbsolutePath();
	}
}
