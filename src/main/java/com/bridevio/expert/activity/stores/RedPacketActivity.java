/*
 * Shows a paged list of red packets fetched from the server and opens a detail screen for a tapped
 * item. onCreate injects the views, wires the pull-to-refresh view and the adapter, then requests
 * page 1 with a loading dialog. Header pulls reset to page 1 and replace the list, while footer
 * pulls append the next page. listData is the one list shared by the adapter and every response,
 * and page only advances when a response carries a bonus list. The loading code passed to
 * RequestData decides whether the dialog shows and which refresh indicator onLoad closes
 * afterwards.
 */
package com.bridevio.expert.activity.stores;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.RedPacketBase;
import com.bridevio.expert.list.data.RedPacketData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.bridevio.expert.tool.view.PullToRefreshView.OnFooterRefreshListener;
import com.bridevio.expert.tool.view.PullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RedPacketActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.list_redpacket)
	ListView list_redpacket;
	@ViewInject(R.id.tv_prompt)
	TextView tv_prompt; // 没有所属信息
	/**
	 * Same list instance handed to the adapter in Initialize, so clearing or appending here
	 * changes what the ListView shows once notifyDataSetChanged runs.
	 */
	List<RedPacketData.Data> listData = new ArrayList<RedPacketData.Data>();
	public RedPacketBase redPacketBa;
	RedPacketData mRedPacketData;
	/**
	 * Next page to request; starts at 1, is reset to 1 by a header pull and is incremented after
	 * each response that contains a bonus list.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_redpacket);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize(); // 初始化
		RequestData(true, 0);
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("红包");
		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		list_redpacket.setOnItemClickListener(this);
		redPacketBa = new RedPacketBase(this);
		redPacketBa.setListData(listData);
		list_redpacket.setAdapter(redPacketBa);

	}

	/**
	 * type true clears the list before loading and false appends to it; loading is 0 for the first
	 * load (dialog shown), 1 for a header pull and 2 for a footer pull, matching the cases in
	 * onLoad.
	 */
	private void RequestData(boolean type, final int loading) {
		// A new dialog is built on every call but shown only for loading 0; every callback cancels
		// it regardless.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		if (type) {
			listData.clear();
			// Clearing before the request is sent means the list shows empty while the reload is
			// in flight.
			redPacketBa.notifyDataSetChanged();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.RedPacket_list;
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("token", Util.getString("token", "")); // 获取token
		HttpGet.getParams(Url, this, params, new HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					mRedPacketData = new Gson().fromJson(data,
							RedPacketData.class);
					// A response without bonus_list leaves both the list and page unchanged, so
					// the next footer pull asks for the same page again.
					if (mRedPacketData.getBonus_list() != null) {
						listData.addAll(mRedPacketData.getBonus_list());
						redPacketBa.setListData(listData);
						redPacketBa.notifyDataSetChanged();
						page++;
					}
					// The empty prompt follows the list size, e.g. a first load that returns no
					// packets shows tv_prompt.
					tv_prompt.setVisibility(listData.size() < 1 ? View.VISIBLE : View.GONE);
					// A first load (loading 0) has no refresh indicator to close.
					if (loading != 0) {
						onLoad(loading);
					}

				} catch (Exception e) {
					if (loading != 0) {
						onLoad(loading);
					}
					if (listData.size() < 1) {
						tv_prompt.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
				// onLoad ignores 0, so a failed first load only closes the dialog and shows the
				// message.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bd = new Bundle();
		// Passes the tapped item under the key "data", which RedPacketDetailsActivity reads with
		// getSerializableExtra; the request code is 1.
		bd.putSerializable("data", listData.get(position));
		gotoActivityWithDataForResult(this, RedPacketDetailsActivity.class, bd,
				1, false);
	}

	private void onLoad(int loading) {
		if (loading == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loading == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting page before the request makes a header pull reload from the first page.
		page = 1;
		RequestData(true, 1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is left as is, so the next page is appended to the current list.
		RequestData(false, 2);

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

}
