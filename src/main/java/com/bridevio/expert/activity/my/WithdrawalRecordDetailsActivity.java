/*
 * Shows the details of one withdrawal record handed over by WithdrawalRecordActivity: apply time,
 * amount, status text and the bank it was sent to. Initialize fills these common fields first. The
 * record's status code then picks which rows of the progress layout stay visible, which icon and
 * colours they get and what text goes in them.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.WithdrawalRecordData;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WithdrawalRecordDetailsActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;// 大标题
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_money)
	TextView tv_money;
	@ViewInject(R.id.tv_state)
	TextView tv_state;
	@ViewInject(R.id.tv_bank)
	TextView tv_bank;
	@ViewInject(R.id.tv_bank_time)
	TextView tv_bank_time;
	@ViewInject(R.id.tv_audit)
	TextView tv_audit;
	@ViewInject(R.id.tv_audit_time)
	TextView tv_audit_time;
	@ViewInject(R.id.tv_why)
	TextView tv_why;
	@ViewInject(R.id.tv_why_time)
	TextView tv_why_time;
	@ViewInject(R.id.tv_result)
	TextView tv_result;
	@ViewInject(R.id.lla_state)
	LinearLayout lla_state;
	@ViewInject(R.id.v_line2)
	View v_line2;

	@ViewInject(R.id.im_apply1)
	ImageView im_apply1;
	@ViewInject(R.id.im_apply2)
	ImageView im_apply2;
	@ViewInject(R.id.im_apply3)
	ImageView im_apply3;
	@ViewInject(R.id.lla_audit)
	LinearLayout lla_audit;
	WithdrawalRecordData.WithdrawalRecord withdrawal;
	String status = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_withdrawal_record_details);
		Util = new FieldHolds(this, "expert");
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("提现记录");
		// The record is the serializable "data" extra put by WithdrawalRecordActivity; without it,
		// withdrawal is null and the getters below throw.
		withdrawal = (WithdrawalRecordData.WithdrawalRecord) getIntent()
				.getSerializableExtra("data");

		tv_time.setText(withdrawal.getApply_time_format());
		tv_money.setText(withdrawal.getWithdraw_amount());
		tv_state.setText(withdrawal.getStatus_format());
		
		// Bank name and card tail arrive as separate extras. For example, name "B" and tail "1234"
		// give "B（尾数1234）提现申请". A missing extra appears as "null" in the text.
		tv_bank.setText(getIntent().getStringExtra("bank_name") + "（尾数"
				+ getIntent().getStringExtra("tail") + "）提现申请");
		tv_bank_time.setText(withdrawal.getApply_time_format());
		
		status = withdrawal.getStatus();
		// Status codes are compared as strings. A code other than the four handled leaves every
		// view as the layout defines it.
		if(status.equalsIgnoreCase("100")){
			im_apply2.setImageResource(R.drawable.applyfor9);
			// In this branch and in "199", the status text goes in the audit row, while the result
			// row (lla_state) and the line before it are hidden.
			tv_audit.setText(withdrawal.getStatus_format());
			lla_state.setVisibility(View.GONE);
			v_line2.setVisibility(View.GONE);
			tv_audit_time.setVisibility(View.GONE);
			
		}else if(status.equals("101")){
			// For "101" and "200" the result row stays and only the reason row is hidden; "101"
			// also shows the audit time in green.
			tv_audit_time.setText(withdrawal.getAudit_time_format());
			tv_audit_time.setTextColor(getResources().getColor(R.color.green_001));
			tv_result.setText(withdrawal.getStatus_format());
			tv_why.setVisibility(View.GONE);
			tv_why_time.setVisibility(View.GONE);
		}else if(status.equals("199")){
			// Like "100", but the audit row keeps its time view, filled here with the remark and
			// the audit time on two lines.
			im_apply2.setImageResource(R.drawable.applyfor7);
			tv_audit.setText(withdrawal.getStatus_format());
			tv_audit.setTextColor(getResources().getColor(R.color.red_001));
			lla_state.setVisibility(View.GONE);
			v_line2.setVisibility(View.GONE);
			tv_audit_time.setVisibility(View.VISIBLE);
			withdrawal.getRemark();
			// The split is on the full-width colon, and only the second part is shown, e.g.
			// "abc：def" shows "def". A remark without that colon is shown whole.
			String[] Remark = withdrawal.getRemark().split("：");
			tv_audit_time.setText(Remark[Remark.length > 1 ? 1 : 0] + "\n" + withdrawal.getAudit_time_format());
		}else if (status.equals("200")) {
			tv_result.setText(withdrawal.getStatus_format());
			tv_result.setTextColor(getResources().getColor(R.color.green_001));
			tv_why.setVisibility(View.GONE);
			tv_why_time.setVisibility(View.GONE);
		}
		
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
