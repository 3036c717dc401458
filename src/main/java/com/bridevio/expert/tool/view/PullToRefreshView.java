/*
 * Turns vertical drags into pull-to-refresh and load-more gestures by scrolling itself. The
 * constructor puts the header first and onFinishInflate puts the footer after the inflated
 * children, and onLayout pins both just outside the visible area. onInterceptTouchEvent and
 * onTouchEvent track the finger and call startPull, which picks a direction only when the content
 * can't scroll that way. Each later move scrolls this view by half the drag and updates the bar's
 * state. On release the view either starts a refresh and calls the listener, or snaps back. A
 * refresh holds the bar open until the matching complete call.
 */
package com.bridevio.expert.tool.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pull-to-refresh container. It wraps the content declared in its layout (an AdapterView or a
 * ScrollView) with a header above and a footer below, both outside its bounds. Pulling down while
 * the content is at its top shows the header and refreshes; pulling up while the content is at its
 * bottom shows the footer and loads more. Each stays "refreshing" until its *RefreshComplete call.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Bar states. IDLE is hidden or not pulled. PULL is dragged less than mBarHeight. RELEASE is
	 * dragged at least mBarHeight, so letting go refreshes. REFRESHING waits for the matching
	 * complete call.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Direction of the current gesture: PULL_NONE until startPull accepts a move, and again after
	 * each release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private LinearLayout mHeaderView, mFooterView;
	private TextView mHeaderText, mFooterText;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/** Height of the header and of the footer, also the pull distance that starts a refresh. */
	private int mBarHeight;
	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	private int mPullState = PULL_NONE;
	/**
	 * Finger y of the last event handled. Until a pull starts it stays at the down point, so
	 * startPull sees the whole drag so far.
	 */
	private float mLastY;
	/** Pull distance so far: positive while pulling down, negative while pulling up. */
	private float mPullDistance;
	/**
	 * Drags shorter than this never start a pull, so taps and small jitters reach the content.
	 */
	private int mTouchSlop;
	/** Set by setType: true when the pulled content is a list, false when it is a ScrollView. */
	private boolean mListContent = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels. At density 2.0 the bars are 120 px tall, and a pull must reach 120 px
		// of scroll, that is 240 px of finger travel, to arm.
		mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = createBar(context, true);
		// The negative margin keeps the header above the top edge without taking the content's space.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		params.topMargin = -mBarHeight;
		// Index 0 puts the header before the children inflated from XML, which are added only
		// after the constructor has run.
		addView(mHeaderView, 0, params);
	}

	/**
	 * Adds the footer after the content children inflated from XML.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is created here, so it exists only once inflation ends; onLayout checks for
		// it for that reason.
		mFooterView = createBar(getContext(), false);
		// The negative margin keeps the footer below the bottom edge.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		params.bottomMargin = -mBarHeight;
		addView(mFooterView, params);
	}

	/**
	 * Keeps the header just above the top edge and the footer just below the bottom edge, however
	 * tall the content is; the pull scrolls this view to reveal them.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int height = b - t;
		// Negative scrollY reveals the header and positive scrollY reveals the footer: scrollTo(0,
		// -mBarHeight) shows the whole header.
		mHeaderView.layout(mHeaderView.getLeft(), -mBarHeight, mHeaderView.getRight(), 0);
		if (mFooterView != null) {
			mFooterView.layout(mFooterView.getLeft(), height, mFooterView.getRight(),
					height + mBarHeight);
		}
	}

	private LinearLayout createBar(Context context, boolean header) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setTextSize(14);
		// The gap between spinner and text is a sixth of the bar height.
		text.setPadding(mBarHeight / 6, 0, 0, 0);
		bar.addView(progress);
		bar.addView(text);
		if (header) {
			mHeaderText = text;
			mHeaderProgress = progress;
			text.setText("下拉刷新");
		} else {
			mFooterText = text;
			mFooterProgress = progress;
			text.setText("上拉加载更多");
		}
		return bar;
	}

	/**
	 * Which kind of child is the pulled content: true a list (AdapterView), false a ScrollView.
	 * Without a child of that kind, the other kind is used.
	 */
	public void setType(boolean type) {
		this.mListContent = type;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.mOnFooterRefreshListener = listener;
	}

	/**
	 * Ends the header refresh: the header hides again.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderState(STATE_IDLE);
		// Only resets a scroll that shows the header, so a positive scroll that shows the footer
		// is left alone.
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
	}

	/**
	 * Ends the footer load: the footer hides again.
	 */
	public void onFooterRefreshComplete() {
		setFooterState(STATE_IDLE);
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
	}

	/**
	 * Shows "no more data" in the footer; it stays until onFooterRefreshComplete.
	 */
	public void onDataRefreshComplete() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("没有更多数据了");
	}

	/**
	 * The view whose scroll position decides whether a pull may start: the first child of the kind
	 * setType names, else the first AdapterView or ScrollView child, else the first content child.
	 */
	private View getContentView() {
		View first = null;
		View other = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView || child == mFooterView) {
				continue;
			}
			// The kind that setType names wins at once. Other AdapterView or ScrollView children,
			// and the first content child, are kept as fallbacks. With [header, ScrollView,
			// ListView, footer] and the list type, the ListView is answered; with only a TextView
			// child, that TextView is answered.
			if (mListContent ? child instanceof AdapterView : child instanceof ScrollView) {
				return child;
			}
			if (other == null && (child instanceof AdapterView || child instanceof ScrollView)) {
				other = child;
			}
			if (first == null) {
				first = child;
			}
		}
		return other != null ? other : first;
	}

	/**
	 * Decides whether a vertical move of deltaY starts a pull, and in which direction.
	 */
	private boolean startPull(float deltaY) {
		// No new pull starts while either bar is refreshing, so a second refresh can't begin
		// before the complete call.
		if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING
				|| Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		View content = getContentView();
		// canScrollVertically(-1) false means the content is at its top, and a missing content
		// view counts as at the top. Requiring the header listener here means the release in
		// onTouchEvent calls a listener that was set.
		if (deltaY > 0 && mOnHeaderRefreshListener != null
				&& (content == null || !content.canScrollVertically(-1))) {
			mPullState = PULL_DOWN;
		} else if (deltaY < 0 && mOnFooterRefreshListener != null
				&& (content == null || !content.canScrollVertically(1))) {
			// canScrollVertically(1) false means the content is at its bottom; the footer listener
			// is required for the same reason.
			mPullState = PULL_UP;
		} else {
			return false;
		}
		// Each pull counts from zero at the point where it started.
		mPullDistance = 0;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child. mLastY moves here so
			// the distance counts from where the pull started, not from the down point.
			if (startPull(ev.getY() - mLastY)) {
				mLastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPullState = PULL_NONE;
			// Claims the gesture, so later moves reach this view when no child took the down
			// event.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				// The same start test as the intercept, for gestures that this view owns from the
				// down event.
				if (startPull(y - mLastY)) {
					mLastY = y;
				}
				return true;
			}
			// Half the finger's move, so the pull feels resisted.
			mPullDistance += (y - mLastY) / 2;
			mLastY = y;
			if (mPullState == PULL_DOWN) {
				// Clamped at 0: dragging back past the start point ends at the closed header
				// instead of revealing the footer.
				mPullDistance = Math.max(mPullDistance, 0);
				scrollTo(0, -(int) mPullDistance);
				// Example with a 120 px bar: a finger travel of 300 px gives a distance of 150 and
				// a scroll of -150, so the header goes to STATE_RELEASE.
				setHeaderState(mPullDistance >= mBarHeight ? STATE_RELEASE : STATE_PULL);
			} else {
				mPullDistance = Math.min(mPullDistance, 0);
				scrollTo(0, -(int) mPullDistance);
				// The distance is negative here, so its negation is compared: a distance of -150
				// against a 120 px bar arms the footer.
				setFooterState(-mPullDistance >= mBarHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN) {
				if (mHeaderState == STATE_RELEASE) {
					setHeaderState(STATE_REFRESHING);
					// Holds the header fully open, at exactly its height, while refreshing.
					scrollTo(0, -mBarHeight);
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					// Released before the threshold: the header goes back to idle and the view
					// scrolls home.
					onHeaderRefreshComplete();
				}
			} else if (mPullState == PULL_UP) {
				if (mFooterState == STATE_RELEASE) {
					setFooterState(STATE_REFRESHING);
					scrollTo(0, mBarHeight);
					mOnFooterRefreshListener.onFooterRefresh(this);
				} else {
					onFooterRefreshComplete();
				}
			}
			// Resets the direction, so the next gesture starts with a new startPull test.
			mPullState = PULL_NONE;
			return true;
		}
		// Any other action goes to LinearLayout's handling.
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		// The spinner shows only while refreshing; the text follows the state, with idle and pull
		// sharing one text.
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderText.setText(state == STATE_REFRESHING ? "正在刷新..."
				: state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		mFooterText.setText(state == STATE_REFRESHING ? "正在加载..."
				: state == STATE_RELEASE ? "松开加载更多" : "上拉加载更多");
	}

	/**
	 * Told when the user releases a pull-down past the header's height.
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * Told when the user releases a pull-up past the footer's height.
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
