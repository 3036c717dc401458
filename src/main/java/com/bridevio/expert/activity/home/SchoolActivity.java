/*
 * Shows a paged, filterable list of articles fetched from the server, and opens a detail screen
 * for the tapped one. getInformation builds a GET request from page, category_id and column_id,
 * appends the parsed items to listData, and advances page only when the response carried items. A
 * pull-down resets page to 1 and clears the list; a pull-up asks for the next page without
 * clearing. One SchoolPopwindow serves both the category and the column drop-downs, and boxType
 * records which one is open so the selection and dismiss listeners read the right list and arrow.
 * Each successful response replaces categories and columns, so the drop-downs offer what the
 * latest page returned.
 */
package com.bridevio.expert.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.SchoolBase;
import com.bridevio.expert.list.data.SchoolData;
import com.bridevio.expert.list.data.SchoolData.Categories;
import com.bridevio.expert.list.data.SchoolData.Columns;
import com.bridevio.expert.list.data.SchoolData.Data;
import com.bridevio.expert.popwindow.SchoolPopwindow;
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

//汽修学堂
public class SchoolActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

	@ViewInject(R.id.im_column)
	ImageView im_column;
	@ViewInject(R.id.im_type)
	ImageView im_type;

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.imgV_title_operation)
	ImageView imgV_title_operation;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.list_school)
	MyListView list_school;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.rla_title)
	RelativeLayout rla_title;

	/**
	 * Last parsed response; each success copies its category and column lists into categories and
	 * columns.
	 */
	SchoolData mSchoolData;
	SchoolBase mSchoolBase;

	/**
	 * Replaced by each successful response; the popup click handler reads it by the clicked
	 * position.
	 */
	public List<Categories> categories = new ArrayList<Categories>();// 分类
	public List<Columns> columns = new ArrayList<Columns>();// 栏目分类

	@ViewInject(R.id.tv_type)
	TextView tv_type;
	@ViewInject(R.id.tv_column)
	TextView tv_column;

	@ViewInject(R.id.lla_type)
	LinearLayout lla_type;
	@ViewInject(R.id.lla_column)
	LinearLayout lla_column;

	/**
	 * Rows shown by the adapter; the same list object is handed to SchoolBase, and item clicks
	 * index into it by position.
	 */
	List<Data> listData = new ArrayList<Data>();
	/**
	 * Next page to request, starting at 1. It only moves forward after a response that had data,
	 * so a failed or empty load asks for the same page again on the next pull-up.
	 */
	int page = 1;
	/**
	 * An empty id means no filter, and the parameter is then left out of the request.
	 */
	String category_id = "", category_name = "";// 分类标识
	String column_id = "", column_name = "";// 栏目标识

	@ViewInject(R.id.lla_state)
	LinearLayout lla_state;

	SchoolPopwindow menuWindow;

	/**
	 * True while the category drop-down is the one shown, false for the column one; onClick sets
	 * it before the popup opens, and both popup listeners read it.
	 */
	private boolean boxType = false;

	// 判断进入时是否分类
	private boolean conditionsType = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		// Fills the @ViewInject fields from the layout just set; every view field is null until
		// this runs, so Initialize must come after it.
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");

		Initialize();
	}

	private void Initialize() {

		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("汽修学堂");
		imgV_title_operation.setOnClickListener(this);
		imgV_title_operation.setVisibility(View.VISIBLE);
		imgV_title_operation.setImageResource(R.drawable.title_search);

		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		lla_type.setOnClickListener(this);
		lla_column.setOnClickListener(this);

		mSchoolBase = new SchoolBase(this, mScreenWidth);
		mSchoolBase.setlistData(listData, true);
		list_school.setAdapter(mSchoolBase);
		list_school.setOnItemClickListener(this);

		// First load: clears the list, shows the modal dialog (loading 0) and passes true as
		// conditionsType.
		getInformation(true, 0, true);

		menuWindow = new SchoolPopwindow(this, itemsOnClick);
		// On dismiss, puts the arrow of whichever box boxType names back to its default drawable.
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (boxType) {
					im_type.setImageResource(R.drawable.school_arrow_the);
				} else {
					im_column.setImageResource(R.drawable.school_arrow_the);
				}
			}
		});
	}

	/**
	 * type true clears the list first for a fresh query. The loading code 0 shows the modal
	 * dialog, while 1 and 2 instead end the header or footer refresh animation through onLoad. The
	 * third parameter shadows the field and is passed to the adapter with the new data.
	 */
	private void getInformation(final boolean type, final int loading,
			final boolean conditionsType) {
		// Created on every call but shown only for loading 0; each callback cancels it either way.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		if (type) {
			// Cleared before the request goes out, and the adapter is told at once.
			listData.clear();
			mSchoolBase.notifyDataSetChanged();
		}

		String Url = new StringBuilder(HttpUrl.HTTP_SERVER).append(
				HttpUrl.School).toString();
		RequestParams params = new RequestParams();
		// Example: after the first page loads, page is 2, so a pull-up sends page=2 with the same
		// filters.
		params.put("page", page + "");
		if (!category_id.equals("")) {
			params.put("category_id", category_id);
		}
		if (!column_id.equals("")) {
			params.put("column_id", column_id);
		}
		HttpGet.getParams(Url, this, params, new HttpgetData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// Gson fills SchoolData from the JSON body; the filter lists are taken from every
				// response, even a page with no items.
				mSchoolData = new Gson().fromJson(data, SchoolData.class);
				columns = mSchoolData.getColumns();
				categories = mSchoolData.getCategories();
				// A null item list leaves listData and page unchanged, so the next pull-up retries
				// the same page.
				if (mSchoolData.getData() != null) {
					listData.addAll(mSchoolData.getData());
					mSchoolBase.setlistData(listData, conditionsType);
					mSchoolBase.notifyDataSetChanged();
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
				// A not-logged-in response only stops the progress UI and leaves the list as it
				// was.
				loadingDialog.cancel();
				onLoad(loading);
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 类型
		case R.id.lla_type:
			// Highlights the category box and greys the column box, then fills the shared popup
			// with categories, marking the current category_id.
			boxType = true;
			tv_type.setTextColor(getResources().getColor(R.color.title));
			im_type.setImageResource(R.drawable.school_arrow_on);
			tv_column.setTextColor(getResources().getColor(R.color.gray_001));
			im_column.setImageResource(R.drawable.school_arrow_grey_the);
			menuWindow.setParameter(categories, category_id);
			menuWindow.showAsDropDown(lla_state);
			break;
		// 栏目
		case R.id.lla_column:
			// Mirror of the category case: highlights the column box and fills the popup with
			// columns and the current column_id.
			boxType = false;
			tv_type.setTextColor(getResources().getColor(R.color.gray_001));
			im_type.setImageResource(R.drawable.school_arrow_grey_the);
			tv_column.setTextColor(getResources().getColor(R.color.title));
			im_column.setImageResource(R.drawable.school_arrow_on);

			menuWindow.setParameter2(columns, column_id);
			menuWindow.showAsDropDown(lla_state);
			break;
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.imgV_title_operation:
			gotoActivity(this, SchoolSearchActivity.class, false);
			break;
		default:
			break;
		}

	}

	/**
	 * Maps the loading code to the matching refresh completion; code 0 needs nothing here because
	 * the dialog was used instead.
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
		// Back to the first page with the current filters, and the list is cleared.
		page = 1;
		getInformation(true, 1, conditionsType);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Appends the next page; page already points past the last page loaded.
		getInformation(false, 2, conditionsType);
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

	// 为弹出窗口实现监听类
	private OnItemClickListener itemsOnClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Dismissing triggers the dismiss listener, which resets the arrow of the box boxType
			// names.
			menuWindow.dismiss();
			if (boxType) {
				tv_type.setText(categories.get(position).getCate_name());
				category_name = categories.get(position).getCate_name();
				category_id = categories.get(position).getId();
			} else {
				tv_column.setText(columns.get(position).getColumn_name());
				column_name = columns.get(position).getColumn_name();
				column_id = columns.get(position).getId();
			}
			// Once any filter is picked, later pull refreshes also pass false. Both filters stay
			// combined: picking category A and then column B sends category_id=A and column_id=B.
			conditionsType = false;
			page = 1;
			// The list is cleared and page reset so the filtered results start from page 1 under
			// the modal dialog.
			getInformation(true, 0, false);
		}
	};
}
