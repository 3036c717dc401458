/*
 * Common parent of the app's activities, giving every subclass a preferences helper, the screen
 * size, a toast shortcut, keyboard hiding and one navigation routine that all goto variants funnel
 * into. Util, mScreenWidth and mScreenHeight are filled in onCreate, so subclasses must call
 * super.onCreate before touching them. Because update is empty, any activity can be registered as
 * an Observer and only subclasses that override it react.
 */
package com.bridevio.expert.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bridevio.expert.tool.sql.FieldHolds;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the app's screens: the "expert" preferences, the loading dialog, the screen size, toasts
 * and the ways of opening another screen, whose last argument finishes this one. Screens that
 * watch the Session override update and call it first.
 */
public class BaseActivity extends Activity implements Observer {

	/**
	 * Preferences helper bound to the "expert" store; null until onCreate runs.
	 */
	public FieldHolds Util;
	/**
	 * Shared slot that subclasses assign before a network call and cancel in its callbacks.
	 */
	public Dialog loadingDialog;
	public int mScreenWidth;
	public int mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util = new FieldHolds(this, "expert");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
	}

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 隐藏软键盘 */
	public void hiddenSoftInput() {
		// Only a focused view carries a window token to hide the keyboard from; with no focus the
		// call does nothing.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void gotoActivity(Context context, Class<?> cls, boolean finish) {
		gotoActivityWithDataForResult(context, cls, null, -1, finish);
	}

	public void gotoActivityWithData(Context context, Class<?> cls, Bundle bundle, boolean finish) {
		gotoActivityWithDataForResult(context, cls, bundle, -1, finish);
	}

	public void gotoActivityForResult(Context context, Class<?> cls, int requestCode, boolean finish) {
		gotoActivityWithDataForResult(context, cls, null, requestCode, finish);
	}

	/** A request code below 0 asks for no result. */
	public void gotoActivityWithDataForResult(Context context, Class<?> cls, Bundle bundle, int requestCode, boolean finish) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
		// Finishing after starting the next activity takes this screen off the back stack, so Back
		// skips it.
		if (finish) {
			finish();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
