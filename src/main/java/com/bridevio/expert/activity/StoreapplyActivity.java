/*
 * Shows whether the user has joined a store, using "join_store_status" read from the "expert"
 * FieldHolds store, and turns the one join button into either a route to SearchStoresActivity or a
 * cancel request. updateUi sets the texts and caches the status in a field. onClick branches on
 * that same field, so updateUi must run before any click. Cancelling posts the stored sstore_id.
 * On success it saves "0", refreshes the texts and opens the store search.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.stores.SearchStoresActivity;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

/**
 * 类描述：我的门店
 */
public class StoreapplyActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
	@ViewInject(R.id.tv_state)
    TextView tv_state;
	@ViewInject(R.id.btn_join)
    Button btn_join;
	/**
	 * Cached copy of "join_store_status", filled by updateUi. onClick calls equals on it, so it
	 * must be set before a click can arrive; Initialize does this.
	 */
	String status;
	
	/**
	 * 第一步:初始化,并加载布局文件.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.activity_storeapply);
		Util = new FieldHolds(this, "expert"); 
		
		// Fills the @ViewInject fields. Initialize uses them, so this call must come before it.
		ViewUtils.inject(this);
		
		Initialize();
		
	}
	
	/**
	 * 第二步：加载控件
	 */
	private void Initialize(){
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("加入门店");		
		updateUi();
	}
	
	void updateUi(){
		btn_join.setOnClickListener(this);
		// The default "" means nothing has been stored yet, and it is treated like "0".
		status = Util.getString("join_store_status", "");
		// A status that is not "0", "", "1" or "3" leaves tv_state and btn_join with their layout
		// texts.
		if (status.equals("0") || status.equals("")) {
			tv_state.setText("您还没加入门店，请先加入门店");
			btn_join.setText("加入门店");
		}else if (status.equals("1")) {
			tv_state.setText("您加入的 “"+Util.getString("sstore_name", "")+"” 门店正在审核中");
			btn_join.setText("取消申请从新加入");
		}else if (status.equals("3")) {
			tv_state.setText("您加入的  “"+Util.getString("sstore_name", "")+"” 审核失败");
			btn_join.setText("重新加入门店");
		}
		
	}
	

	private void cancelJoinSstore(){
		// Each call builds a new dialog in the shared loadingDialog field, which both callbacks
		// cancel.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = new StringBuilder()
				.append(HttpUrl.HTTP_SERVER)
				.append(HttpUrl.Cancel_JoinSstore).toString();
		RequestParams params = new RequestParams();
		// Sends the saved sstore_id, or an empty string if none was stored.
		params.put("sstore_id", Util.getString("sstore_id", ""));
		System.out.println("----params----"+params);
		HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() {
			
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				
				 // The field and the stored value are both set to "0" before updateUi, so the next
				 // button press goes to ToJoin instead of cancelling again.
				 status = "0";
				 ShowToast("取消成功！");
				 Util.saveString("join_store_status", "0");
				 updateUi();
				 ToJoin();
			}
			
			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
			}
		});
	}
	
	void ToJoin(){
		Bundle bd = new Bundle();
		bd.putString("type", "0");
		gotoActivityWithData(this, SearchStoresActivity.class,bd,false);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join:
			// "0", "" and "3" all open the search to join a store. "1" (pending) cancels the
			// application first, and the cancel's success callback then opens the search itself.
			if (status.equals("0") || status.equals("")) {
				ToJoin();
			}else if (status.equals("1")) {
				cancelJoinSstore();
			}else if (status.equals("3")) {
				ToJoin();
			}
			break;
		case R.id.imgV_title_return:
			finish();
			break;

		}
	}

}
