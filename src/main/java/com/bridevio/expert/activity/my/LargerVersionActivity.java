/*
 * Shows a single image, whose location comes from the file extra, under a preview title; the back
 * arrow closes the screen.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.tool.http.service.ImageLoad;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 我的---预览图片
 */
public class LargerVersionActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.im_icon)
	ImageView im_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_largerversion);
		ViewUtils.inject(this);
		// The extra is read after injection, so im_icon already exists when ImageLoad receives it.
		// The field's empty initial value is always overwritten here, with null when the extra is
		// missing.
		file = getIntent().getStringExtra("file");
		ImageLoad.loadImage(file, im_icon);

		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);

		tv_title_name.setText("预览图片");
	}

	String file = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
}
