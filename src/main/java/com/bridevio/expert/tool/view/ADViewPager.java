/*
 * Shows a list of ImageViews in a ViewPager with a row of dot indicators, and can advance the
 * pages on a timer. setAdapter must be called after construction: it rebuilds the dots, chooses
 * either an endlessly repeating adapter or a plain one, and may start a Timer. Each timer tick
 * raises the shared position counter and posts a message to handler, which moves the pager on the
 * UI thread. In endless mode the page listener pauses that timer while the user drags and restarts
 * it from the page the user left, and each page selection recolours the dots. Touch dispatch keeps
 * horizontal drags from being intercepted by the parent.
 */
package com.bridevio.expert.tool.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridevio.expert.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告轮播控件
 */
public class ADViewPager extends RelativeLayout {

    private MyViewPager ad_Pager;// 广告轮播框
    private List<ImageView> views;// 广告轮播数据
    private Context context;
    private LayoutInflater layoutInflater;
    private LinearLayout circle_layout;// 标识线性布局
    /**
     * Cached views.size() from the last setAdapter call; the endless adapter uses it for its
     * modulo, and the dot listeners use it for their loops.
     */
    private int len;// 广告总数

    private TimerTask timerTask;
    private Timer timer;
    /**
     * Next page index for the endless adapter. Starting at 50 rather than 0 leaves earlier pages
     * to swipe back into. The timer thread increments it, the handler reads it, and the drag
     * listener resets it.
     */
    private int position = 50;
    private PageViewOnClickListener listener;
    private boolean mDisableSroll;
    /**
     * Auto-advance period in ms; -1 means no timer is started.
     */
    private long time;// 滑动间隔
    /**
     * True from the start of a user drag until the next idle state, so the idle state restarts the
     * timer only after a drag.
     */
    private boolean isDrag = false;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the view. Each message
     * just jumps the pager to the latest position, which is how timer ticks reach the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ad_Pager.setCurrentItem(position);
            super.handleMessage(msg);
        }
    };


    public ADViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);// 获取父容器的上下文
        // Inflating with attachToRoot true adds item_viewpager as a child of this layout, so the
        // dots container can then be found in the same tree.
        ad_Pager = (MyViewPager) layoutInflater.inflate(R.layout.item_viewpager, this, true).findViewById(R.id.pager);// 绑定广告轮播框
        ad_Pager.scrollTo(0, 0);// 相对于原始点的偏移
        circle_layout = (LinearLayout) findViewById(R.id.cicle_layout);// 绑定标识图片的容器

        this.context = context;

    }


    /**
     * 关闭或者打开广告栏
     */
    public void rolling(boolean mDisableSroll) {
        this.mDisableSroll = mDisableSroll;
        ad_Pager.rolling(mDisableSroll);
    }


    /**
     * 初始化广告轮播视图，开始轮播效果
     *
     * @param views    要轮播的页面视图
     * @param isScroll 是否开启轮播
     */

    public void setAdapter(final List<ImageView> views, long time, PageViewOnClickListener listener, boolean isScroll) {
        this.listener = listener;
        this.views = views;
        this.time = time;
        // len must be set before any adapter is created, because the endless adapter and the dot
        // listeners read it.
        len = views.size();
        int circle_choice;// 当前显示的广告图片标识
        // Dots from a previous call are removed so that repeated setAdapter calls don't stack
        // indicators.
        if (circle_layout.getChildAt(0) != null) {
            circle_layout.removeAllViews();// 清空控件中的所有子控件（标识图片）
        }
        // 每达成一次条件会移除原有定时器
        if (timer != null && timerTask != null) {
            // Cancels the old tick and its Timer thread and drops its queued message, so a
            // previous setup can't move the pager after the new adapter is set.
            timerTask.cancel();
            timer.cancel();
            handler.removeMessages(1);
        }

        // 如果有2个及二个以上广告，则添加标识图片
        if (len > 1) {
            // 添加多个标识图片
            for (int i = 0; i < len; i++) {
                ImageView circle_view = new ImageView(context);// 多个图片组成一个标识组
                circle_view.setImageResource(R.drawable.point_on);// 初始化标识图(未选中状态)
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);
                params.setMargins(10, 0, 0, 0);// 设置多个“点”的间距
                circle_view.setLayoutParams(params);// 设置布局参数"margin"
                circle_layout.addView(circle_view);// 添加到标识组件中
            }

            // 无限轮播
            if (isScroll) {
                // Example: with 3 views and position 50, 50 % 3 = 2, so the third dot starts
                // selected, matching the page the pager opens on.
                circle_choice = position % len;// 初始选中的标识
                ad_Pager.setAdapter(new MyScrollPagerAdapter());
                ad_Pager.setCurrentItem(position);
                ad_Pager.setOnPageChangeListener(new MyScrollPageChangeListener());
            } else {
                // 非无限轮播，不开启定时器
                ad_Pager.setCurrentItem(0);
                circle_choice = 0;
                ad_Pager.setAdapter(new MyPagerAdapter());
                // Plain mode shows pages 0..len-1 once and forces time to -1, so no timer runs
                // even if a period was passed in.
                time = -1;
                ad_Pager.setOnPageChangeListener(new MyPageChangeListener());
            }
            ((ImageView) circle_layout.getChildAt(circle_choice)).setImageResource(R.drawable.point);
        } else if (len == 1) {
            // A single view still uses the endless adapter, but no dots, no page listener and no
            // timer are set, so it stays static.
            ad_Pager.setAdapter(new MyScrollPagerAdapter());
            ad_Pager.setCurrentItem(position);
            time = -1;
        }

        // 开启定时器
        if (time != -1) {
            startTimerTask(time);
        }
        if (listener != null) {
            // 设置点击事件
            for (int i = 0; i < views.size(); i++) {
                final int j = i;
                views.get(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ADViewPager.this.listener.onClick(ad_Pager, j);
                    }
                });
            }
        }
    }

    /**
     * 开启定时器
     *
     * @param time 滑动间隔
     */
    private void startTimerTask(long time) {
        // A new Timer is created on each call because a cancelled Timer cannot schedule again;
        // setAdapter and the drag listener cancel the old one first.
        this.time = time;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only bumps the counter and leaves the pager
                // change to handler.
                position++;
                handler.sendEmptyMessage(1);
            }
        };
        // The first run comes after 2000 ms, then one run every time ms.
        timer.schedule(timerTask, 2000, time);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: a move of 40 px right and 10 px down counts as horizontal, so the parent is
        // kept from intercepting. A move of 10 px right and 40 px down hands the gesture back so a
        // scrolling parent can take it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();

                // Claims the gesture on touch down until a MOVE shows which way it goes.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // UP falls through to CANCEL so both release the parent.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float mDownX;
    private float mDownY;


    // 使用非无限轮播实现广告栏切换的ViewPager适配器
    private final class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per view, with no wrap-around.
            return views.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is the list's own ImageView; destroyItem removes it again, so a view is
            // attached at most once.
            View view = views.get(position);
            ((ViewGroup) container).addView(view);
            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    // 无限轮播实现广告栏切换的ViewPager适配器
    private final class MyScrollPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A practically unbounded count makes the pager appear endless, and pages map back to
            // views through position % len.
            return Integer.MAX_VALUE;
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;
            try {
                // Example: with len 3, page 52 shows view 1. Because destroyItem does nothing,
                // pages stay attached. Once the pager holds len children, the view is detached
                // first so addView isn't given a view that already has a parent.
                view = views.get(position % len);
                if (((ViewPager) container).getChildCount() == len) {
                    ((ViewPager) container).removeView(view);
                }
                ((ViewPager) container).addView(view, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no views the page object is null; exceptions above are only printed.
            return len > 0 ? view : null;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {

        }
    }


    // 非无限轮播的滑动监听
    private final class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 is within 0..len-1 because the plain adapter has exactly len pages; the
            // selected dot is highlighted and every other dot is reset.
            int circle_choice = arg0;// 设置当前显示的标识线位置为选中值arg0
            ((ImageView) circle_layout.getChildAt(circle_choice)).setImageResource(R.drawable.point);// 设置选中的标识样式
            for (int i = 0; i < len; i++) {//  循环将其他非选中的标识线图片
                if (i != circle_choice
                        ) {
                    ((ImageView) circle_layout.getChildAt(i)).setImageResource(R.drawable.point_on);
                }
            }
        }

    }

    // 无限轮播的滑动监听
    private final class MyScrollPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // While dragging, the timer stops so it doesn't fight the user's swipe.
            if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                isDrag = true; // 设置isDrag为true,通知计时器暂停计时
                timer.cancel();
            } else if (arg0 == ViewPager.SCROLL_STATE_IDLE && isDrag) {
                // Resyncs position with the page the user landed on, so the next tick advances
                // from there rather than from the old counter.
                position = ad_Pager.getCurrentItem();
                // A fresh Timer is needed because the previous one was cancelled when the drag
                // began; the first tick again waits 2 s.
                startTimerTask(time);
                isDrag = false;// 开启定时器，并设置isDrag为false
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Example: with len 4, page 53 gives 53 % 4 = 1, so the second dot is highlighted.
            int circle_choice = arg0 % len;// 设置当前显示的标识线位置为选中arg0模len
            ((ImageView) circle_layout.getChildAt(circle_choice)).setImageResource(R.drawable.point);// 设置标识线样式
            for (int i = 0; i < len; i++) {
                if (i != circle_choice) {
                    //循环判断，非选中的标识线更改线条样式
                    ((ImageView) circle_layout.getChildAt(i)).setImageResource(R.drawable.point_on);
                }
            }
        }
    }

    // 广告事件
    public interface PageViewOnClickListener {
        /**
         * index is the position in the views list passed to setAdapter.
         */
        public void onClick(ViewPager adPager, int index);
    }
}
