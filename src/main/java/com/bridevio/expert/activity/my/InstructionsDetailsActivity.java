/*
 * Renders the HTML string from the content extra in a WebView under a fixed title; the back arrow
 * closes the screen.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 我的---使用說明--说明详情
 */
public class InstructionsDetailsActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.wv_tool)
	WebView wv_tool;

	private String mimeType = "text/html";
	private String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webwiew);
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);

		tv_title_name.setText("使用说明");

		// The content comes only from the intent, so this screen makes no request of its own.
		localHtmlZh(getIntent().getStringExtra("content"));
	}

	/**
	 * With a null base URL and null history URL, the string is loaded as given. Any exception
	 * thrown by the call is caught here, and its stack trace is printed.
	 */
	private void localHtmlZh(String data) {
		try {
			wv_tool.loadDataWithBaseURL(null, data, mimeType, encoding, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
}
