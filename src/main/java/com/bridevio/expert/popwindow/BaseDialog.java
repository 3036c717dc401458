/*
 * A Dialog base class that removes the window title in its constructor, which runs before any
 * subclass constructor sets its content.
 */
package com.bridevio.expert.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the app's dialogs: a plain Dialog without a title bar, whose subclasses add their own
 * content view.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		// Must come before any content is added, which subclasses do in their constructors.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
