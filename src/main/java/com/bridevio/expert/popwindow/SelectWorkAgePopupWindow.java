/*
 * A bottom-anchored popup that lists the given strings and hands clicks on them to the caller's
 * listener. The constructor inflates the layout, fills the list, sets full-width and wrap-content
 * sizing with a translucent backdrop, and closes the popup when a touch is released above the
 * panel. The caller supplies both the values and the click listener, so it maps the clicked
 * position back to its own array. The caller must also show the popup.
 */
package com.bridevio.expert.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bridevio.expert.R;

public class SelectWorkAgePopupWindow extends PopupWindow {
	private Activity context;
	private View mMenuView;
	private RelativeLayout layout_pop;
	private ListView list_workage;

	/**
	 * The value array backs the list directly, so the position passed to itemsOnClick indexes into
	 * that same array.
	 */
	public SelectWorkAgePopupWindow(Activity context,
			AdapterView.OnItemClickListener itemsOnClick, String[] value) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_information, null);
		layout_pop = (RelativeLayout) mMenuView
				.findViewById(R.id.pop_layout);
		list_workage=(ListView)mMenuView.findViewById(R.id.list_workage);
		// ArrayAdapter with a layout resource expects that layout's root to be a TextView; each
		// row shows the element's toString().
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.item_workage,value);
		list_workage.setAdapter(adapter);
		list_workage.setOnItemClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Touch y is measured in mMenuView's coordinates, the same frame as pop_layout's
			// getTop(), so the two compare directly.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a release above the panel closes it. For example, with the panel top at
					// 300 and a release at y=120, dismiss() runs, but a release at y=450 does not.
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including ACTION_DOWN,
				// which is needed for the later ACTION_UP to arrive here.
				return true;
			}
		});

	}

}
