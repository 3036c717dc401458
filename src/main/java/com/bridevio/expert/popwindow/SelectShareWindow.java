/*
 * A share popup. setData stores the title, text and link. The share button dismisses the popup,
 * then builds a plain-text ACTION_SEND intent from the stored values and opens it through a
 * chooser. If setData was never called, the intent carries no subject and an empty body.
 */
package com.bridevio.expert.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bridevio.expert.R;

/**
 * Bottom menu that shares a title, a text and a link through the system share sheet.
 */
public class SelectShareWindow extends PopupWindow {

	/**
	 * Kept so the chooser can be started from this Activity.
	 */
	private Activity context;
	private View mMenuView;
	/**
	 * Null until setData is called; share skips parts that are null or empty.
	 */
	private String title, text, url;

	public SelectShareWindow(Activity context) {
		super(context);
		this.context = context;
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popwindow_selectshare, null);
		Button btn_share = (Button) mMenuView.findViewById(R.id.btn_share);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the popup is gone before the chooser opens.
				dismiss();
				share();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * What 分享 sends; a text share cannot carry the icon.
	 */
	public void setData(String title, String text, String url, int icon) {
		this.title = title;
		this.text = text;
		this.url = url;
	}

	/**
	 * Opens the ACTION_SEND chooser with the title as subject and the text and link as body.
	 */
	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only a non-null title becomes the subject; an empty title is still set.
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		// Joins the non-empty parts with newlines in title, text, link order. For example, title
		// "A", null text and link "u" give "A\nu".
		StringBuilder body = new StringBuilder();
		for (String part : new String[] { title, text, url }) {
			if (part != null && part.length() > 0) {
				if (body.length() > 0) {
					body.append("\n");
				}
				body.append(part);
			}
		}
		intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		// createChooser makes the system show the app picker every time, instead of using a
		// remembered default app.
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
