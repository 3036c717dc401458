/*
 * Shows a web page taken from the intent's url extra below a title bar, with an optional share
 * popup. Initialize reads the title, type and url extras, turns on JavaScript, DOM and database
 * storage and the app cache under the app's files directory, shows a loading dialog and loads the
 * URL. ProductWebViewClient closes the dialog when the page finishes or reports an error. The back
 * key and the return button both step back through the WebView history before closing the screen.
 */
package com.bridevio.expert.activity.home;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.popwindow.SchoolArticlePopwindow;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressLint("SetJavaScriptEnabled")
public class ExpertHomeDetailsActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.wv_tool)
	WebView wv_tool;
	@ViewInject(R.id.imgV_title_operation)
	ImageView imgV_title_operation;
	SchoolArticlePopwindow menuWindow;
	/**
	 * url 返回Url地址路径
	 */
	String url="";
	public boolean isSuccess=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webwiew);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText(getIntent().getStringExtra("title"));
		imgV_title_operation.setOnClickListener(this);
		imgV_title_operation.setImageResource(R.drawable.title_share);

		// The type extra must be present here. Only "1" shows the share button, and the home list
		// passes "2".
		if (getIntent().getStringExtra("type").equals("1")) {
			imgV_title_operation.setVisibility(View.VISIBLE);
		}
		WebSettings webSettings = wv_tool.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("GBK");
		wv_tool.setWebViewClient(new ProductWebViewClient());
		wv_tool.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
		wv_tool.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置缓存模式,开启 DOM storage API 功能
		wv_tool.getSettings().setDomStorageEnabled(true);
		// 开启 database storage API 功能
		wv_tool.getSettings().setDatabaseEnabled(true);
		// The database and the app cache share one directory inside the app's private files area.
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ "/Bridevio/Web";
		wv_tool.getSettings().setDatabasePath(cacheDirPath);
		wv_tool.getSettings().setAppCachePath(cacheDirPath);
		wv_tool.getSettings().setAppCacheEnabled(true);
		
		url = getIntent().getStringExtra("url");
		// The dialog stays open until onPageFinished or one of the error callbacks cancels it.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		System.out.println("------url-------"+url);
		wv_tool.loadUrl(url);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back key: it steps through the WebView history first and finishes the screen only
			// when there is no history left.
			if (wv_tool.canGoBack()) {
				wv_tool.goBack();
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			if (wv_tool.canGoBack()) {
				wv_tool.goBack();
			}
			else{
				finish();
			}
			break;
		case R.id.imgV_title_operation:
			getIntent().getExtras();

			menuWindow = new SchoolArticlePopwindow(
					ExpertHomeDetailsActivity.this);
			// The popup is anchored at the bottom centre of the view with id main. It is then
			// given the share title, text and image URL from the intent, plus the URL that was
			// loaded.
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			 menuWindow.setData(getIntent().getStringExtra("shareTitle"),
						getIntent().getStringExtra("data"), url,
						getIntent().getStringExtra("img_url"));

			break;
		}
		

	}
	/**
	 * webview监听自定义类
	 */
	private class ProductWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingDialog.cancel();
			isSuccess=false;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
			loadingDialog.cancel();
			isSuccess=false;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String type = "android";
			// Passes "android" to the page's detectDevice JavaScript function each time a page
			// finishes loading, including pages reached by links or by going back.
			wv_tool.loadUrl("javascript:detectDevice('" + type + "')");
			loadingDialog.cancel();
			if(isSuccess){
				isSuccess=true;
			}else{
				isSuccess=false;
			}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;

		}

	}

}
