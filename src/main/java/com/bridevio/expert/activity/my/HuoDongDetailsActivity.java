/*
 * Loads one event's details by the id in the launching intent, renders them, and decides from the
 * status code and end time whether to offer the apply button. RequestData parses the response into
 * mDetails, and updateUi then fills the views. The apply handler checks two stored values in Util
 * before calling AddActivities. When a check fails, a dialog is shown and type records which check
 * failed, so the dialog callbacks setWithdrawal and setactivity can route to the certification
 * screen or to the store-binding screens.
 */
package com.bridevio.expert.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.StoreapplyActivity;
import com.bridevio.expert.activity.stores.SearchStoresActivity;
import com.bridevio.expert.list.data.HuoDongData;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.http.service.ImageLoad;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.LoadDialog.MyDialogInterface;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 我的---平台活动 -- 活动详情
 */
public class HuoDongDetailsActivity extends BaseActivity implements
		OnClickListener, MyDialogInterface {

	@ViewInject(R.id.im_icon)
	ImageView im_icon;

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.tv_time)
	TextView tv_time;
	
	@ViewInject(R.id.tv_places)
	TextView tv_places;

	@ViewInject(R.id.tv_number_state)
	TextView tv_number_state;
	
	@ViewInject(R.id.tv_audit_state)
	TextView tv_audit_state;
	
	@ViewInject(R.id.tv_details)
	TextView tv_details;

	@ViewInject(R.id.btn_apply)
	Button btn_apply;

	@ViewInject(R.id.wv_tool)
	WebView wv_tool;
	/**
	 * MIME type and charset handed to WebView.loadDataWithBaseURL when the event text is rendered.
	 */
	String mimeType = "text/html";
	String encoding = "utf-8";

	/**
	 * Filled by the details response; both updateUi and the tv_details click handler read it.
	 */
	private HuoDongData.DetailsData mDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_huodong_details);
		Util = new FieldHolds(HuoDongDetailsActivity.this, "expert");
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);

		tv_title_name.setText("活动详情");

		tv_details.setOnClickListener(this);

		RequestData();
	}

	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.EventInfo;
		// The id extra is sent as a suffix starting with &, so for id 42 the suffix is &id=42; how
		// it is joined to the URL is up to getTokenVersionData.
		String id = "&id=" + getIntent().getStringExtra("id");
		HttpGet.getTokenVersionData(this, Url, id, new HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					// The body is one JSON object mapped to DetailsData. An exception from parsing
					// or from updateUi lands in the catch below, so views that were already set
					// keep their new values.
					mDetails = new Gson().fromJson(data,
							HuoDongData.DetailsData.class);
					updateUi();
				} catch (Exception e) {
					System.out.println();
				}

			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				System.out.println("-----获取数据异常-----" + data);
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}
		});
	}

	private void updateUi() {
		// If either timestamp fails to convert, time stays empty and the label shows only its
		// prefix.
		String time = "";
		try {
			time = TimeConversion.getStrTime(mDetails.getStart_time()) + "~"
					+ TimeConversion.getStrTime(mDetails.getEnd_time());
		} catch (Exception e) {
		}
		tv_time.setText("活动时间 :\t\t" + time);
		tv_title.setText(mDetails.getTitle());

		ImageLoad.loadImage(mDetails.getUrl(), im_icon);

		tv_places.setText("报名名额 :\t\t" + mDetails.getAll_count());

		// Remaining places are all_count minus join_count, both parsed from strings; for 30 and 12
		// the label shows 18.
		tv_number_state.setText("剩余名额 :" + (Integer.parseInt(mDetails.getAll_count())
				- Integer.parseInt(mDetails.getJoin_count())));

		// The text arrives with HTML entities escaped, and these replacements turn the listed
		// entities back into characters before the WebView renders it as HTML. &amp; is handled
		// after &lt; and &gt;, so &amp;lt; becomes &lt;, which the WebView then shows as a literal
		// <.
		String content = mDetails.getEvent_attension();
		content = content.replace("&lt;", "<");
		content = content.replace("&gt;", ">");
		content = content.replace("&amp;", "&");
		content = content.replace("&nbsp;", " ");
		content = content.replace("&quot;", "\"");
		content = content.replace("&copy;", "@");
		wv_tool.loadDataWithBaseURL(null, content, mimeType, encoding, null);

		// Only code 100 reaches the time and places checks. Codes 101, 102 and 103 change only the
		// two label texts, and any other code leaves the layout as inflated.
		String status = mDetails.getStatus().getCode();
		if (status.equals("100")) {
			// Both values are parsed as integers, and a positive difference means the end has not
			// yet been reached. For example, an end of 1700 and a current value of 1600 give 100,
			// which takes the open branch.
			int hdTime = Integer.parseInt(mDetails.getEnd_time())
					- Integer.parseInt(TimeConversion.CurrentTime());
			if (hdTime > 0) {
				// Zero or negative remaining places show the full-state label instead of the
				// count, and the apply button is not made visible.
				if (Integer.parseInt(mDetails.getAll_count())
						- Integer.parseInt(mDetails.getJoin_count()) < 1) {
					tv_audit_state.setVisibility(View.VISIBLE);
					tv_audit_state.setText("名额已满");
					
					tv_number_state.setVisibility(View.GONE);
					tv_details.setVisibility(View.GONE);
				} else {
					tv_number_state.setVisibility(View.GONE);
					tv_details.setVisibility(View.GONE);
					btn_apply.setVisibility(View.VISIBLE);
					// This is the only place in the class where the apply button gets its click
					// listener.
					btn_apply.setOnClickListener(this);
				}
			} else {
				tv_number_state.setVisibility(View.GONE);
				tv_details.setVisibility(View.GONE);
				btn_apply.setVisibility(View.VISIBLE);
				btn_apply.setText("活动已结束");
				// When the event has ended, btn_apply is reused as a plain label with a
				// transparent background.
				btn_apply.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}

		} else if (status.equals("101")) {
			tv_number_state.setText("申请中");
			tv_details.setText("查看详情");
		} else if (status.equals("102")) {
			tv_number_state.setText("审核不通过");
			tv_details.setText("查看详情");
		} else if (status.equals("103")) {
			tv_number_state.setText("审核通过");
			tv_details.setText("查看详情");
		}

	}

	/**
	 * Submits the join request for the same intent id. Success shows a dialog from
	 * LoadDialog.Dialog, and failure shows the returned text as a toast.
	 */
	private void AddActivities() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.EventAdd;
		String id = "&id=" + getIntent().getStringExtra("id");
		HttpGet.getTokenVersionData(this, Url, id, new HttpgetData() {
			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(HuoDongDetailsActivity.this, "提交成功", true);

			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}
		});
	}

	/**
	 * Written by onClick and read by the dialog callbacks. type is 1 when the audit check failed
	 * and 2 when the store check failed, and status keeps the store value read at that moment.
	 */
	String status = "";
	int type = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.btn_apply:
			// The audit check runs first, so a user failing both checks sees only the first
			// dialog. A missing stored value defaults to empty, which fails the check.
			if (!Util.getString("id_audit_status", "").equals("1")) {
				type = 1;
				LoadDialog
						.DialogCertification(
								HuoDongDetailsActivity.this,
								this,
								"温馨提示，认证通过后才可参加活动，先去认证一下吧",
								"去认证", false);
				return;
			}
			status = Util.getString("join_store_status", "");
			// Only a stored join_store_status of "2" lets the join request go out.
			if (!status.equals("2")) {
				type = 2;
				LoadDialog.DialogCertification(HuoDongDetailsActivity.this,
						this, "温馨提示，绑定门店后才可参加活动，先去绑定一下吧", "去绑定", false);
				return;
			}

			AddActivities();
			break;
		case R.id.tv_details:
			Bundle bd = new Bundle();
			bd.putString("id", getIntent().getStringExtra("id"));
			// Both the event id and its current status code are passed to the state screen.
			bd.putString("status", mDetails.getStatus().getCode());
			gotoActivityWithDataForResult(HuoDongDetailsActivity.this,
					HuoDonStateActivity.class, bd, 1, false);
			break;
		}
	}

	/**
	 * Opens the store search with a type extra of "0".
	 */
	void ToJoin() {
		Bundle bd = new Bundle();
		bd.putString("type", "0");
		gotoActivityWithData(HuoDongDetailsActivity.this,
				SearchStoresActivity.class, bd, false);
	}

	/**
	 * Routing by the recorded failure: type 1 opens certification. For type 2, a store status that
	 * is empty, "0" or "3" opens store search, "1" opens the store application screen, and any
	 * other value does nothing.
	 */
	@Override
	public void setWithdrawal(String data) {
		if (type == 1) {
			gotoActivity(HuoDongDetailsActivity.this,
					CetificationActivity.class, false);
		} else if (type == 2) {
			if (status.equals("0") || status.equals("")|| status.equals("3")) {
							ToJoin();
			} else if (status.equals("1")) {
				gotoActivity(HuoDongDetailsActivity.this,
						StoreapplyActivity.class, true);
			}
		}
	}

	/**
	 * Routes exactly as setWithdrawal does, so either dialog callback leads to the same screen.
	 */
	@Override
	public void setactivity(Context mcContext) {
		if (type == 1) {
			gotoActivity(HuoDongDetailsActivity.this,
					CetificationActivity.class, false);
		} else if (type == 2) {
			if (status.equals("0") || status.equals("")|| status.equals("3")) {
				ToJoin();
			} else if (status.equals("1")) {
				gotoActivity(HuoDongDetailsActivity.this,
						StoreapplyActivity.class, true);
			}
		}
	}

}
