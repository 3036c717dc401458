/*
 * Shows stores near the device and lets the user ask to join one. Setup starts a Baidu location
 * client that reports every 2000 ms. The first fix starts the first page load, and later fixes
 * only update the coordinates that later requests send. Pulling down reloads from page 1, pulling
 * up appends the next page, and tapping join on a row posts that store's id. After a successful
 * join, or result code 11 from the search or scan screens, the "type" extra decides whether
 * MainActivity opens or this screen closes.
 */
package com.bridevio.expert.activity.stores;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.list.baseAdapter.SearchStoresBase;
import com.bridevio.expert.list.data.SearchStoresData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyListView;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchStoresActivity extends BaseActivity implements
		View.OnClickListener, SearchStoresBase.JoinStoresInterface, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.lla_search)
	LinearLayout lla_search;
	@ViewInject(R.id.lla_scan)
	LinearLayout lla_scan;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.list_searchstores)
	MyListView list_searchstores;

	/**
	 * listdata is the one list given to the adapter: RequestData clears it and appends to it in
	 * place, and setJoinStores indexes into it by row position.
	 */
	SearchStoresBase mSearchStoresBase;
	SearchStoresData mSearchStoresData;
	List<SearchStoresData.StoreList> listdata = new ArrayList<SearchStoresData.StoreList>();

	/**
	 * page is the next page number to request. It starts at 1, goes up by one only when a response
	 * carries a non-null store list, and onHeaderRefresh sets it back to 1.
	 */
	private int page = 1;
	/**
	 * state stays 0 until the first location fix starts the first load, then stays 1 so that later
	 * fixes do not reload.
	 */
	private int state = 0;

	/**
	 * type comes from the launching intent's "type" extra. "1" sends the user on to MainActivity
	 * after a join, a result or the title return button, and any other value closes the screen or
	 * shows a dialog instead.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_searchstores);
		ViewUtils.inject(this);
		Util = new FieldHolds(SearchStoresActivity.this, "expert");
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("加入门店");

		type = getIntent().getStringExtra("type");

		mPullToRefreshView.setType(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		mSearchStoresBase = new SearchStoresBase(this);
		mSearchStoresBase.setListData(listdata);
		list_searchstores.setAdapter(mSearchStoresBase);

		lla_search.setOnClickListener(this);
		lla_scan.setOnClickListener(this);

		// Loading does not start here; it waits for the first location callback so that the first
		// request carries coordinates from a fix.
		setPositioning();
	}

	/**
	 * type true clears the list before the request, and false keeps the rows so the next page is
	 * appended. loading is 0 for the first load, which shows the dialog, 1 for a header pull and 2
	 * for a footer pull. onLoad uses it to end the matching refresh on success, failure and
	 * not-logged alike.
	 */
	private void RequestData(final boolean type, final int loading) {
		loadingDialog = LoadDialog.createLoadingDialog(SearchStoresActivity.this);
		if (loading == 0)
			loadingDialog.show();
		if (type) {
			// The list is cleared before any response arrives, so a failed reload leaves it empty.
			listdata.clear();
			mSearchStoresBase.notifyDataSetChanged();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.NearbySstores;
		RequestParams params = new RequestParams();
		// Keywords and region_id are sent empty; only the coordinates, the page and num, at 10
		// rows per page, carry values.
		params.put("keywords", "");
		// Before any fix arrives these are 0 and are sent as "0.0".
		params.put("latitude", Latitude + "");
		params.put("longitude", Longitude + "");
		params.put("region_id", "");
		params.put("num", "10");
		params.put("page", page + "");
		params.put("token", Util.getString("token", ""));
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				mSearchStoresData = new Gson().fromJson(data, SearchStoresData.class);
				// A null store_list leaves both the list and page unchanged, so the next footer
				// pull asks for the same page again.
				if (mSearchStoresData.getStore_list()!=null) {
					listdata.addAll(mSearchStoresData.getStore_list());
					mSearchStoresBase.setListData(listdata);
					mSearchStoresBase.notifyDataSetChanged();
					page += 1;
				}
				onLoad(loading);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				onLoad(loading);
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
				onLoad(loading);
			}
		});
	}

	// 加入门店
	private void JoinSstoreData(final String sstore_id,
			final String sstore_name) {
		// Unlike RequestData, this always shows the loading dialog.
		loadingDialog = LoadDialog.createLoadingDialog(SearchStoresActivity.this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.JoinSstore;
		RequestParams params = new RequestParams();
		params.put("sstore_id", sstore_id);
		System.out.println("----params----" + params);
		HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// The join status "1" and the store's name and id are saved before the type check,
				// so they are kept on both branches.
				Util.saveString("join_store_status", "1");
				Util.saveString("sstore_name", sstore_name);
				Util.saveString("sstore_id", sstore_id);
				// type "1" opens MainActivity with menu_type "0". Any other value stays on this
				// screen and shows a dialog saying the request waits for the owner's approval.
				if (type.equals("1")) {
					Bundle bd=new Bundle();
					bd.putString("menu_type", "0");
					gotoActivityWithData(SearchStoresActivity.this, MainActivity.class, bd, true);
				}else {
					LoadDialog.Dialog(SearchStoresActivity.this, "申请成功，正在等待店主审核！", true);
				}
				
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				// The text passed to setFailure is shown in the dialog, and none of the join
				// values are saved.
				LoadDialog
						.Dialog(SearchStoresActivity.this, data, false);
			}

		});
	}

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClientOption option;

	/**
	 * These hold the last reported coordinates and stay 0 until the first fix. RequestData and the
	 * search button read them.
	 */
	private double Latitude = 0;
	private double Longitude = 0;

	/**
	 * Holds the city from the latest fix with 市 removed; for example, "X市" is stored as "X".
	 */
	private String cityName = "";

	/**
	 * The 2000 ms scan span keeps onReceiveLocation firing until onDestroy stops the client, so
	 * later pulls send current coordinates.
	 */
	private void setPositioning() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * It is called on every fix, and null fixes are ignored.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					// The coordinates and the first load come before the city, so a fix whose
					// getCity() is null still counts.
					Latitude = location.getLatitude();
					Longitude = location.getLongitude();
					// Only the first fix starts a load, with a cleared list and the loading dialog
					// shown.
					if (state == 0) {
						state += 1;
						RequestData(true, 0);
						
					}
					cityName = location.getCity().replace("市", "");
				} catch (Exception e) {
					System.out.println();
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client ends the periodic location callbacks started in setPositioning.
		mLocClient.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used for both SearchActivity and ScanActivity, so result code 11 from
		// either one is handled the same way, following type as a successful join does.
		if (requestCode == 1 && resultCode == 11) {
			if (type.equals("1")) {
				Bundle bd=new Bundle();
				bd.putString("menu_type", "0");
				gotoActivityWithData(SearchStoresActivity.this, MainActivity.class, bd, true);
			}else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Bundle bd = new Bundle();
		switch (v.getId()) {
		case R.id.lla_search: // 搜索
			// Coordinates are passed as strings, which are "0.0" if no fix has arrived yet.
			bd.putString("Latitude", Latitude + ""); // 纬度
			bd.putString("Longitude", Longitude + ""); // 经度
			gotoActivityWithDataForResult(SearchStoresActivity.this, SearchActivity.class, bd, 1, false);
			break;
		case R.id.lla_scan: // 扫一扫
			gotoActivityForResult(SearchStoresActivity.this, ScanActivity.class, 1,false);
			break;
		case R.id.imgV_title_return: // 返回
			if (type.equals("1")) {
				bd.putString("menu_type", "0");
				gotoActivityWithData(SearchStoresActivity.this, MainActivity.class, bd, true);
			}else {
				finish();
			}
			break;
		}
	}

	/**
	 * loading 0 needs no completion call, since the first load shows only the dialog and no
	 * refresh header or footer.
	 */
	private void onLoad(int loading) {
		if (loading == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loading == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always opens MainActivity with menu_type "0" whatever type is, unlike the
		// title return button, and the event still goes to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Bundle bd=new Bundle();
			bd.putString("menu_type", "0");
			gotoActivityWithData(SearchStoresActivity.this, MainActivity.class, bd, true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting page before RequestData(true, 1) makes the reload start again from page 1 with
		// an empty list.
		page = 1;
		RequestData(true, 1);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Appends the next page, whose number the last successful response already advanced.
		RequestData(false, 2);
	}

	@Override
	public void setJoinStores(int position) {
		// position is the adapter row, and it matches an index in listdata because the adapter was
		// given that same list.
		SearchStoresData.StoreList mSearchStoresData = listdata.get(position);
		JoinSstoreData(mSearchStoresData.getStore_id(), mSearchStoresData.getStore_name());
	}

}
