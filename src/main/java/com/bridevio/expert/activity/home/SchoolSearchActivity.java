/*
 * Runs a keyword search over articles and pages through the results. A search starts from the
 * keyboard's send or Enter action or from the search button; both read the text field, refuse an
 * empty string with a toast, reset page to 1 and call getInformation with a clear. getInformation
 * sends page and keyword, appends any returned items, advances page, and then switches between the
 * result list and an empty-state message. Pull-down and pull-up reuse the last submitted keyword
 * held in search, not whatever is currently typed.
 */
package com.bridevio.expert.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.SchoolSearchBase;
import com.bridevio.expert.list.data.SchoolData;
import com.bridevio.expert.list.data.SchoolData.Data;
import com.bridevio.expert.sortlistview.ClearEditText;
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

// 搜索
public class SchoolSearchActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {

	@ViewInject(R.id.imgV_return)
	ImageView imgV_return;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.tv_state)
	TextView tv_state;
	@ViewInject(R.id.tv_sous)
	TextView tv_sous;
	@ViewInject(R.id.filter_edit)
	ClearEditText filter_edit;
	@ViewInject(R.id.lla_search)
	LinearLayout lla_search;
	@ViewInject(R.id.list_school)
	ListView list_school;
	@ViewInject(R.id.lla_storeapply)
	LinearLayout lla_storeapply;

	@ViewInject(R.id.tv_default)
	TextView tv_default;
	@ViewInject(R.id.tv_xs)
	TextView tv_xs;

	SchoolData mSchoolData;
	SchoolSearchBase mSchoolSearchBase;

	/**
	 * Rows shown by SchoolSearchBase; item clicks index into it by position.
	 */
	List<Data> listData = new ArrayList<Data>();

	/**
	 * Keyword of the last submitted search; refreshes send this value even if the field has been
	 * edited since.
	 */
	private String search = "";
	/**
	 * Next page to request; it moves forward only after a response with items.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_schoolsearch);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");

		Initialize();

	}

	@SuppressLint("ResourceAsColor")
	private void Initialize() {

		imgV_return.setOnClickListener(this);
		tv_sous.setOnClickListener(this);

		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		mSchoolSearchBase = new SchoolSearchBase(this);
		mSchoolSearchBase.setListData(listData);
		list_school.setAdapter(mSchoolSearchBase);
		list_school.setOnItemClickListener(this);

		// Hint shown before any search; a search that finds nothing replaces it with a no-results
		// text.
		tv_state.setText("搜索关键字、标题、相关品牌");
		list_school.setBackgroundColor(getResources().getColor(R.color.transparent));

		filter_edit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Either the IME send action or an Enter key press (its key down, not also its key
				// up) submits. event is null for pure IME actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {

					// Only a truly empty string is refused; whitespace-only text is sent as typed.
					search = v.getText().toString();
					if (!search.equalsIgnoreCase("")) {
						page = 1;
						getInformation(true, 0);
					} else {
						ShowToast("请输入搜索关键字、标题、相关品牌!");
					}

				}
				// Returning false lets the editor's default handling of the action run as well.
				return false;
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void getInformation(final boolean type, final int loading) {

		// Created on every call but shown only for loading 0; each callback cancels it either way.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		if (type) {
			// Cleared before the request goes out, and the adapter is told at once.
			listData.clear();
			mSchoolSearchBase.notifyDataSetChanged();
		}

		String Url = new StringBuilder(HttpUrl.HTTP_SERVER).append(
				HttpUrl.StudySearch).toString();
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		// The keyword goes with every page, so page 3 is fetched for the same keyword as page 1.
		params.put("keyword", search);
		HttpGet.getParams(Url, this, params, new HttpgetData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				mSchoolData = new Gson().fromJson(data, SchoolData.class);
				// A null item list leaves page unchanged, so the next pull-up asks for the same
				// page again.
				if (mSchoolData.getData()!=null) {
					listData.addAll(mSchoolData.getData());
					mSchoolSearchBase.setListData(listData);
					mSchoolSearchBase.notifyDataSetChanged();
					page++;
				}
				onLoad(loading);
				// Once any response succeeds, the default text stays hidden.
				tv_default.setVisibility(View.GONE);
				// Checked against the whole accumulated list, so only an empty first page shows
				// the no-results panel. Example: page 1 gave 10 items and a pull-up returns none;
				// listData still holds 10 and the list stays visible.
				if (listData.size() > 0) {
					lla_storeapply.setVisibility(View.GONE);
					tv_xs.setVisibility(View.VISIBLE);
				} else {
					lla_storeapply.setVisibility(View.VISIBLE);
					tv_state.setText("搜不到您要找的信息");
				}
			}

			@Override
			public void setFailure(String data) {
				// A failure shows the server message and leaves the list and the result panels as
				// they were.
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

	/**
	 * Ends the header (1) or footer (2) refresh animation; code 0 used the dialog instead.
	 */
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
		// Re-runs the last submitted keyword from page 1 and clears the list.
		page = 1;
		getInformation(true, 1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Appends the next page for the same keyword.
		getInformation(false, 2);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgV_return:
			// Closes the keyboard through hiddenSoftInput before leaving, since the text field may
			// hold focus.
			hiddenSoftInput();
			finish();
			break;
		case R.id.tv_sous:

			// Same submit rule as the keyboard action: an empty field only shows a toast.
			search = filter_edit.getText().toString();
			if (!search.equalsIgnoreCase("")) {
				page = 1;
				getInformation(true, 0);
			} else {
				ShowToast("请输入搜索关键字、标题、相关品牌!");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the tapped row's URL, image and title, plus a fixed screen title and share text,
		// to the detail screen.
		Bundle bd = new Bundle();
		bd.putString("type", "1");
		bd.putString("url", listData.get(position).getUrl());
		bd.putString("title", "文章详情");
		bd.putString("img_url", listData.get(position).getImg_url());
		bd.putString("data", "有趣又有用，快来看一看");
		bd.putString("shareTitle", listData.get(position).getTitle());
		gotoActivityWithData(this, ExpertHomeDetailsActivity.class, bd,
				false);
	}

}
