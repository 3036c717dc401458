/*
 * Shows one in-site message passed in by the list screen: its subject, formatted time and HTML
 * body in a WebView. If the message is not yet read, it posts the message id to mark it read. On
 * success it sets result 8, which the list screen takes as the signal to reload.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.RewardData;
import com.bridevio.expert.list.data.StandInsideLetterData;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class StandInsideLetterDetailsActivity extends BaseActivity implements View.OnClickListener{
	/* 标题栏 */
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	/* 控件 */
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_reward_title)
	TextView tv_reward_title;
	@ViewInject(R.id.wv_reward)
	WebView wv_reward;

	RewardData rewardData;
	StandInsideLetterData.Data data;
	String content = "";
	private String mimeType = "text/html";
	private String encoding = "utf-8";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_standinsideletter_details);
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		/* 标题栏 */
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("站内通知");
		/* 控件 */
		data = (com.bridevio.expert.list.data.StandInsideLetterData.Data) getIntent().getSerializableExtra("data");
		tv_reward_title.setText(data.getSubject());
		tv_time.setText(TimeConversion.getStrTime(data.getDateline(), false));
		content = data.getContent();
		// Turns entity-like fragments back into characters before rendering. Example: "lt;bgt;Hi"
		// becomes "<b>Hi".
		content = content.replace("lt;", "<");
		content = content.replace("gt;", ">");
		content = content.replace("amp;", "&");
		content = content.replace("nbsp;", " ");
		content = content.replace("quot;", "\"");
		content = content.replace("copy;", "@");
		localHtmlZh(content); // 显示网页
		// Only unread messages are posted, so reopening a read one sends nothing and the list is
		// not reloaded.
		if (!data.getHad_read()) {
			RequestData();
		}
	}

	/***************************************************************************************************
	 * 
	 * function：显示中文
	 * 
	 * */
	private void localHtmlZh(String data) {
		// A loading error is only printed, and the title and time set above remain.
		try {
			// Loaded as text with its encoding, not as a data URL, so a "#" or "%" in the HTML stays
			// as written and Chinese text renders correctly.
			wv_reward.loadDataWithBaseURL(null, data, mimeType, encoding, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void RequestData() {
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.SetSead;
		System.out.println("------Url----" + Url);
		RequestParams params = new RequestParams();
		params.put("id", data.getId());
		HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() {
			@Override
			public void sethttpData(String data) {
				// Result 8 makes the list screen reload from page 1 when this screen finishes.
				setResult(8);
			}

			@Override
			public void setFailure(String data) {
				// On failure no result is set, so the list is not reloaded and keeps the message's
				// earlier read state.
				System.out.println();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 标题栏 */
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
}
