/*
 * Lists standard-process entries page by page and opens one in the detail screen when tapped.
 * getStandard sends only the page number, appends the parsed ChildData items to listData, and
 * advances page when items came back. A pull-down resets page to 1 and clears the list, and a
 * pull-up fetches the next page on top of what is shown. The loading argument picks between the
 * modal dialog (0) and ending the header (1) or footer (2) refresh animation.
 */
package com.bridevio.expert.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.StandardBase;
import com.bridevio.expert.list.data.StandardData;
import com.bridevio.expert.list.data.StandardData.ChildData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyListView;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.bridevio.expert.tool.view.PullToRefreshView.OnFooterRefreshListener;
import com.bridevio.expert.tool.view.PullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

//标准化流程
public class StandardActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

    @ViewInject (R.id.imgV_title_return)
	ImageView imgV_title_return;
    @ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
    @ViewInject(R.id.list_standard)
	MyListView list_standard;
    @ViewInject (R.id.refresh_view)
    PullToRefreshView mPullToRefreshView;
	
	
	StandardData mStandardData;
	StandardBase mStandard;
	/**
	 * Shared with StandardBase and indexed by position on item click, so it holds exactly the rows
	 * the adapter shows.
	 */
	List<ChildData> listData = new ArrayList<StandardData.ChildData>();
	
	/**
	 * Next page to request, starting at 1; after the first page loads it is 2.
	 */
	int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_standard);
		// Fills the @ViewInject fields; they are null until this runs, so Initialize must follow
		// it.
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");

		Initialize();
		
	}
	private void Initialize() {
		
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("蓝桥标准");
		
		
		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mStandard = new StandardBase(this);
		mStandard.setListData(listData);
		list_standard.setAdapter(mStandard);
		list_standard.setOnItemClickListener(this);
		
		// First load: clears the list and shows the modal dialog.
		getStandard(true, 0);
		
	}
	
	/**
	 * type true clears the list before the request for a fresh start; false appends to it.
	 */
	private void getStandard(final boolean type, final int loading) {
	
		// Created on every call but shown only for loading 0; each callback cancels it either way.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		if (type) {
			// Cleared before the request goes out, and the adapter is told at once.
			listData.clear();
			mStandard.notifyDataSetChanged();
		}

		String Url = new StringBuilder(HttpUrl.HTTP_SERVER).append(
				HttpUrl.Standard).toString();
		RequestParams params = new RequestParams();
		params.put("page", page+"");
		HttpGet.getParams(Url, this, params, new HttpgetData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				mStandardData = new Gson().fromJson(data,StandardData.class);
				// A response without data leaves page unchanged, so the next pull-up asks for the
				// same page again.
				if (mStandardData.getData() != null) {
					listData.addAll(mStandardData.getData());
		    		mStandard.setListData(listData);
		    		mStandard.notifyDataSetChanged();
					page++;
				}
				// Runs for every outcome so the pull view does not stay in its refreshing state.
				onLoad(loading);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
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
		case R.id.imgV_title_return:
			finish();
			break;
		default:
			break;
		}
		
	}
	private void onLoad(int loadint) {
		if (loadint == 1) {
			// 下拉刷新完毕
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loadint == 2) {
			// 加载完毕
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from page 1 and clears the list.
		page = 1;
		getStandard(true, 1);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Appends the next page; page already points past the last page loaded.
		getStandard(false, 2);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the tapped row's URL, image and title, plus a fixed screen title and share text,
		// to the detail screen.
		Bundle bd = new Bundle();
		bd.putString("type", "1");
		bd.putString("url", listData.get(position).getUrl());
		bd.putString("title", "标准详情");
		bd.putString("img_url", listData.get(position).getImg_url());
		bd.putString("data", "标准化流程缔造优质服务");
		bd.putString("shareTitle", listData.get(position).getTitle());
		gotoActivityWithData(this, ExpertHomeDetailsActivity.class, bd,
				false);
	}

}
