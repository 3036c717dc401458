/*
 * Guide screen that pages through three full-screen text panels and shows a start button on the
 * last one, which leads to the login screen. Pages are built on demand from the parallel pages and
 * colors arrays, so both must keep the same length. The button's visibility changes only through
 * the page-change listener.
 */
package com.bridevio.expert.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 引导界面：第一次启动时展示，最后一页进入登录
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.vp_guide)
	ViewPager vp_guide;
	@ViewInject(R.id.btn_start)
	Button btn_start;

	private final String[] pages = {"加入门店，在线接单", "上班打卡，查看评价与红包", "培训考证，奖金随时提现"};
	/**
	 * One background color per page, indexed in step with pages; a shorter array would throw in
	 * instantiateItem.
	 */
	private final int[] colors = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview);
		ViewUtils.inject(this);
		btn_start.setOnClickListener(this);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(PreviewActivity.this);
				page.setText(pages[position]);
				page.setTextColor(Color.WHITE);
				page.setTextSize(22);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(colors[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages only position 2 shows the button; every earlier page hides it
				// with GONE.
				btn_start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Bundle bd = new Bundle();
		// Passes login_type "1" in the extras; finishing keeps the guide out of the back stack.
		bd.putString("login_type", "1");
		gotoActivityWithData(this, LoginActivity.class, bd, true);
	}
}
