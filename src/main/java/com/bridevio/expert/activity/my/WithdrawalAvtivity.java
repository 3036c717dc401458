/*
 * Handles a cash withdrawal: it shows the available amount from the intent, tidies the typed
 * amount, checks it, then asks for a withdrawal password. The password dialog reports back through
 * setWithdrawal from MyDialogInterface, which calls RequestData to post the amount and password,
 * with the stored token as a query parameter. The title link opens the withdrawal records and
 * passes bank_name and tail on unchanged.
 */
package com.bridevio.expert.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.LoadDialog.MyDialogInterface;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class WithdrawalAvtivity extends BaseActivity implements OnClickListener, MyDialogInterface {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return; // back

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name; // title
	@ViewInject(R.id.tv_title_operation)
	TextView tv_title_operation; // withdrawal records
	@ViewInject(R.id.edt_password)
	EditText edt_password; // withdrawal amount
	@ViewInject(R.id.tv_withdrawalLines)
	TextView tv_withdrawalLines; // available amount
	@ViewInject(R.id.btn_determine)
	Button btn_determine; // confirm

	/**
	 * Available amount as the raw string from the intent; it is parsed once for display and again
	 * on each confirm.
	 */
	private String withdrawalLines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_withdrawal);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	/**
	 * Initialize
	 */
	private void Initialize() {
		withdrawalLines = getIntent().getStringExtra("withdrawalLines");
		try {
			// Rounds to cents, so "0.29" (28.999... cents as a double) is shown as 0.29.
			// Unparseable input leaves the label unchanged.
			int money = (int) Math.round(Double.parseDouble(withdrawalLines) * 100);	// round to cents
			// Dividing by 100.0 yields a double, so 1234.5 is shown as 1234.5, not 1234.50.
			tv_withdrawalLines.setText("\u00a5" +(money / 100.0));				// at most two decimals
		} catch (Exception e) {}
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("\u63d0\u73b0");
		tv_title_operation.setText("\u63d0\u73b0\u8bb0\u5f55");
		tv_title_operation.setVisibility(View.VISIBLE);
		tv_title_operation.setOnClickListener(this);
		btn_determine.setOnClickListener(this);
		// Calling setText inside onTextChanged fires the watcher again, but the rewritten text
		// already passes every rule, so the second pass changes nothing.
		edt_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {			
					// With "12.345" the dot is at index 2 and 6 - 1 - 2 = 3 digits follow it, so
					// the text becomes "12.34" with the cursor at the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) { // more than two decimals
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);	
						edt_password.setText(s);
						edt_password.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_password.setText(s);
					edt_password.setSelection(2);
				}
				// A leading zero that is not followed by a dot keeps only the zero: "05" becomes
				// "0".
				if (s.toString().startsWith("0")&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_password.setText(s.subSequence(0, 1));
						edt_password.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Confirm clicked: validates the amount and asks for the password
	 */
	public void ProcessTheData() {
				// If parsing fails, the value stays 0, so an unparseable amount is caught by the
				// zero check below.
				double withdrawa = 0;	// available amount
				double take = 0;		// requested amount
				try {
					withdrawa = Double.parseDouble(withdrawalLines);
					take = Double.parseDouble(edt_password.getText().toString());
				} catch (Exception e) { }
				
				if (edt_password.getText().toString().equalsIgnoreCase("")) {
					ShowToast("\u8bf7\u8f93\u5165\u63d0\u73b0\u989d\u5ea6 !");
					return;
				}
				// Checks run in order and stop at the first failure; with 150 available, 120
				// reaches the password dialog while 80 fails the minimum-of-100 check.
				if (withdrawa < take) {
					ShowToast("\u63d0\u73b0\u989d\u5ea6\u8d85\u8fc7\u53ef\u63d0\u73b0\u989d\u5ea6!");
					return;
				}
				if (0 == take) {
					ShowToast("\u63d0\u73b0\u989d\u5ea6\u4e0d\u80fd\u4e3a 0!");
					return;
				}
				if (100 > take) {
					ShowToast("\u6ee1100\u624d\u53ef\u63d0\u73b0\uff01");
					return;
				}
				// The password typed here comes back through setWithdrawal.
				LoadDialog.DialogControl(this, "\u8bf7\u8f93\u5165\u63d0\u73b0\u5bc6\u7801", "\u8bf7\u8f93\u5165\u63d0\u73b0\u5bc6\u7801", false);
	}

	/**
	 * Submits the withdrawal request
	 * 
	 * @param data withdrawal password
	 */
	private void RequestData(String data) {
		loadingDialog = LoadDialog.createLoadingDialog(WithdrawalAvtivity.this);
		loadingDialog.show();
		// The token stored under "token" goes into the URL, and getPost is used instead of the
		// token-carrying post variant.
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.WithdrawWithdraw+"/?token="+Util.getString("token", "");
		RequestParams params = new RequestParams();
		// The amount is sent exactly as typed, not as the parsed double.
		params.put("amount", edt_password.getText().toString());
		params.put("cash_pwd", data);
		HttpPost.getPost(WithdrawalAvtivity.this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(WithdrawalAvtivity.this, "\u7533\u8bf7\u6210\u529f\uff01", true);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				// A failure is shown as a toast and the screen stays open so the user can retry.
				ShowToast(data);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_determine: // confirm
			ProcessTheData();
			break;
		case R.id.imgV_title_return: // back
			finish();
			break;
		case R.id.tv_title_operation: // withdrawal records
			Bundle bd = new Bundle();
			bd.putString("bank_name", getIntent().getStringExtra("bank_name"));
			bd.putString("tail", getIntent().getStringExtra("tail"));
			gotoActivityWithData(WithdrawalAvtivity.this, WithdrawalRecordActivity.class,bd, false);
			break;
		}
	}

	@Override
	public void setWithdrawal(String data) {
		// An empty password only shows a toast; no request is sent.
		if (data.equalsIgnoreCase("")) {
			ShowToast("\u8bf7\u8f93\u5165\u65b0\u7684\u63d0\u73b0\u5bc6\u7801 !");
		} else {
			RequestData(data);
		}
	}

	@Override
	public void setactivity(Context mcContext) {

	}

}
