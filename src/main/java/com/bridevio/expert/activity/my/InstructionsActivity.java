/*
 * Shows a paged list of instruction entries inside a pull-to-refresh container, and opens the
 * tapped entry's HTML content in a detail screen. RequestData sends the stored token and the
 * current page. On success it advances page and appends the returned items to listdata, which the
 * adapter was given at setup. A header pull resets page to 1 and clears the list before loading,
 * and a footer pull adds the next page to the end. The loading argument tells onLoad which refresh
 * indicator to stop.
 */
package com.bridevio.expert.activity.my;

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
import com.bridevio.expert.list.baseAdapter.InstructionsBase;
import com.bridevio.expert.list.data.InstructionsData;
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

/**
 * @Description: 我的---使用說明
 */
public class InstructionsActivity extends BaseActivity implements
		OnClickListener, OnFooterRefreshListener, OnHeaderRefreshListener,
		OnItemClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.list_instrutions)
	MyListView list_instrutions;

	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;

	public InstructionsBase instructionsBa;
	InstructionsData mInstructions;

	private List<InstructionsData.Data> listdata = new ArrayList<InstructionsData.Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_instructions);
		Util = new FieldHolds(InstructionsActivity.this, "expert");
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("使用说明");

		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		list_instrutions.setOnItemClickListener(this);

		instructionsBa = new InstructionsBase(InstructionsActivity.this);
		instructionsBa.setListData(listdata);
		list_instrutions.setAdapter(instructionsBa);

		// For the first load, true clears the list and 0 shows the blocking dialog instead of a
		// pull indicator.
		RequestData(true, 0);
	}

	/**
	 * Next page to request. It starts at 1, is incremented once per successful response, and is
	 * reset only by a header pull.
	 */
	private int page = 1;

	/**
	 * type true replaces the list and false appends to it; loading is 0 for the first load, 1 for
	 * a header pull and 2 for a footer pull.
	 */
	private void RequestData(boolean type, final int loading) {
		// A dialog is created on every call but shown only when loading is 0; every callback still
		// cancels it.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Instructions;
		if (type) {
			// The list is cleared before the response arrives, not when it is applied, and the
			// adapter is told at once.
			listdata.clear();
			instructionsBa.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		// The token is read from stored values and defaults to empty when absent.
		params.put("token", Util.getString("token", ""));
		params.put("page", page + "");
		System.out.println("----params----" + params);
		HttpGet.getParams(Url, this, params,new HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					// After the first load, page goes from 1 to 2, so the next footer pull asks
					// for page 2. Because page moves before parsing, a body that fails to parse
					// still advances it.
					page++;
					mInstructions = new Gson().fromJson(data,InstructionsData.class);
					listdata.addAll(mInstructions.getData());
					instructionsBa.setListData(listdata);
					instructionsBa.notifyDataSetChanged();
				} catch (Exception e) {
					
				}
				// Each of the three callbacks ends in onLoad, so a pull indicator is stopped on
				// success, failure and not-logged alike.
				onLoad(loading);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				System.out.println("-----获取数据异常-----" + data);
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
		// position indexes listdata directly, so the adapter's rows must follow listdata's order.
		InstructionsData.Data mdata = listdata.get(position);
		Bundle bd = new Bundle();
		// Only the HTML content string is passed on to the detail screen.
		bd.putString("content", mdata.getContent());
		gotoActivityWithDataForResult(InstructionsActivity.this,
				InstructionsDetailsActivity.class, bd, 1, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}

	/**
	 * Loading 0 has no indicator to stop, because the dialog was the only progress shown.
	 */
	private void onLoad(int loading) {
		if (loading == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loading == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// page has to be reset before RequestData copies it into the request parameters.
		page = 1;
		RequestData(true, 1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		RequestData(false, 2);
	}
}
