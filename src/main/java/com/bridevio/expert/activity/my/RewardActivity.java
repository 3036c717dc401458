/*
 * Loads the reward terms from the server when the screen opens and parses the response with Gson
 * into RewardData. The title goes into a text view, and the content is shown as HTML in a WebView
 * after entity text is turned back into characters.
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
import com.bridevio.expert.list.data.RewardData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.view.LoadDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class RewardActivity extends BaseActivity implements OnClickListener
{
	@ViewInject(R.id.imgV_title_return)    ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)        TextView tv_title_name;
	@ViewInject(R.id.wv_reward)            WebView wv_reward;
	@ViewInject(R.id.tv_reward_title)      TextView tv_reward_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_reward);
		ViewUtils.inject(this);
		
		Initialize();
	}

	private void Initialize() 
	{
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("奖励条款");
		
		RequestData();	
	}
	private void RequestData() 
	{
		loadingDialog = LoadDialog.createLoadingDialog(RewardActivity.this);
		loadingDialog.show();					
		
		String Url;		
		Url = HttpUrl.HTTP_SERVER + HttpUrl.Reward;	
		
		RequestParams params = new RequestParams();	

		HttpGet.getParams(Url, RewardActivity.this, params, new HttpgetData(){

			@Override
			public void sethttpData(String data) 
			{			
				loadingDialog.cancel();			
                // Any parse or display error is swallowed, which leaves the title and the page
                // empty.
                try {
                	rewardData = new Gson().fromJson(data, RewardData.class);   
                	tv_reward_title.setText(rewardData.getTitle());
                	localHtmlZh(rewardData.getContent());
				} catch (Exception e) {
				}                
			}
			
			@Override
			public void setFailure(String data) 
			{
				loadingDialog.cancel();				
				System.out.println("-----获取数据异常-----"+data);
			}
			
			@Override
			public void setNotLogged() 
			{
				loadingDialog.cancel();				
			}});
	}
	private String mimeType = "text/html";
	private String encoding = "utf-8";
	private void localHtmlZh(String content) 
	{
		try {
			 // The replacements match fragments without a leading ampersand; for example,
			 // "lt;pgt;Hilt;/pgt;" becomes "<p>Hi</p>". "amp;" is handled after the angle
			 // brackets, so "amp;lt;" becomes "&<".
			 content = content.replace("lt;", "<");
			 content = content.replace("gt;", ">");
			 content = content.replace("amp;", "&");
			 content = content.replace("nbsp;", " ");
			 content = content.replace("quot;", "\"");
			 content = content.replace("copy;", "@");
    		 // The charset is given inside the MIME type string, so the WebView decodes non-ASCII
    		 // text as UTF-8.
    		 wv_reward.loadData(content, "text/html; charset=utf-8", "utf-8");
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		//返回
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
	RewardData rewardData;
}
