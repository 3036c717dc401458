/*
 * An EditText that adds a clear icon in the right compound-drawable slot. init picks the icon and
 * registers a text watcher. Text changes and focus changes both call setClearIconVisible, which
 * swaps only the right drawable. onTouchEvent clears the text when a touch is released inside the
 * icon's band.
 */
package com.bridevio.expert.sortlistview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at the right, shown while it has focus and text. Tapping the icon
 * clears the text.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** Uses the layout's right drawable as the icon, else the built-in clear icon sized to a line. */
	private void init() {
		// Index 2 is the right drawable, in left, top, right, bottom order.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			int size = getLineHeight();
			// Bounds are needed because setCompoundDrawables draws with the drawable's own bounds.
			// A drawable from the layout already has them.
			mClearDrawable.setBounds(0, 0, size, size);
		}
		// Hidden at first, even when the layout set it, until focus and text are both present.
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Requires focus as well as text, so an unfocused field with text shows no icon.
				setClearIconVisible(isFocused() && s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The same rule as the watcher, checked again whenever focus moves.
		setClearIconVisible(focused && getText().length() > 0);
	}

	/** A tap released on the icon clears the text. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checks the current right drawable, so a hidden icon cannot be tapped.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			// The icon's band lies between the total right padding, which includes the icon, and
			// the plain padding. For example, width 300, total padding 60 and padding 10 accept x
			// strictly between 240 and 290.
			if (x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event still reaches EditText, so cursor and focus handling carry on.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
