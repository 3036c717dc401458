/*
 * Displays one store service passed in the launching intent under "data" as a Service_data object.
 * It shows the name, the price prefixed with ¥, the content in two text views and the photo in the
 * icon through ImageLoad. The title return button is the only handled click, and it closes the
 * screen.
 */
package com.bridevio.expert.activity.stores;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.ToresServiceData;
import com.bridevio.expert.tool.http.service.ImageLoad;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ToresServiceDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.im_icon)
	ImageView im_icon;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_information)
	TextView tv_information;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.tv_content)
	TextView tv_content;

	ToresServiceData.Service_data mdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_toresservice_details);
		ViewUtils.inject(this);
		Util = new FieldHolds(ToresServiceDetailsActivity.this, "expert");
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("服务简介");
		
		// Reads the Service_data that ToresServiceActivity puts in the bundle under "data", and
		// every field shown below comes from it.
		mdata = (ToresServiceData.Service_data) getIntent().getSerializableExtra("data");
		tv_name.setText(mdata.getService_name());
		tv_price.setText("¥" + mdata.getService_price());
		tv_information.setText(mdata.getService_content());
		ImageLoad.loadImage(mdata.getService_photo(), im_icon);
		// tv_content gets the same text as tv_information, indented by two leading tabs.
		tv_content.setText("\t\t" + mdata.getService_content());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return: // 返回
			finish();
			break;

		}
	}
}
