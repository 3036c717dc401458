/*
 * Lets the user search nearby stores by keyword and send a join request for one of them. A keyword
 * submitted with the send action or the Enter key resets paging and loads the first page. Header
 * and footer pulls then reload or append using the last keyword. Each request also carries the
 * latitude and longitude from the starting intent. The adapter calls setJoinStores with a row
 * position, which posts the join request; on success the store name and id and a join status are
 * saved locally and result code 11 is set for the caller.
 */
package com.bridevio.expert.activity.stores;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.SearchStoresBase;
import com.bridevio.expert.list.baseAdapter.SearchStoresBase.JoinStoresInterface;
import com.bridevio.expert.list.data.SearchStoresData;
import com.bridevio.expert.sortlistview.ClearEditText;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpPost.HttpPostData;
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

/**
 * 附近门店
 * 
 */
public class SearchActivity extends BaseActivity implements OnClickListener,
		JoinStoresInterface, OnFooterRefreshListener, OnHeaderRefreshListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.list_searchstores)
	ListView list_searchstores;
	@ViewInject(R.id.filter_edit)
	ClearEditText filter_edit;
	@ViewInject(R.id.imgV_return)
	ImageView imgV_return; // 返回
	@ViewInject(R.id.lla_title)
	LinearLayout lla_title; // 标题
	@ViewInject(R.id.lla_search)
	LinearLayout lla_search; // 搜索
	/**
	 * Next page to request; reset to 1 by a new search or a header pull and incremented after each
	 * response that has a store list.
	 */
	private int page = 1;
	/**
	 * Single list shared by the adapter and every search response.
	 */
	List<SearchStoresData.StoreList> listdata = new ArrayList<SearchStoresData.StoreList>();
	SearchStoresBase mSearchStoresBase;
	SearchStoresData mSearchStoresData;
	/**
	 * Last submitted keyword, reused by pull refreshes; it is "" until a search is entered, so a
	 * pull before that sends an empty keyword.
	 */
	private String search = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_search);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("加入门店");
		imgV_return.setOnClickListener(this);

		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		mSearchStoresBase = new SearchStoresBase(this);
		mSearchStoresBase.setListData(listdata);
		list_searchstores.setAdapter(mSearchStoresBase);

		filter_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Triggers on the IME send action, or on the down event of a hardware
						// Enter key; the key-up of the same press is ignored, so one press gives
						// one search.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) { // 点击发送键或者回车键的时候触发
							search = v.getText().toString();
							// Empty input only shows a toast, but search has already been set to
							// "", so later pulls send an empty keyword.
							if (!search.equals("")) {
								page = 1;
								RequestData(true, search, 0);
							} else {
								ShowToast("输入的值为空!");
							}
						}
						// Returning false leaves the event unconsumed, so the editor's default
						// handling still runs.
						return false;
					}
				});
	}

	/**
	 * type true clears the list before loading and false appends to it; loading 0 shows the
	 * dialog, while 1 and 2 mark header and footer pulls for onLoad.
	 */
	private void RequestData(boolean type, String data, final int loading) {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		if (type) {
			listdata.clear();
			mSearchStoresBase.notifyDataSetChanged();
		}

		String Url = HttpUrl.HTTP_SERVER + HttpUrl.NearbySstores;
		RequestParams params = new RequestParams();
		params.put("keywords", data);
		// Coordinates come from the intent extras "Latitude" and "Longitude"; region_id is sent
		// empty and num fixes the page size at 10.
		params.put("latitude", getIntent().getStringExtra("Latitude"));
		params.put("longitude", getIntent().getStringExtra("Longitude"));
		params.put("region_id", "");
		params.put("num", "10");
		params.put("page", page + "");
		params.put("token", Util.getString("token", ""));

		HttpGet.getParams(Url, this, params, new HttpgetData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				mSearchStoresData = new Gson().fromJson(data,
						SearchStoresData.class);
				// page only advances when store_list is present, so a response without it makes
				// the next footer pull ask for the same page.
				if (mSearchStoresData.getStore_list() != null) {
					listdata.addAll(mSearchStoresData.getStore_list());
					mSearchStoresBase.setListData(listdata);
					mSearchStoresBase.notifyDataSetChanged();
					page++;
				}
				// onLoad does nothing for loading 0, so a keyword search only cancels the dialog.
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

	/**
	 * 加入门店
	 */
	private void JoinSstoreData(final String sstore_id, final String sstore_name) {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		final String Url = HttpUrl.HTTP_SERVER + HttpUrl.JoinSstore;
		System.out.println("------Url----" + Url);
		RequestParams params = new RequestParams();
		params.put("sstore_id", sstore_id);
		System.out.println("----params----" + params);
		HttpPost.getPostToken(this, Url, params, new HttpPostData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// Marks the join as requested; the confirmation text says the request is waiting
				// for the owner's review.
				Util.saveString("join_store_status", "1");
				// RedPacketDetailsActivity reads this key to build its share text.
				Util.saveString("sstore_name", sstore_name);
				Util.saveString("sstore_id", sstore_id);
				// Result code 11 tells the activity that started this one that a join request was
				// accepted.
				setResult(11);
				LoadDialog.Dialog(SearchActivity.this, "申请成功，正在等待店主审核！", true);

			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				// Shows the failure text passed to this callback in a dialog.
				LoadDialog.Dialog(SearchActivity.this, data, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_return:
		case R.id.imgV_title_return:
			// Hides the keyboard opened by the search box before leaving.
			hiddenSoftInput();
			finish();
			break;

		default:
			break;
		}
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
		// Resetting page makes a header pull reload the first page of the last keyword.
		page = 1;
		RequestData(true, search, 1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Keeps the current page, so the next page of the last keyword is appended.
		RequestData(false,search, 2);
	}

	@Override
	public void setJoinStores(int position) {
		SearchStoresData.StoreList mSearchStoresData = listdata.get(position);
		JoinSstoreData(mSearchStoresData.getStore_id(),
				mSearchStoresData.getStore_name());
	}

}
