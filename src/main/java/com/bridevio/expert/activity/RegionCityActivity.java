/*
 * Shows the cities of one province that arrives as the "data" extra. A tap on a city saves its
 * display name and id to the "expert" preferences, calls Session.setRegion and closes the screen.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.baseAdapter.RegionCityBase;
import com.bridevio.expert.list.data.RegionProvinceData;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressWarnings("deprecation")
public class RegionCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	public RegionCityBase cityBa;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_region_city);
		ViewUtils.inject(this);
		// Util is used later by onItemClick to save the choice.
		Util = new FieldHolds(RegionCityActivity.this, "expert");
		Initialize();
	}

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.list_province)
	ListView list_province;

	RegionProvinceData.province data;

	private void Initialize() {

		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("选择开户行所在省");
		// The "data" extra is required; without it, data.getCities() below throws.
		data = (RegionProvinceData.province) getIntent().getSerializableExtra("data");
		list_province.setOnItemClickListener(this);
		cityBa = new RegionCityBase(this);
		list_province.setAdapter(cityBa);
		cityBa.setListData(data.getCities());
		cityBa.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If the city has the same name as its province, the city name alone is stored. Otherwise
		// the two are joined: province "A" with city "B" gives "AB", while province "A" with city
		// "A" gives "A".
		if (data.getName().equals(data.getCities().get(position).getName()))
		{
			Util.saveString("region", data.getCities().get(position).getName());
			Util.saveString("regionId", data.getCities().get(position).getId());
		} else
		{
			Util.saveString("region", data.getName()
					+ data.getCities().get(position).getName());
			Util.saveString("regionId", data.getCities().get(position).getId());
		}
		// Called only after both "region" and "regionId" have been written.
		Session.getinstance().setRegion();
		finish();
	}
}
