/*
 * Shows the state of the user's sign-up for an event. A three-step progress bar is drawn from the
 * "status" code passed in the launching Intent, and a status message is fetched from the
 * EventResult endpoint for the "id" extra. The status codes only change the step images and label
 * colours; the text at the top comes from the server's "msg" field. Initialize must run before
 * RequestData because updateUi reads the status field that Initialize fills.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class HuoDonStateActivity extends  BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.tv_status)
	TextView tv_status;
	@ViewInject(R.id.im_process1)
	ImageView im_process1;
	@ViewInject(R.id.im_process2)
	ImageView im_process2;
	@ViewInject(R.id.im_process3)
	ImageView im_process3;
	@ViewInject(R.id.tv_process1)
	TextView tv_process1;
	@ViewInject(R.id.tv_process2)
	TextView tv_process2;
	@ViewInject(R.id.tv_process3)
	TextView tv_process3;
	
	@ViewInject(R.id.v_line1)
	View v_line1;
	@ViewInject(R.id.v_line2)
	View v_line2;
	@ViewInject(R.id.v_line3)
	View v_line3;
	@ViewInject(R.id.v_line4)
	View v_line4;
	String status="";//101未审核102审核未通过103审核通过
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_my_huodon_state);

		Util = new FieldHolds(this, "expert");

		ViewUtils.inject(this);
		
		Initialize();
		
		RequestData();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("报名详情");
		
		// The launching Intent must carry a "status" extra, since updateUi calls equals on it
		// directly.
		status = getIntent().getStringExtra("status");
		
		updateUi();
		
	}
	
	private void updateUi() {
		// Each code marks the finished steps with applyfor6 and the current step with applyfor5,
		// or with applyfor7 and red "审核不通过" text when the sign-up is rejected. An unknown code
		// leaves the layout's default images.
		if (status.equals("101")) {
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor5);
			
			tv_process2.setTextColor(getResources().getColor(R.color.title));
		}else if (status.equals("102")) {
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor7);
			
			tv_process2.setTextColor(getResources().getColor(R.color.red_002));
			
			tv_process2.setText("审核不通过");
		}else if (status.equals("103")) {
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor6);
			im_process3.setImageResource(R.drawable.applyfor5);
			
			tv_process3.setTextColor(getResources().getColor(R.color.title));
		}
		
	}
	
	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();

		String Url = HttpUrl.HTTP_SERVER + HttpUrl.EventResult;

		// The id is passed as a separate query fragment starting with "&" rather than being added
		// to Url here.
		String id = "&id=" + getIntent().getStringExtra("id");
		
        
		HttpGet.getTokenVersionData(this, Url , id, new HttpGet.HttpgetData() {
			// http请求返回数据
			@Override
			public void sethttpData(String vale) {

				loadingDialog.cancel();

				// A reply that cannot be parsed or has no "msg" leaves tv_status unchanged; the
				// dialog is already closed.
				try {
					JSONObject json = new JSONObject(vale);
					String msg = json.getString("msg");
					tv_status.setText(msg);
				} catch (Exception e) {
				}
			}

			@Override
			public void setFailure(String vale) {
				loadingDialog.cancel();
				ShowToast(vale);
			}

			// A not-logged-in reply only closes the dialog; the page stays as updateUi drew it.
			@Override
			public void setNotLogged() {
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

		default:
			break;
		}		
	}
}
