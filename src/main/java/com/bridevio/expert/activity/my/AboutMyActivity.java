/*
 * Shows an about page: after the views are injected and the title bar is set up, it asks the
 * server for the page with the saved token and loads the first item of the returned JSON array
 * into the WebView. A loading dialog is shown for the request and closed in each of the three
 * callbacks.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * About us
 * 
 */
public class AboutMyActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	
	@ViewInject(R.id.wv_tool)
	WebView wv_tool;//展示详细Web的控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Fills the @ViewInject fields; Initialize uses them, so this must come first.
		ViewUtils.inject(this);
		// Opens the "expert" key-value store; getAboutPage reads the login token from it.
		Util = new FieldHolds(this,"expert");
		Initialize();
	}
	
	private void Initialize(){
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("关于我们");
		getAboutPage();
	}
	
	/********************************************************************************/
	//获得关于我们的内容
	private void getAboutPage(){	
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER+HttpUrl.About;
		RequestParams params = new RequestParams();
		// If no token is stored, an empty string is sent.
		params.put("token", Util.getString("token", ""));
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {
			
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					// The body must be a JSON array whose first item is the page URL; a body that
					// isn't an array, or an empty array, throws JSONException, which is printed,
					// and the WebView stays blank.
					JSONArray jsonArray = new JSONArray(data);
					wv_tool.loadUrl(jsonArray.get(0).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
			}
			
			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}
		});
	}
	
	/****************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
	
	
	/**
	 * Loads each URL the page navigates to in the same WebView and returns true to mark the load
	 * as handled.
	 */
	class webViewClient extends WebViewClient{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	view.loadUrl(url);
	    	return true;
	    }

	}



}
