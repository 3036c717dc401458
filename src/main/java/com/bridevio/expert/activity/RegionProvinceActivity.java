/*
 * Lists provinces parsed from the bundled area.json, under a header row that shows the device's
 * current province and city from the Baidu LocationClient. Tapping a province opens
 * RegionCityActivity for its cities. Tapping the header saves the located region directly if it
 * matches an entry. The activity observes Session and closes on an update whose action is 50.
 * Location scans repeat until onDestroy stops the client.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bridevio.expert.R;
import com.bridevio.expert.list.baseAdapter.RegionProvinceBase;
import com.bridevio.expert.list.data.RegionProvinceData;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

@SuppressWarnings("deprecation")
public class RegionProvinceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	public RegionProvinceBase provinceBa;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_region_province);
		ViewUtils.inject(this);
		Util = new FieldHolds(RegionProvinceActivity.this, "expert");
		Initialize();
		// Registered after Initialize and removed in onDestroy.
		Session.getinstance().addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// The cast assumes every Session notification carries a SessionInfo.
		SessionInfo info = (SessionInfo) data;
		if (info.getAction() == 50) {
			finish();
		}
	}

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.list_province)
	ListView list_province;

	/**
	 * Starts empty so that SortingArea and onItemClick see a valid list before the asset is
	 * parsed.
	 */
	List<RegionProvinceData.province> listData = new ArrayList<RegionProvinceData.province>();

	private void Initialize() {

		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("选择开户行所在省");
		View headView = LayoutInflater.from(this).inflate(
				R.layout.activity_region_province_top, null);
		lla_address = (LinearLayout) headView.findViewById(R.id.lla_address);
		lla_address.setOnClickListener(this);
		tv_address = (TextView) headView.findViewById(R.id.tv_address);
		// The header is added before setAdapter, the order that older ListView versions require.
		list_province.addHeaderView(headView);
		pb_positioning = (ProgressBar) headView
				.findViewById(R.id.pb_positioning);
		list_province.setOnItemClickListener(this);
		provinceBa = new RegionProvinceBase(this);
		list_province.setAdapter(provinceBa);

		// The province data is loaded before positioning starts, so listData is filled by the time
		// a location can be matched.
		getRegionData();
		setPositioning();
	}

	private RegionProvinceData mProvinceData;

	public void getRegionData() {

		try {

			InputStream is = getAssets().open("area.json"); // 得到数据资源
			// The buffer is sized by available(), and a single read fills it with the whole asset.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			String data = new String(buffer, "UTF-8");
			System.out.println("----dq----" + data);
			mProvinceData = new Gson().fromJson(data, RegionProvinceData.class);

			listData = mProvinceData.getData();

			provinceBa.setListData(listData);
			provinceBa.notifyDataSetChanged();
		} catch (IOException e) {

			// An IOException is rethrown unchecked, so onCreate fails if the asset cannot be read.
			throw new RuntimeException(e);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header row, so list positions are one ahead of listData: position 3
		// maps to index 2.
		if (position > 0) {
			Bundle bd = new Bundle();
			bd.putSerializable("data", listData.get(position - 1));
			gotoActivityWithDataForResult(RegionProvinceActivity.this,
					RegionCityActivity.class, bd, 1, false);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lla_address:
			SortingArea();
			break;
		case R.id.imgV_title_return:
			finish();
			break;

		default:
			break;
		}
	}

	LinearLayout lla_address;

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			try {
				// The suffix characters are stripped so the names can be compared with list
				// entries in SortingArea. A null province or city throws here, and the catch
				// leaves the progress bar showing.
				Province = location.getProvince().replace("省", "");
				cityName = location.getCity().replace("市", "");
				Latitude = location.getLatitude();
				Longitude = location.getLongitude();
				pb_positioning.setVisibility(View.GONE);
				tv_address.setText(Province + cityName);
			} catch (Exception e) {
				System.out.println();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClientOption option;

	ProgressBar pb_positioning;
	TextView tv_address;
	private double Latitude = 0;
	private double Longitude = 0;
	private String cityName = "";
	private String Province = "";
	private String regionId = "";

	/**
	 * Turns on GPS, requests bd09ll coordinates, scans every 2000 ms and asks for full address
	 * data so that getProvince and getCity are filled.
	 */
	private void setPositioning() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.getinstance().deleteObserver(this);
		// Stops the repeating location scans that setPositioning started.
		mLocClient.stop();
	}

	/**
	 * Does nothing until a location has filled both names. It then matches the province and then
	 * the city, case-insensitively, and saves province plus city under "region" along with the
	 * city id before finishing. With no match, nothing is saved and the screen stays open.
	 */
	private void SortingArea() {
		if (cityName.equalsIgnoreCase("") || Province.equalsIgnoreCase("")) {
			return;
		}

		for (int i = 0; i < listData.size(); i++) {
			if (Province.equalsIgnoreCase(listData.get(i).getName())) {
				for (int k = 0; k < listData.get(i).getCities().size(); k++) {
					if (cityName.equalsIgnoreCase(listData.get(i).getCities()
							.get(k).getName())) {
						regionId = listData.get(i).getCities().get(k).getId();
						System.out.println("---Province---" + regionId
								+ "------"
								+ listData.get(i).getCities().get(k).getName());
						Util.saveString(
								"region",
								listData.get(i).getName()
										+ listData.get(i).getCities().get(k)
												.getName());
						Util.saveString(
								"regionId",
								listData.get(i).getCities().get(k).getId());
						finish();
					}
				}
			}
		}
	}

}
