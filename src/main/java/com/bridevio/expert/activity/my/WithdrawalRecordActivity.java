/*
 * Shows the user's withdrawal records a page at a time in a pull-to-refresh list. Every load goes
 * through RequestData: its state flag says whether to clear the list first, and its loading flag
 * says whether to show a blocking dialog or which pull indicator to close afterwards. The first
 * load and header pulls start again from page 1 and replace the list, while footer pulls append
 * the next page. Tapping a row opens WithdrawalRecordDetailsActivity with that record and the bank
 * details of the last response.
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
import com.bridevio.expert.list.baseAdapter.WithdrawalRecordBase;
import com.bridevio.expert.list.data.WithdrawalRecordData;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpPost.HttpPostData;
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

public class WithdrawalRecordActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener{
	
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;//大标题
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;//刷新做时部件
	@ViewInject(R.id.list_tool)
	MyListView list_tool;//提现记录列表
	
	private WithdrawalRecordBase WithdrawalBa;
	private WithdrawalRecordData withdrawalRecord;
	/**
	 * Holds the next page to ask for. It is 1 at start and after a header refresh, and only a
	 * successful response raises it by one, so a failed footer load asks for the same page again.
	 */
	private int page =1;//请求页数；
	/**
	 * The one list the adapter shows: responses are appended to it, and onItemClick indexes into
	 * it by row position.
	 */
	private List<WithdrawalRecordData.WithdrawalRecord> listdata = new ArrayList<WithdrawalRecordData.WithdrawalRecord>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		Util = new FieldHolds(this, "expert");
		ViewUtils.inject(this);
		Initialize();
	}
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("提现记录");	
		
		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		list_tool.setOnItemClickListener(this);
		WithdrawalBa = new WithdrawalRecordBase(this);
		WithdrawalBa.setListData(listdata);
		list_tool.setAdapter(WithdrawalBa);
		RequestData(true, 0);
	}
	/**
	 * 请求数据；
	 * @param loading 刷新顷听是否有添加loaddialog 0=有  ; 1 = 下拉; 2= 上拉;
	 */
	private void RequestData(final boolean state, final int loading) {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		// The dialog is built on every call but shown only for the first load (loading 0); pull
		// refreshes use the refresh view's own indicator instead.
		if(loading == 0){
			loadingDialog.show();
		}
		// The list is cleared, and the adapter told, before the request is sent, so it stays empty
		// if a refresh fails.
		if (state) {
			listdata.clear();
			WithdrawalBa.notifyDataSetChanged();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.WithdrawList;
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		System.out.println("----params----" + params);
		HttpPost.getPostToken(this, Url, params, new HttpPostData() {
			
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// Trace: the first load sends page 1 and leaves 2; a footer pull then sends 2 and
				// leaves 3; a header pull resets to 1 before sending.
				page ++;
				// Each response replaces withdrawalRecord, so the bank name and card tail used in
				// onItemClick come from the latest page loaded.
				withdrawalRecord = new Gson().fromJson(data, WithdrawalRecordData.class);
				listdata.addAll(withdrawalRecord.getData());
				WithdrawalBa.setListData(listdata);
				WithdrawalBa.notifyDataSetChanged();
				// Both callbacks call onLoad, so a header or footer pull indicator is closed
				// whether the request succeeds or fails.
				onLoad(loading);
			}
			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
				onLoad(loading);
			}
		});
	}
	
	
	/**
	 * 关闭刷新状态
	 */
	private void onLoad(int loading) {
		if(loading == 1){
			mPullToRefreshView.onHeaderRefreshComplete();
		}else if (loading == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page =1;
		RequestData(true,1);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		RequestData(false,2);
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Bundle bd = new Bundle();
		// The bank name and card tail travel beside the record because they belong to the whole
		// response, not to each record.
		bd.putSerializable("data", listdata.get(position));
		bd.putString("bank_name", withdrawalRecord.getBank_name());
		bd.putString("tail", withdrawalRecord.getBank_card_tail());
		gotoActivityWithDataForResult(WithdrawalRecordActivity.this, WithdrawalRecordDetailsActivity.class, bd, 1,false);
		
	}

}
