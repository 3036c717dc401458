/*
 * Shows a paged feed list under a header of three shortcut tiles, and keeps the signed-in user's
 * profile fields stored locally. getInformation sends the shared page counter to the Dynamic
 * endpoint, appends each returned batch to listData, which the adapter displays, and advances
 * page. Header pulls reset page to 1 and clear the list; footer pulls fetch the next page until
 * page passes the server's page_count, and onLoad ends whichever pull started the request.
 * ObtainInformation fetches the Info endpoint and copies its fields into the "expert" FieldHolds
 * store on every resume and whenever the Session observable reports action 20. Feed rows and
 * header tiles open other screens according to their redirect fields.
 */
package com.bridevio.expert.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.my.CertificateActivity;
import com.bridevio.expert.activity.my.HuoDongActivity;
import com.bridevio.expert.activity.my.StandInsideLetterActivity;
import com.bridevio.expert.list.baseAdapter.ExpertHomeBase;
import com.bridevio.expert.list.data.ExpertHomeData;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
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
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/*************
 * 
 * 专家之家
 *
 */
public class ExpertHomeActivity extends BaseActivity implements OnClickListener, Observer,
		OnFooterRefreshListener, OnHeaderRefreshListener, OnItemClickListener {
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.list_home)
	MyListView list_home;
	ExpertHomeBase mExpertHome;
	/**
	 * The adapter's backing list: each page response appends to it in place and a header refresh
	 * clears it. Its indexes match list rows shifted by one, because of the header view.
	 */
	List<ExpertHomeData.Data> listData = new ArrayList<ExpertHomeData.Data>();
	/**
	 * Last parsed feed response. onFooterRefresh reads its page_count, so it stays null until the
	 * first load returns.
	 */
	ExpertHomeData mExpertHomeData;
	LinearLayout lla_school, lla_standard;
	@ViewInject(R.id.lla_consulting)
	LinearLayout lla_consulting;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_exper);
		ViewUtils.inject(this);
		// Util has to exist before ObtainInformation runs on resume or on a session update,
		// because that callback writes into it.
		Util = new FieldHolds(this, "expert");
		Initialize();
		// Registers for session broadcasts. onDestroy removes the registration so a finished
		// screen is no longer notified.
		Session.getinstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		com.bridevio.expert.observer.SessionInfo info = (SessionInfo) data;
		switch (info.getAction()) {
		// Only action 20 re-fetches the profile; every action is still passed to the base class
		// first.
		case 20:
			ObtainInformation();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The profile is refreshed each time the screen comes back to the front, including the
		// first start right after onCreate.
		ObtainInformation();
	}
	/**
	 * Number of the next feed page to request, starting at 1. It is incremented only after a
	 * response carrying data and is reset to 1 by a header refresh.
	 */
	int page = 1;

	private void Initialize() {
		tv_title_name.setText("师傅之家");
		mPullToRefreshView.setType(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.activity_home_exper_top, null);
		// The header takes position 0 in the list, which is why onItemClick reads listData at
		// position - 1.
		list_home.addHeaderView(headView);
		lla_school = (LinearLayout) headView.findViewById(R.id.lla_school);
		// This replaces the injected reference with the view inside the inflated header, and that
		// is the view that gets the click listener.
		lla_consulting = (LinearLayout) headView
				.findViewById(R.id.lla_consulting);
		lla_standard = (LinearLayout) headView.findViewById(R.id.lla_standard);
		mExpertHome = new ExpertHomeBase(this, mScreenWidth);
		mExpertHome.setListData(listData);
		list_home.setAdapter(mExpertHome);
		list_home.setOnItemClickListener(this);
		lla_school.setOnClickListener(this);
		lla_consulting.setOnClickListener(this);
		lla_standard.setOnClickListener(this);
		// Initial load: loading 0 shows the dialog and type true starts from an empty list.
		getInformation(true, 0);
	}

	/**
	 * loading is 0 for the initial load, 1 for a header pull and 2 for a footer pull. Every
	 * callback passes it to onLoad, so the matching pull gesture is ended on success, failure and
	 * not-logged alike.
	 */
	private void getInformation(final boolean type, final int loading) {
		// A new dialog is created on each call but shown only for loading 0. The callbacks cancel
		// whichever dialog this field holds when they run.
		loadingDialog = LoadDialog.createLoadingDialog(ExpertHomeActivity.this);
		if (loading == 0) {
			loadingDialog.show();
		}
		// A type of true clears the list before the request is sent and tells the adapter, so a
		// header refresh rebuilds it from the page reset by the caller.
		if (type) {
			listData.clear();
			mExpertHome.notifyDataSetChanged();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Dynamic;
		RequestParams params = new RequestParams();
		// Example: after the first successful load page is 2, so the next footer pull asks for
		// page 2.
		params.put("page", page + "");
		HttpGet.getParams(Url, this, params, new HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				mExpertHomeData = new Gson()
						.fromJson(data, ExpertHomeData.class);
				
				// A response without data leaves both the list and page unchanged, so the next
				// pull asks for the same page again.
				if(mExpertHomeData.getData()!=null){
										listData.addAll(mExpertHomeData.getData());
					mExpertHome.setListData(listData);
					mExpertHome.notifyDataSetChanged();
					page++;
					
				}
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
	private void ObtainInformation() {
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Info;
		HttpGet.setData(this, Url, new HttpgetData() {

			@Override
			public void sethttpData(String data) {
				
				// Each getString throws JSONException when its key is absent. Fields read before a
				// missing key are already saved, and the ones after it are skipped.
				try {
					JSONObject json = new JSONObject(data);
					Util.saveString("user_id", json.getString("user_id"));
					Util.saveString("phone_mob",
							json.getString("phone_mob"));
					Util.saveString("user_name",
							json.getString("user_name"));
					Util.saveString("real_name",
							json.getString("real_name"));
					Util.saveString("email", json.getString("email"));
					Util.saveString("gender", json.getString("gender"));
					Util.saveString("birthday", json.getString("birthday"));
					Util.saveString("id_audit_status",
							json.getString("id_audit_status"));
					Util.saveString("auth_reason",
							json.getString("auth_reason"));
					Util.saveString("idcard", json.getString("idcard"));
					Util.saveString("idcar_photo",
							json.getString("idcar_photo"));
					Util.saveString("clothes_size",
							json.getString("clothes_size"));
					Util.saveString("shoe_size",
							json.getString("shoe_size"));
					Util.saveString("work_age_trans",
							json.getString("work_age_trans"));
					Util.saveString("work_type_trans",
							json.getString("work_type_trans"));
					Util.saveString("isset_cashpwd",
							json.getString("isset_cashpwd"));
					Util.saveString("join_store_status",
							json.getString("join_store_status"));
					Util.saveString("unread_notice",
							json.getString("unread_notice"));
					Util.saveString("bank_status",
							json.getString("bank_status"));
					Util.saveString("portrait",
							json.getString("portrait"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failure and not-logged responses leave the stored profile values as they were.
			@Override
			public void setFailure(String data) {

			}

			@Override
			public void setNotLogged() {

			}
		});
	}
	
	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		// Each header tile opens its own screen and leaves this one on the back stack.
		switch (v.getId()) {
		case R.id.lla_school:
			gotoActivity(this, SchoolActivity.class, false);
			break;
		case R.id.lla_consulting:
			gotoActivity(this, ConsultingActivity.class, false);
			break;
		case R.id.lla_standard:
			gotoActivity(this, StandardActivity.class, false);
			break;
		}
	}

	/**
	 * loading: 1 下拉刷新完成, 2 上拉加载完成
	 */
	private void onLoad(int loading) {
		// loading 0 came from no gesture, so there is nothing to end.
		if (loading == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loading == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// Resetting page before the call makes the request ask for page 1, and type true empties
		// the old rows.
		page = 1;
		getInformation(true, 1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			// The next page is requested only while page is at most the server's page_count, the
			// number of pages. page already holds the number of the next page to fetch.
			if (page <= Integer.parseInt(mExpertHomeData.getPage_count())) {
				getInformation(false, 2);
			} else {
				// Past the last page: for example, with page_count 3 and pages 1 to 3 loaded, page
				// is 4. The view shows its end-of-data state and the footer closes one second
				// later.
				mPullToRefreshView.onDataRefreshComplete();
				mPullToRefreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		} catch (Exception e) {
			// No page count yet (the first load failed) or an unreadable one: the footer is ended.
			mPullToRefreshView.onFooterRefreshComplete();
		} 
	}

	
	private long exitTime = 0;

	// 退出应用，事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because exitTime starts at 0, the first back press always lands here: it shows the toast
		// and is consumed. A second press within 2000 ms falls through to super and leaves the
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& (System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 第0项是头部视图,不处理
		if (position != 0) {
			// Row data sits at position - 1 because position 0 is the header. redirect_type "2"
			// maps a named list to a screen, and a name that matches no branch does nothing.
			if (listData.get(position - 1).getRedirect_type()
					.equalsIgnoreCase("2")) {
				String target = listData.get(position - 1).getRedirect_url();
				if (target.equalsIgnoreCase("noticeList")) {
					gotoActivity(this, StandInsideLetterActivity.class, false);
				} else if (target.equalsIgnoreCase("activityList")) {
					gotoActivity(this, HuoDongActivity.class, false);

				} else if (target.equalsIgnoreCase("certificateList")) {
					gotoActivity(this, CertificateActivity.class, false);

				} else if (target.equalsIgnoreCase("newsList")) {
					gotoActivity(this, ConsultingActivity.class, false);

				} else if (target.equalsIgnoreCase("studyList")) {
					gotoActivity(this, SchoolActivity.class, false);

				} else if (target.equalsIgnoreCase("standardList")) {
					gotoActivity(this, StandardActivity.class, false);

				}
			} else if (listData.get(position - 1).getRedirect_type()
					.equalsIgnoreCase("1")) {
				// redirect_type "1" opens the URL in the details screen with type "2", so its
				// share button stays hidden. Any other redirect_type is ignored.
				Bundle bd = new Bundle();
				bd.putString("type", "2");
				bd.putString("url", listData.get(position - 1).getRedirect_url());
				bd.putString("title", "文章详情");
				gotoActivityWithData(this, ExpertHomeDetailsActivity.class, bd,
						false);
			}
		}
	}

}
