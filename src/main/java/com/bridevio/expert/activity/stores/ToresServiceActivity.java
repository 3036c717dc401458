/*
 * Shows the store's services grouped in a list and opens a detail screen for a tapped service. The
 * only load runs from onCreate. The response is a JSON array, each element is parsed into a
 * ToresServiceData group, groups with a null service list are dropped, and the rest go to the
 * adapter. A tap reports a group index and a child index, which select the Service_data passed to
 * ToresServiceDetailsActivity. The pull-to-refresh listeners are registered, but their handlers
 * start no request.
 */
package com.bridevio.expert.activity.stores;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.ToresServiceBase;
import com.bridevio.expert.list.data.ToresServiceData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ToresServiceActivity extends BaseActivity implements
		View.OnClickListener, ToresServiceBase.storesInterface, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.list_toresservice)
	ListView list_toresservice;

	public ToresServiceBase toresServiceBa;
	ToresServiceData mToresService;

	/**
	 * The adapter holds this same list object, so clearing it or adding to it here changes what
	 * the adapter shows after notifyDataSetChanged.
	 */
	List<ToresServiceData> listData = new ArrayList<ToresServiceData>();

	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_toresservice);
		ViewUtils.inject(this);
		Util = new FieldHolds(ToresServiceActivity.this, "expert");
		Initialize();
		RequestData(true, 0);
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("门店服务");

		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		toresServiceBa = new ToresServiceBase(this);
		toresServiceBa.setListData(listData);
		list_toresservice.setAdapter(toresServiceBa);
	}

	/**
	 * Only the token is sent, with no paging. type true clears the list first, loading 0 shows the
	 * dialog, and onLoad ends the header or footer refresh for 1 or 2.
	 */
	private void RequestData(boolean type, final int loading) {
		loadingDialog = LoadDialog.createLoadingDialog(ToresServiceActivity.this);
		if (loading == 0)
			loadingDialog.show();
		if (type) {
			listData.clear();
			toresServiceBa.notifyDataSetChanged();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Stores_services_list;
		RequestParams params = new RequestParams();
		params.put("token", Util.getString("token", ""));
		System.out.println("----params----" + params);
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// If parsing throws, the catch drops the error with the dialog already closed, but
				// the adapter is not updated and onLoad is not called.
				try {
					// Each array element is parsed on its own; for example, a three-element array
					// whose second group has a null service list yields two groups.
					JSONArray arr=new JSONArray(data);
					for (int i = 0; i < arr.length(); i++) {
						mToresService = new Gson().fromJson(arr.getString(i), ToresServiceData.class);
						if (mToresService.getService_list()!=null) {
							listData.add(mToresService);
						}
					}
					toresServiceBa.setListData(listData);
					toresServiceBa.notifyDataSetChanged();
					onLoad(loading);
					page += 1;
				} catch (Exception e) {
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				// The failure text is shown as a toast before the refresh ends.
				ShowToast(data);
				onLoad(loading);
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
				onLoad(loading);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return: // 返回
			finish();
			break;

		}
	}

	@Override
	public void storesDetails(int position, int childPosition) {
		Bundle bd = new Bundle();
		// position picks the group and childPosition picks the service in it.
		bd.putSerializable("data", listData.get(position).getService_list().get(childPosition));
		gotoActivityWithDataForResult(ToresServiceActivity.this, ToresServiceDetailsActivity.class, bd, 1, false);
	}

	private void onLoad(int loading) {
		if (loading == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loading == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * Both handlers are empty, so a pull in either direction starts no request.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}
}
