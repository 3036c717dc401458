/*
 * Pages a news list from the server into a pull-to-refresh list. listData is a single list shared
 * with the ConsultingBase adapter. getInformation requests the current page, appends the results
 * and advances the page only when data comes back. A header pull resets to page 1 and clears the
 * list; a footer pull appends the next page. The loading argument chooses whether a dialog shows
 * (0) and which refresh indicator is stopped afterwards (1 header, 2 footer). Tapping an item
 * opens ExpertHomeDetailsActivity with that news entry's url, image and title.
 */
package com.bridevio.expert.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.ConsultingBase;
import com.bridevio.expert.list.data.ConsultingData;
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

/**
 * 类描述：资讯列表
 */
public class ConsultingActivity extends BaseActivity implements View.OnClickListener,ConsultingBase.ConsultingInterface, PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	@ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
	@ViewInject(R.id.list_consulting)
	MyListView list_consulting;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	ConsultingData mConsultingData;
	ConsultingBase mConsulting;
	/**
	 * The adapter holds this same instance. It is cleared and appended in place, never replaced,
	 * so notifyDataSetChanged is enough to show changes.
	 */
	List<ConsultingData.Data> listData = new ArrayList<ConsultingData.Data>();
	/**
	 * The next page to request. It starts at 1 and rises by one after each response whose data is
	 * non-null.
	 */
	int page = 1;
	/**
	 * 第一步:初始化,并加载布局文件.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.activity_consulting);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert"); 
		Initialize();
		
	}
	
	/**
	 * 第二步：加载控件
	 */
	private void Initialize(){
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("枫车资讯");

		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mConsulting = new ConsultingBase(this, mScreenWidth);
		mConsulting.setListData(listData);
		list_consulting.setAdapter(mConsulting);
		
		// First load: type true clears the list, and loading 0 shows the dialog and stops no
		// refresh indicator.
		getInformation(true, 0);
	}

	
	private void getInformation(final boolean type,final int loading){
		// A dialog is built on every call but shown only for loading 0. Cancelling a dialog that
		// was never shown does nothing.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();			
		}
		if (type) {
			// Clearing happens before the request, so a header refresh empties the list at once.
			// With type false the rows are kept and new ones are appended.
			listData.clear();
			mConsulting.notifyDataSetChanged();
		}

		String Url = new StringBuilder().append(HttpUrl.HTTP_SERVER).append(HttpUrl.News).toString();
		RequestParams params = new RequestParams();
		params.put("page", page+"");
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// If data is null, page is not advanced, so the next footer pull asks for the same
				// page again. Example: the first load succeeds and sets page to 2; an empty reply
				// leaves it at 2.
				mConsultingData = new Gson().fromJson(data, ConsultingData.class);

				if (mConsultingData.getData() != null) {

					listData.addAll(mConsultingData.getData());
					mConsulting.setListData(listData);
					mConsulting.notifyDataSetChanged();

					page++;
				}
				// All three callbacks end by stopping the matching indicator, so a pull never
				// stays spinning.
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
	
	/**
	 * 第三步：控件(按钮)监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}
	
	private void onLoad(int loading) {
		// loading 0 (initial load) has no indicator to stop.
		if (loading == 1) {
			this.mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loading == 2) {
			this.mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reset before the call so that the request asks for page 1.
		page = 1;
		getInformation(true, 1);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getInformation(false, 2);
	}

	@Override
	public void setClickOnThe(int groupPosition,int childPosition) {
		Bundle bd = new Bundle();
		// Passes type "2", the page title and a fixed share text together with the item's url,
		// image and title.
		bd.putString("type","2");
		bd.putString("url",listData.get(groupPosition).getNews().get(childPosition).getUrl());
		bd.putString("title","资讯详情");
		bd.putString("img_url", listData.get(groupPosition).getNews().get(childPosition).getImg_url());
		bd.putString("data", "来一起学习吧");
		bd.putString("shareTitle", listData.get(groupPosition).getNews().get(childPosition).getTitle());
		gotoActivityWithData(this, ExpertHomeDetailsActivity.class, bd, false);
	}
}
