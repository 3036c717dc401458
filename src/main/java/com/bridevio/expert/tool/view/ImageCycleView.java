/*
 * Shows a list of banners as pages of a ViewPager that it creates and fills itself, and turns the
 * pages on a timer. setImageResources installs a fresh adapter and starts the cycle. The cycle is
 * one Runnable on a main-looper Handler that reposts itself, and startCycle always removes any
 * pending copy before posting, so only one run is ever queued. Touches and window attach and
 * detach pause or restart it, and pushImageCycle keeps it off until the next setImageResources.
 */
package com.bridevio.expert.tool.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevio.expert.list.data.ShufflingData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of ShufflingData images that turns to the next one every few seconds. A tap on an image
 * goes to the ImageCycleViewListener with that banner and its index in the list.
 */
public class ImageCycleView extends LinearLayout {

	/** Time between two pages of the automatic cycle, in ms. */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private List<ShufflingData> mData = new ArrayList<ShufflingData>();
	private ImageCycleViewListener mListener;
	/** True between setImageResources and pushImageCycle. */
	private boolean mCycling = false;

	/**
	 * The main looper runs the cycle, so page changes happen on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mData.size() > 1) {
				// Wraps to the first page after the last: with 3 banners, page 2 becomes (2 + 1) %
				// 3 = 0.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size(), true);
				// Reposts itself. With one banner or none it stops here, and only startCycle can
				// start it again.
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the banners from the first one and starts the automatic cycle.
	 */
	public void setImageResources(List<ShufflingData> data, ImageCycleViewListener listener) {
		// Keeps the caller's list itself, not a copy; null is treated as an empty list.
		mData = data != null ? data : new ArrayList<ShufflingData>();
		mListener = listener;
		// A new adapter each time, so the pager starts again from page 0.
		mPager.setAdapter(new CycleAdapter());
		mCycling = true;
		startCycle();
	}

	/**
	 * Stops the automatic cycle, for example before the banners are replaced.
	 */
	public void pushImageCycle() {
		mCycling = false;
		mHandler.removeCallbacks(mCycleTask);
	}

	private void startCycle() {
		// Removes a pending run first. Without this, a second call, for example from
		// onAttachedToWindow after setImageResources, would leave two runs posted and double the
		// pace.
		mHandler.removeCallbacks(mCycleTask);
		if (mCycling && mData.size() > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	/**
	 * The cycle waits while the user holds the banner.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mCycleTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Restarts with a full delay counted from the release.
			startCycle();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the cycle if it was running when the view was detached; after pushImageCycle,
		// mCycling keeps it off.
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops posting while off screen; mCycling stays as it was, so reattaching resumes the
		// cycle.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ShufflingData info = mData.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// position is the page index, which is also the index in mData.
						mListener.onImageClick(info, position, v);
					}
				}
			});
			String url = info.getImg_url();
			// Without an image URL the page stays an empty ImageView that still takes taps.
			if (url != null) {
				ImageLoad.loadImage(url, imageView);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Told when the user taps a banner image.
	 */
	public interface ImageCycleViewListener {
		public void onImageClick(ShufflingData info, int position, View imageView);
	}
}
