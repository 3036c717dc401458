/*
 * ViewPager with one switch, set by rolling, that makes it ignore touches: the intercept and the
 * touch handler both answer false, so swipes never turn the page, while setCurrentItem still can.
 */
package com.bridevio.expert.tool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, used by ADViewPager.
 */
public class MyViewPager extends ViewPager {

	/**
	 * True while the pager ignores touches, so the user cannot scroll it.
	 */
	private boolean mDisableScroll = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Receives ADViewPager's mDisableSroll flag: true stops the pager from reacting to touch,
	 * false lets the user swipe it again.
	 */
	public void rolling(boolean disableScroll) {
		this.mDisableScroll = disableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDisableScroll) {
			// Not intercepting leaves the gesture to the pages' children.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDisableScroll) {
			// Not consuming the event lets the touch fall back to the parent views.
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
