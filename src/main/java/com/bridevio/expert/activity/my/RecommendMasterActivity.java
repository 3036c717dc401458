/*
 * Shows a recommendation page whose title, text and code image are chosen by the launching intent.
 * It also offers a share popup filled from the same intent's extras.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.popwindow.SelectShareWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RecommendMasterActivity extends BaseActivity implements OnClickListener
{
	@ViewInject(R.id.imgV_title_return)    ImageView imgV_title_return;
	@ViewInject(R.id.imgV_title_operation) ImageView imgV_title_operation;
	@ViewInject(R.id.tv_title_name)        TextView tv_title_name;
	
	@ViewInject(R.id.im_code)              ImageView im_code;
	@ViewInject(R.id.tv_introduce)         TextView tv_introduce;	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_recommend_master);
		ViewUtils.inject(this);
		
		Initialize();
	}

	private void Initialize() 
	{
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		
		imgV_title_operation.setImageResource(R.drawable.title_share);
		imgV_title_operation.setVisibility(View.VISIBLE);
		imgV_title_operation.setOnClickListener(this);
		
		tv_title_name.setText(getIntent().getStringExtra("title"));
		tv_introduce.setText(getIntent().getStringExtra("introduce"));	
		// The "type" extra must be present: "1" selects the master code image and any other value
		// selects the quick one. If the extra is missing, getStringExtra returns null and the
		// equals call throws.
		if (getIntent().getStringExtra("type").equals("1")) 
		{
			im_code.setImageResource(R.drawable.code_master);	
		}
		else {
			im_code.setImageResource(R.drawable.code_quickly);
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
		//分享             		
		case R.id.imgV_title_operation:
		  getIntent().getExtras();
		  menuWindow = new SelectShareWindow(RecommendMasterActivity.this);
		  menuWindow.showAtLocation((View) RecommendMasterActivity.this.findViewById(R.id.main), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
		  // The share content comes entirely from the extras "name", "content", "rul" and the int
		  // "icon", read each time the popup opens.
		  menuWindow.setData(getIntent().getStringExtra("name"), getIntent().getStringExtra("content"),getIntent().getStringExtra("rul"), getIntent().getExtras().getInt("icon"));
			break;
		}
	}
	//为弹出窗口实现监听类
	SelectShareWindow menuWindow;
}
