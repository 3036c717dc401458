/*
 * Displays one red packet handed over by the list screen and lets the user share a link to it.
 * Initialize reads the "data" extra and fills in the amount and the description. It also builds a
 * claimed-count line whose two numeric runs are coloured by character offsets. onClick builds a
 * share link from the packet id and opens a share window at the bottom of the main layout. The
 * share text uses the store name stored under "sstore_name", which SearchActivity saves after a
 * join request succeeds.
 */
package com.bridevio.expert.activity.stores;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.RedPacketData;
import com.bridevio.expert.popwindow.SelectShareWindow;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RedPacketDetailsActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.btn_share)
	Button btn_share; // 分享
	@ViewInject(R.id.tv_totalAmount)
	TextView tv_totalAmount; // 红包金额
	@ViewInject(R.id.tv_content)
	TextView tv_content; // 红包介绍
	@ViewInject(R.id.tv_way)
	TextView tv_way; // 领取方式
	@ViewInject(R.id.tv_redPacket_type)
	TextView tv_redPacket_type; // 红包类型
	@ViewInject(R.id.tv_redPacket_state)
	TextView tv_redPacket_state; // 红包状态
	SelectShareWindow menuWindow;
	/**
	 * Share link, rebuilt on each share tap from a base address plus the bonus id.
	 */
	private String bonus_http;
	RedPacketData.Data mdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_redpacket_details);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize(); // 初始化
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("红包");

		btn_share.setOnClickListener(this);

		// The caller must supply this extra, since mdata is used immediately below.
		mdata = (RedPacketData.Data) getIntent().getSerializableExtra("data");

		tv_totalAmount.setText(mdata.getBonus_total_price());
		tv_content.setText(mdata.getDescription());

		// Built as the three-character prefix, line/total counts, the three characters "个,共",
		// line/total prices, then "元"; the span offsets below depend on exactly this order and
		// these prefix lengths.
		String state = "已领取" + mdata.getBonus_line_num() + "/"
				+ mdata.getBonus_total_num() + "个,共"
				+ mdata.getBonus_line_price() + "/"
				+ mdata.getBonus_total_price() + "元";
		SpannableString mSpannableA = new SpannableString(state);
		// Orange span from index 3, just after the prefix, to the end of the counts: e.g. line "2"
		// and total "10" give 3 to 7, covering "2/10". All four getters must return non-null
		// strings because length() is called on each.
		mSpannableA.setSpan(
				new ForegroundColorSpan(0xFFFF6501),
				3,
				4 + mdata.getBonus_line_num().length()
						+ mdata.getBonus_total_num().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Red span starting after the counts and the three characters "个,共" and ending just before
		// "元": with counts "2"/"10" and prices "5.00"/"20.00" it runs from 10 to 20, covering
		// "5.00/20.00".
		mSpannableA.setSpan(
				new ForegroundColorSpan(0xFFE60014),
				4 + mdata.getBonus_line_num().length()
						+ mdata.getBonus_total_num().length() + 3,
				8 + mdata.getBonus_line_num().length()
						+ mdata.getBonus_total_num().length()
						+ mdata.getBonus_line_price().length()
						+ mdata.getBonus_total_price().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_redPacket_state.setText(mSpannableA);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.btn_share:
			if ("http://upload.shop.example/".startsWith("http://upload.shop.example/")) {
				bonus_http = "http://h5.shop.example/iCar/packet/shop/index.html?bonus_id=";
			} else if ("http://upload.shop.example/"
					.startsWith("http://test.shop.example/fengche/")) {
				bonus_http = "http://test.h5.shop.example/iCar/packet/shop/index.html?bonus_id=";
			} else if ("http://upload.shop.example/"
					.startsWith("http://192.168.1.206/upload/")) {
				bonus_http = "http://192.168.1.206/imall/test.h5.shop.example/iCar/packet/shop/index.html?bonus_id=";
			} else {
				bonus_http = "http://192.168.1.206/imall/test.h5.shop.example/iCar/packet/shop/index.html?bonus_id=";
			}
			// The bonus id completes the trailing bonus_id query parameter of the chosen base
			// address.
			bonus_http = bonus_http + mdata.getBonus_id();
			menuWindow = new SelectShareWindow(this);
			// Anchored to the view with id main in this layout, centered horizontally at the
			// bottom.
			menuWindow.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			menuWindow.setData(
					"点击领取红包",
					Util.getString("sstore_name", "") + "送红包了，赶紧去领",
					bonus_http, R.drawable.ic_launcher);
			break;

		default:
			break;
		}
	}
}
