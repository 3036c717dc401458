/*
 * Shows a paged list of settlement detail entries fetched from the server. onCreate binds the
 * views and calls Initialize, which wires the title bar, the pull-to-refresh view and the
 * SettlementBase adapter, then starts the first load. obtainData sends the current page number,
 * parses the JSON reply into SettlementDetailData and appends its entries to listData, which the
 * adapter displays. A header pull resets page to 1 and replaces the list, a footer pull asks for
 * the next page and appends, and onLoad stops whichever indicator started the request.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.SettlementBase;
import com.bridevio.expert.list.data.SettlementDetailData;
import com.bridevio.expert.tool.http.service.HttpGet;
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

public class SettlementDetailActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	/* 标题栏 */
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	/* 结算明细 */
	@ViewInject(R.id.list_detail)
	MyListView list_detail;
	private SettlementBase mSettlementBase;
	/**
	 * Holds the entries from every page loaded since the last clear; this same list is handed to
	 * the adapter after each reply.
	 */
	List<SettlementDetailData.Data> listData = new ArrayList<SettlementDetailData.Data>();
	private SettlementDetailData mSettlementData;
	/* 下拉刷新 */
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	/* 数据加载 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests a window without a title bar; Android accepts this only before setContentView,
		// which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_settlementdetail);
		Util = new FieldHolds(this, "expert");
		// Fills the @ViewInject fields from the layout just set; Initialize uses those fields, so
		// this call must stay before it.
		ViewUtils.inject(this);
		Initialize();
	}
	private void Initialize() {
		/* 标题栏 */
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("结算明细");
		/* 下拉刷新 */
		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		/* 结算明细 */
		mSettlementBase = new SettlementBase(this);
		list_detail.setAdapter(mSettlementBase);
		/* 数据 */
		mSettlementData = new SettlementDetailData();
		obtainData(true,0);
	}
	/**
	 * type true clears listData before the request, so the reply replaces the list; false appends
	 * to it. loading 0 is the first load and shows the dialog, 1 is a header pull and 2 is a
	 * footer pull; onLoad stops the matching indicator.
	 */
	private void obtainData(final boolean type,final int loading) {
		// A new dialog is built on every call, but only the first load shows it; pull refreshes
		// rely on the refresh indicator instead.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.AccountDetail;
		System.out.println("------Url----"+Url);
		RequestParams params=new RequestParams();
		// Sends the page counter as text. Example: after the first reply page is 2, so a footer
		// pull asks for page 2 and appends, while a header pull resets it to 1 first.
		params.put("page", page+"");
		if (type) {
			listData.clear();
			mSettlementBase.notifyDataSetChanged();
		}
		HttpGet.getParamsToken(Url,SettlementDetailActivity.this,params,new HttpGet.HttpgetData() {
			
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					mSettlementData = new Gson().fromJson(data,
							SettlementDetailData.class);
					if (mSettlementData.getAccount_detail_list() != null) {
						listData.addAll(mSettlementData.getAccount_detail_list());
						mSettlementBase.setListData(listData);
						mSettlementBase.notifyDataSetChanged();
						// Advances only after a non-null list has arrived, so a reply without
						// entries lets the next footer pull ask for the same page again.
						page++;
					}
					onLoad(loading);
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse still stops the indicator; the page number is
					// unchanged, and the list stays as it was apart from a clear already done for
					// a replace.
					onLoad(loading);
				}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 标题栏 */
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}

	/***
	 * 下来 停止刷新
	 */
	private void onLoad(int loading) {
		// loading 0 matches neither branch, because the first load shows the dialog rather than a
		// refresh indicator.
		if (loading ==1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if(loading == 2){
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		obtainData(true, 1);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		obtainData(false, 2);

	}

}
