/*
 * Shows the order workbench for a user who has joined a store, or a join-store panel for everyone
 * else, chosen each time updateUi reads the locally saved join_store_status. onResume redraws the
 * UI, refreshes the saved user info and reloads the banner images. Orders load page by page
 * through RequestData, which appends to listData, advances page, stores the response in
 * mStoresData and calls updateUi again. Session notifications, pull gestures and results from the
 * order screens reset page and reload. Initialize must run before the first updateUi, because
 * updateUi reads mStoresData without a null check.
 */
package com.bridevio.expert.activity.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.home.ExpertHomeDetailsActivity;
import com.bridevio.expert.activity.my.CertificateActivity;
import com.bridevio.expert.activity.my.HuoDongActivity;
import com.bridevio.expert.activity.my.StandInsideLetterActivity;
import com.bridevio.expert.activity.stores.EvaluationRecordActivity;
import com.bridevio.expert.activity.stores.SearchStoresActivity;
import com.bridevio.expert.list.baseAdapter.StoresBase;
import com.bridevio.expert.list.data.ShufflingData;
import com.bridevio.expert.list.data.StoresData;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.service.UpdateState;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.ImageCycleView;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyListView;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeStoresActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, Observer {

    /**
     * Stays null until the order area is first shown; updateUi treats null as "not set up yet",
     * and RequestData calls notifyDataSetChanged on it, so it must be set before any order
     * request.
     */
    public StoresBase storesBa;
    /**
     * Replaced as a whole by each banner response; banner clicks read it by the clicked position,
     * so it must match the list handed to the banner view.
     */
    List<ShufflingData> shuData = new ArrayList<>();
    @ViewInject(R.id.ap_advertising)
    ImageCycleView ap_advertising;

    @ViewInject(R.id.btn_join)
    Button btn_join;

    @ViewInject(R.id.list_stores)
    MyListView list_stores;

    @ViewInject(R.id.lla_workbench)
    LinearLayout lla_workbench;

    @ViewInject(R.id.lla_storeapply)
    LinearLayout lla_storeapply;

    @ViewInject(R.id.tv_state)
    TextView tv_state;

    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;

    /**
     * Points label
     */
    @ViewInject(R.id.tv_integral)
    TextView tv_integral;

    /**
     * Pending count label
     */
    @ViewInject(R.id.tv_processed)
    TextView tv_processed;

    /**
     *  Last order list response
     */
    private StoresData mStoresData;

    /**
     *  Orders shown in the list
     */
    List<StoresData.OrderList> listData = new ArrayList<StoresData.OrderList>();

    /**
     *  Pull-to-refresh container
     */
    @ViewInject(R.id.refresh_view)
    PullToRefreshView mPullToRefreshView;

    /**
     *  Scroll container of the page
     */
    @ViewInject(R.id.sl_rolling)
    ScrollView sl_rolling;

    /**
     *  Next page of the order list to request
     */
    private int page = 1;

    /**
    *   Store join status
    */
    String join_store_status="";


    /**
    *  Handles clicks on banner images
    */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ShufflingData info, int position, View imageView) {
            // Banner actions of type "app" open a screen picked by target. A target that matches
            // no branch does nothing. Type "web" opens the target's page in the article screen.
            if (shuData.get(position).getAction().getType().equalsIgnoreCase("app")) {
                String target = shuData.get(position).getAction().getTarget();
                if (target.equalsIgnoreCase("orderList")) {
                    System.out.println("----------不做-----------");
                } else if (target.equalsIgnoreCase("orderDetail")) {
                    System.out.println("-------开放中-------");
                } else if (target.equalsIgnoreCase("activityList")) {
                    gotoActivity(HomeStoresActivity.this, HuoDongActivity.class, false);
                } else if (target.equalsIgnoreCase("activityDetail")) {
                    System.out.println("-------还没开放-------");
                } else if (target.equalsIgnoreCase("certificateList")) {
                    gotoActivity(HomeStoresActivity.this, CertificateActivity.class, false);
                } else if (target.equalsIgnoreCase("certificateDetail")) {
                    System.out.println("-------暂时无接口-------");
                } else if (target.equalsIgnoreCase("noticeList")) {
                    gotoActivity(HomeStoresActivity.this, StandInsideLetterActivity.class, false);
                } else if (target.equalsIgnoreCase("noticeDetail")) {
                    System.out.println("-------暂时无接口-------");
                }else if (target.equalsIgnoreCase("commentList")) {
                    gotoActivity(HomeStoresActivity.this, EvaluationRecordActivity.class, false);
                }
            } else if (shuData.get(position).getAction().getType().equalsIgnoreCase("web")) {
                // The banner target is passed as the page url, with a fixed title, to the article
                // screen.
                Bundle bd = new Bundle();
                bd.putString("type", "2");
                bd.putString("url", shuData.get(position).getAction().getTarget());
                bd.putString("title", "文章详情");
                gotoActivityWithData(HomeStoresActivity.this, ExpertHomeDetailsActivity.class, bd, false);
            } else {
                ShowToast("暂无此类型");
            }
        }
    };

    /**
     * Views are injected before Initialize because Initialize sizes the injected banner view; the
     * Session observer added here is removed in onDestroy.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_workbench_home);
		Util = new FieldHolds(this, "expert");
		ViewUtils.inject(this); // Injection view and the event
		Initialize();
        Session.getinstance().addObserver(this);
	}


    // Destruction of the observer
    @Override
    protected void onDestroy() {
        // Unregistering stops Session from keeping a reference to this activity and notifying it
        // after it is gone.
        Session.getinstance().deleteObserver(this);
        super.onDestroy();
    }

    // Observer UPDATE
    @Override
    public void update(Observable observable, Object data) {
        // Action 20 refreshes only the saved user info. Action 30 also reloads the first page with
        // loading code 3, which shows no dialog and, as onLoad handles only 1 and 2, ends no pull
        // animation. RequestData needs storesBa already set.
        super.update(observable, data);
        SessionInfo info = (SessionInfo) data;

        if (info.getAction() == 20) {
            ObtainInformation();
        } else if (info.getAction() == 30) {
            page=1;
            RequestData(true,3);
            ObtainInformation();
        }
    }

	/**
	 * Fetches the user info and saves it locally
	 */
	private void ObtainInformation() {
		// Each field is saved under the same key it has in the response. getString throws on a
		// missing key, so the keys after it are not saved and newMmessage is not called. Failure
		// and not-logged responses are ignored. This does not call updateUi, so a changed join
		// status shows the next time updateUi runs.
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Info;
		HttpGet.setData(HomeStoresActivity.this, Url, new HttpGet.HttpgetData() {
			@Override
			public void sethttpData(String data) {
				try {
					JSONObject user = new JSONObject(data);
					Util.saveString("user_id", user.getString("user_id"));
					Util.saveString("phone_mob",user.getString("phone_mob"));
					Util.saveString("user_name",user.getString("user_name"));
					Util.saveString("real_name",user.getString("real_name"));
					Util.saveString("email", user.getString("email"));
					Util.saveString("gender", user.getString("gender"));
					Util.saveString("birthday",user.getString("birthday"));
					Util.saveString("id_audit_status",user.getString("id_audit_status"));
					Util.saveString("auth_reason",user.getString("auth_reason"));
					Util.saveString("idcard", user.getString("idcard"));
					Util.saveString("idcar_photo",user.getString("idcar_photo"));
					Util.saveString("clothes_size",user.getString("clothes_size"));
					Util.saveString("shoe_size",user.getString("shoe_size"));
					Util.saveString("work_age_trans",user.getString("work_age_trans"));
					Util.saveString("work_type_trans",user.getString("work_type_trans"));
					Util.saveString("isset_cashpwd",user.getString("isset_cashpwd"));
					Util.saveString("join_store_status",user.getString("join_store_status"));
					Util.saveString("unread_notice",user.getString("unread_notice"));
					Util.saveString("bank_status", user.getString("bank_status"));
					Util.saveString("portrait",user.getString("portrait"));
					newMmessage();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void setFailure(String data) {

			}

			@Override
			public void setNotLogged() {

			}
		});
	}

	/**
	 * Broadcasts whether there are unread notices
	 */
	void newMmessage() {
		// For example, unread_notice "3" sends state "2", while "" or "0" sends state "1", to
		// receivers of the UpdateState.MAIN action.
		String notice = Util.getString("unread_notice", "");
		Intent intent = new Intent();
		intent.setAction(UpdateState.MAIN);
		if (!notice.equalsIgnoreCase("") && !notice.equals("0")) {// Unread notices present
			intent.putExtra("state", "2");
		} else {// No new information
			intent.putExtra("state", "1");
		}
		sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUi();
		ObtainInformation();
		ShufflingData();
	}

    /**
     * Status "2" means joined: the order area is shown and the join panel hidden. Every other
     * value shows the join panel.
     */
    void updateUi() {
        if (Util.getString("join_store_status", "").equals("2")) {
            lla_workbench.setVisibility(View.VISIBLE);
            lla_storeapply.setVisibility(View.GONE);
            // The pull listeners and the adapter are set up the first time the order area shows.
            if(storesBa==null){
                // Set up pull-to-refresh
                mPullToRefreshView.setType(true);
                mPullToRefreshView.setOnFooterRefreshListener(this);
                mPullToRefreshView.setOnHeaderRefreshListener(this);
                // Initialize list_stores
                list_stores.setOnItemClickListener(this);
                storesBa=new StoresBase(this);
                list_stores.setAdapter(storesBa);

                RequestData(true, 0);
            }

            // Both spans start at the space after the colon and run to the end, so only the value
            // is coloured; with a value of 120 the points label colours " 120". A null value
            // leaves the label's previous text.
            if (mStoresData.getIntegration()!=null){
                String integral="积分: "+mStoresData.getIntegration();
                SpannableString mSpannableA= new SpannableString(integral);
                mSpannableA.setSpan(new ForegroundColorSpan(0xffff6501),3, integral.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_integral.setText(mSpannableA);
            }
            if (mStoresData.getUntreated_count() != null) {
                String processed="待处理: "+mStoresData.getUntreated_count();
                SpannableString mSpannableB= new SpannableString(processed);
                mSpannableB.setSpan(new ForegroundColorSpan(0xffff6501),4, processed.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_processed.setText(mSpannableB);
            }
        } else {
            // Status "0" or "" asks the user to join, and "1" reports a pending application,
            // naming the store when sstore_name is saved. "3" reports a rejection. Any other
            // value, such as "-1", leaves the text and button label as they were.
            tv_title_name.setText("订单");
            lla_workbench.setVisibility(View.GONE);
            lla_storeapply.setVisibility(View.VISIBLE);
            btn_join.setOnClickListener(this);
            // The copy kept in the field is what onClick checks; it is updated only here and in
            // cancelJoinSstore.
            join_store_status=Util.getString("join_store_status", "");
            if (join_store_status.equals("0")||join_store_status.equalsIgnoreCase("")) {
                tv_state.setText("您还没加入门店，请先加入门店");
                btn_join.setText("加入门店");
            }else if (join_store_status.equals("1")) {
                if(!Util.getString("sstore_name", "").equals("")){
                    tv_state.setText("申请成功！正在等待\"" + Util.getString("sstore_name", "") + "\"审核");
                }else{
                    tv_state.setText("申请成功！正在等待店主审核");
                }
                btn_join.setText("取消申请,重新选择");
            }else if(join_store_status.equals("3")){
                tv_state.setText(Util.getString("sstore_name", "") + "拒绝了你的申请");
                btn_join.setText("重新加入门店");
            }
        }
        lla_storeapply.invalidate();
    }

    /**
    *   Sets up the banner size and the empty order data
    */
    private void Initialize(){
        // Set the image-rotator layout
        LinearLayout.LayoutParams lytp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (mScreenHeight/9)*2);
        ap_advertising.setLayoutParams(lytp);

        // An empty response object lets updateUi read the points and pending values before the
        // first order response arrives.
        mStoresData=new StoresData();
    }

    /**
     * Loads the banner images
     */
    private void ShufflingData() {
        String Url = HttpUrl.HTTP_SERVER + HttpUrl.Shuffling;
        HttpGet.setData(HomeStoresActivity.this, Url, new HttpGet.HttpgetData() {
            @Override
            public void sethttpData(String data) {
                try {
                    // Each response replaces the whole banner list. A parse error leaves the
                    // banner showing its previous images, and their clicks the previous list.
                    List<ShufflingData> banners = new ArrayList<>();
                    JSONArray arr = new JSONArray(data);
                    for (int i = 0; i < arr.length(); i++) {
                        // Each array element is read back as a JSON string and parsed into its own
                        // ShufflingData.
                        ShufflingData mShufflingData = new Gson().fromJson(arr.getString(i), ShufflingData.class);
                        banners.add(mShufflingData);
                    }
                    shuData = banners;
                    ap_advertising.pushImageCycle();
                    ap_advertising.setImageResources(shuData, mAdCycleViewListener);
                } catch (Exception e) {
                    System.out.println();
                }
            }

            @Override
            public void setFailure(String data) {
                ShowToast(data);
            }

            @Override
            public void setNotLogged() {

            }
        });
    }

	/**
	 * Requests a page of the order list
	 *
	 * @param type boolean
     *          true clears the list before loading
     * @param loading
     *          Refresh the Pull Widget
     *
     *           0 initial load with the loading dialog shown
     *           1 header refresh
     *           2 footer refresh
	 */
	private void RequestData(boolean type,int loading) {
		// A new dialog is created on every call, but only loading code 0 shows it; all three
		// callbacks cancel it.
		loadingDialog = LoadDialog.createLoadingDialog(this);
        if(loading==0){
            loadingDialog.show();
        }
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Getorder;
		System.out.println("------Url----" + Url);
        // Clearing and notifying right away empties the list on screen before the response
        // arrives.
        if(type){
            listData.clear();
            storesBa.notifyDataSetChanged();
        }
		RequestParams params = new RequestParams();
		params.put("order_species", "3");
		// page is the page to fetch next: a header refresh sends 1 and, on success, leaves 2 for
		// the next footer load.
		params.put("page",page+"");
		System.out.println("----params----" + params);
		HttpGet.getParamsToken(Url, HomeStoresActivity.this, params,
				new HttpGet.HttpgetData() {

					@Override
					public void sethttpData(String data) {
						loadingDialog.cancel();
                        try {

                            // Each response replaces mStoresData, so the page count and the two
                            // labels always follow the latest page loaded.
                            mStoresData = new Gson().fromJson(data, StoresData.class);
                            if(mStoresData.getOrder_list()!=null){
                                listData.addAll(mStoresData.getOrder_list());
                            }
                            storesBa.setListData(listData);
                            storesBa.notifyDataSetChanged();
                            // page advances only on a parsed response, so a failed footer load
                            // asks for the same page again next time.
                            page+=1;
                            // Redraws the points and pending labels from the new response.
                            updateUi();

                            if(loading==0){// Initialize
                                sl_rolling.smoothScrollTo(0,0);
                            }else{// Pull down refresh
                                onLoad(loading);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is what onItemClick uses for both order screens; a result of 10 from them
        // reloads the first page with the dialog and refreshes the user info.
        if (requestCode == 1 && resultCode == 10) {
            page=1;
            RequestData(true,0);
            ObtainInformation();
        }
    }

    /**
     * Cancels the application to join the store
     */
    private void cancelJoinSstore() {
        // The saved sstore_id is sent; on success the status is set to "0" locally and the store
        // search screen opens.
        loadingDialog = LoadDialog.createLoadingDialog(this);
        loadingDialog.show();
        String Url = HttpUrl.HTTP_SERVER + HttpUrl.Cancel_JoinSstore;
        RequestParams params = new RequestParams();
        params.put("sstore_id", Util.getString("sstore_id", ""));
        System.out.println("----params----" + params);
        HttpPost.getPostToken(HomeStoresActivity.this, Url, params,
                new HttpPost.HttpPostData() {
                    @Override
                    public void sethttpData(String data) {
                        loadingDialog.cancel();
                        // updateUi runs before the saved status is changed to "0", so it still
                        // reads the old value; the not-joined text appears on the next updateUi,
                        // such as in onResume when the user returns from the search screen.
                        updateUi();
                        join_store_status="0";
                        ShowToast("取消成功！");
                        Util.saveString("join_store_status","0");
                        ToJoin();
                    }
                    @Override
                    public void setFailure(String data) {
                        loadingDialog.cancel();
                        ShowToast(data);
                    }
                });
    }

    // Go to adding the store page
    void ToJoin(){
        // The search screen receives type "0" in its bundle.
        Bundle bd=new Bundle();
        bd.putString("type","0");
        gotoActivityWithData(this,SearchStoresActivity.class,bd,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_join://join the store
                if (join_store_status.equals("0")||join_store_status.equals("-1")||join_store_status.equals("")||join_store_status.equals("3")) {// To add a new store
                    ToJoin();
                }else if(join_store_status.equals("1")) {// Undo apply to join the store
                    cancelJoinSstore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Orders whose status is "1" open DeclarationActivity and all others open
        // DeclarationDetails, both with the order id and request code 1 so that onActivityResult
        // can reload. The position indexes listData directly.
        if (listData.get(position).getOrder_info().getOrder_status().equals("1")) {
            Bundle bd = new Bundle();
            bd.putString("order_id", listData.get(position).getOrder_info()
                    .getOrder_id());
            gotoActivityWithDataForResult(this, DeclarationActivity.class,
                    bd, 1, false);
        } else {
            Bundle bd = new Bundle();
            bd.putString("order_id", listData.get(position).getOrder_info()
                    .getOrder_id());
            gotoActivityWithDataForResult(this, DeclarationDetails.class,
                    bd, 1, false);
        }
    }

    /** 
	 * Press back twice to exit
	 */
    private long exitTime = 0; 
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK  
				&& event.getAction() == KeyEvent.ACTION_DOWN  
				&& (System.currentTimeMillis() - exitTime) > 2000) {   

			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();  
			exitTime = System.currentTimeMillis();
			flag= true;
		} else {  
			flag= super.onKeyDown(keyCode, event);
		}    
		return flag; 
	} 
    
    /**
    *    Ends the pull-to-refresh animation
    */
    private void onLoad(int loading) {
        if(loading==1){// Pull down refresh
            mPullToRefreshView.onHeaderRefreshComplete();
        }else if(loading==2){// Refresh the bottom
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }
    
	/**
    *  Reloads the first page
    */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// page goes back to 1 and the list is cleared, so the refresh rebuilds the list from the
		// first page.
		page=1;
		RequestData(true,1);
	}
	
	/**
    *  Loads the next page, if any
    */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {		
		try {			
				// The next page is requested while page is at most page_count_note, the last page.
				// A missing or non-numeric count is caught below and nothing is requested.
				if (page <= Integer.parseInt(mStoresData.getPage_count_note())) {
					RequestData(false,2);					
				} else {

					// With no page left, for example page_count_note "3" and page 4, the view is
					// told the data is complete, and the footer animation ends one second later.
					mPullToRefreshView.onDataRefreshComplete();
					mPullToRefreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}, 1000);
				}
		} catch (Exception e) {
		}

	}
}
