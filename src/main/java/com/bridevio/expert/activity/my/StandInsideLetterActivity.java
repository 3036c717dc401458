/*
 * Lists in-site messages page by page and opens a detail screen for the tapped one. Initialize
 * wires the title bar, the pull-to-refresh view and the StandInsideLetterBa adapter, then loads
 * the first page. RequestData appends the page number to the query, parses the reply into
 * StandInsideLetterData and adds its entries to listData. Tapping a message starts the detail
 * activity with request code 1. When that screen returns result 8, the list is reloaded from page
 * 1 so the changed read state shows.
 */
package com.bridevio.expert.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.StandInsideLetterBa;
import com.bridevio.expert.list.data.StandInsideLetterData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyListView;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StandInsideLetterActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener {
	/* 标题栏 */
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	/* 站内信列表 */
	@ViewInject(R.id.list_standinsideletter)
	MyListView list_standinsideletter;
	List<StandInsideLetterData.Data> listData = new ArrayList<>();
	/* 下拉刷新 */
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	
	private StandInsideLetterData standInsideLetter;
	public StandInsideLetterBa standInsideLetterBa;
	/* 数据加载 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_standinsideletter);
		ViewUtils.inject(this);
		// Set before Initialize, so it is in place before the first request is sent.
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 8 is what the detail screen sets after its mark-as-read post succeeds; any other
		// result, such as backing out of an already read message, leaves the list untouched.
		if (requestCode == 1 && resultCode == 8) {
			page = 1;
			RequestData(true, 0);
		}
	}
	private void Initialize() {
		/* 标题栏 */
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("站内信");
		/* 下拉刷新 */
		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		/* 站内信列表 */
		list_standinsideletter.setOnItemClickListener(this);
		standInsideLetterBa = new StandInsideLetterBa(this);
		list_standinsideletter.setAdapter(standInsideLetterBa);
		/* 数据 */
		RequestData(true, 0);
	}

	/* 跳转详情界面 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Bundle bd = new Bundle();
		// position indexes listData directly, and the entry is passed whole under the key "data",
		// which the detail screen reads back.
		bd.putSerializable("data", listData.get(position));
		// Request code 1 is the one onActivityResult checks for.
		gotoActivityWithDataForResult(this, StandInsideLetterDetailsActivity.class, bd, 1, false);
	}
	
	/**
	 * type true clears the list so the reply replaces it; false appends. loading means 0 initial
	 * with dialog, 1 header pull, 2 footer pull.
	 */
	private void RequestData(final boolean type,final int loading) {
		// A fresh dialog is built on each call; only loading 0 shows it, and pulls use the refresh
		// indicator.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.NoticeList;
		// Example: the first load sends "&page=1"; after a successful reply page is 2, so a footer
		// pull sends "&page=2" and appends.
		String data = "&page=" + page;
		if (type) {
			listData.clear();
			// Notifying right after the clear empties the visible list at once instead of waiting
			// for the reply.
			standInsideLetterBa.notifyDataSetChanged();
		}
		HttpGet.getTokenVersionData(this, Url, data, new HttpGet.HttpgetData() {
			
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					standInsideLetter = new Gson().fromJson(data, StandInsideLetterData.class);
					if (standInsideLetter.getData() != null) {
						listData.addAll(standInsideLetter.getData());
						standInsideLetterBa.setListData(listData);
						standInsideLetterBa.notifyDataSetChanged();
						// The page advances only when getData is non-null. With a null result, the
						// page number stays the same; the indicator stops either way.
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This call is outside the try, so the indicator stops whether the reply parsed or
				// threw.
				onLoad(loading);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				// Unlike the other outcomes, a failure shows its text to the user as a toast.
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
	
	/***
	 * 下来 停止刷新
	 */
	private void onLoad(int loading) {
		if (loading == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if(loading == 2){
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reset before the call, since RequestData reads page when it builds the query.
		page = 1;
		RequestData(true, 1);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		RequestData(false, 2);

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

}
