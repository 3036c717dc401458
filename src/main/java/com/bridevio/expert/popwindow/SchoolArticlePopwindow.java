/*
 * A SelectShareWindow that also accepts a picture address; its setData passes the title, text and
 * link on and drops the picture.
 */
package com.bridevio.expert.popwindow;

import android.app.Activity;

/**
 * Bottom menu that shares an article (title, text and link) through the system share sheet.
 */
public class SchoolArticlePopwindow extends SelectShareWindow {

	public SchoolArticlePopwindow(Activity context) {
		super(context);
	}

	/**
	 * What 分享 sends; a text share cannot carry the article picture.
	 */
	public void setData(String title, String text, String url, String imgUrl) {
		// 0 is passed because the parent's setData ignores its icon argument.
		setData(title, text, url, 0);
	}
}
