/*
 * Shows a training activity from the "certificatio" extra and lets the user apply for it with one
 * GET that carries the training id and the stored token. Initialize fills the labels and WebView
 * and computes the places left. The apply button gets its click listener only when at least one
 * place remains, so a full training cannot be submitted from this screen.
 */
package com.bridevio.expert.activity.my;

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
import com.bridevio.expert.list.data.CertificateCertificationData;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class TrainingApplyActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_cycle)
	TextView tv_cycle;
	@ViewInject(R.id.tv_number)
	TextView tv_number;
	@ViewInject(R.id.tv_money)
	TextView tv_money;
	@ViewInject(R.id.wv_tool)
	WebView wv_tool;
	

	@ViewInject(R.id.btn_applfor)
	Button btn_applfor;
	
	CertificateCertificationData.Data certificatio;

	/**
	 * Passed with encoding to loadDataWithBaseURL so the detail HTML is read as UTF-8 HTML.
	 */
	private String mimeType = "text/html";
	private String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_training_apply);
		Util = new FieldHolds(this, "expert");
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("培训活动");
		
		
		certificatio = (CertificateCertificationData.Data) getIntent()
				.getSerializableExtra("certificatio");
		tv_name.setText(certificatio.getCer_name());
		tv_time.setText("培训日期 : "
				+ TimeConversion.getStrTime(
						certificatio.getTrain_time_start(), false) + " ~ "
				+ TimeConversion.getStrTime(
						certificatio.getTrain_time_end(), false));
		tv_cycle.setText("培训地点 : " + certificatio.getApply_address());

		// Places left equal total places minus places taken; for example "30" and "28" give 2.
		// Both strings must parse as integers, or parseInt throws NumberFormatException and the
		// screen fails to open.
		int apply_number = Integer.parseInt(certificatio.getApply_number())
				- Integer.parseInt(certificatio.getApply_num());
		tv_number.setText("剩余名额 : " + apply_number);

		if(certificatio.getIs_free_pay().equalsIgnoreCase("1")){
			tv_money.setText(" " + certificatio.getApply_fee() + "元 (柠果代付)");
		}else{
			tv_money.setText(" " + certificatio.getApply_fee() + "元 ");
		}
		
		
		// With no places left (for example 30 - 30 = 0, or a negative result), the button is
		// restyled as a grey notice and gets no listener, so tapping it does nothing.
		if (apply_number < 1) {
			btn_applfor.setText("亲，名额已满，请下次再报名吧");
			btn_applfor.setBackgroundResource(R.color.transparent);
			btn_applfor.setTextColor(getResources()
					.getColor(R.color.gray_001));
			btn_applfor.setTextSize(16.0f);
		} else {
			btn_applfor.setOnClickListener(this);
		}

		wv_tool.loadDataWithBaseURL(null, certificatio.getDetail(),
				mimeType, encoding,
				null);
	}

	/**
	 * Submits the application; the callbacks cancel the loading dialog, and on success show a
	 * confirmation.
	 */
	private void applyForTraining() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.CertificateApply;
		RequestParams params = new RequestParams();
		params.put("id", certificatio.getId());
		// Sends an empty token when none is stored in the "expert" FieldHolds store.
		params.put("token", Util.getString("token", ""));

		HttpGet.getParams(Url, TrainingApplyActivity.this, params,
				new HttpgetData() {

					@Override
					public void sethttpData(String data) {
						loadingDialog.cancel();
						LoadDialog.Dialog(TrainingApplyActivity.this, "提交申请成功！",
								true, 2);
					}

					@Override
					public void setFailure(String data) {
						loadingDialog.cancel();
						LoadDialog.Dialog(TrainingApplyActivity.this, data, false);
					}

					@Override
					public void setNotLogged() {
						// A not-logged-in result only closes the dialog and shows no message here.
						loadingDialog.cancel();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.btn_applfor:
			applyForTraining();
			break;

		}
	}

}
