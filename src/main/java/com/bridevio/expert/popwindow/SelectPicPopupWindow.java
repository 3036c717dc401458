/*
 * A popup for choosing the photo source. It inflates a three-button layout, passes the take and
 * pick clicks to one caller listener and closes itself on cancel. It spans the screen width and
 * wraps its height.
 */
package com.bridevio.expert.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bridevio.expert.R;

/**
 * Bottom menu to take a photo or pick one from the gallery. Clicks on btn_take_photo and
 * btn_pick_photo go to the caller's listener; 取消 just closes the menu.
 */
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * Kept only during construction to find the buttons and set the content.
	 */
	private View mMenuView;

	/**
	 * @param itemsOnClick gets the clicks of btn_take_photo and btn_pick_photo
	 * @param title        not shown; every caller passes null
	 * @param type         0 or 1 as passed by callers; the menu is the same for both
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			String title, int type) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popwindow_selectpic, null);
		Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// Both buttons share one listener, which receives the clicked view, so the caller must
		// tell camera from gallery by v.getId().
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// Cancel is handled here, so the caller's listener only ever sees the two choices.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background, so a touch outside or Back closes the menu.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
