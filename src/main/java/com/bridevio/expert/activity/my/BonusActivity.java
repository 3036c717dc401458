/*
 * The bonus settlement screen: it shows the balance, the withdrawable amount and the bound card,
 * and links to binding, withdrawal, password setup and settlement details. Initialize shows one
 * loading dialog and starts two requests, getBankData and getWithdrawalData. Both write the
 * balance views and withdrawalLines, so the reply that arrives last sets them. getBankData also
 * sets type and submitType, which decide what the withdraw and bind buttons do. After a successful
 * bind, onRestart reloads the bank data because of the "bankCard" flag.
 */
package com.bridevio.expert.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.MyBonusData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BonusActivity extends BaseActivity implements View.OnClickListener,
		LoadDialog.MyDialogInterface {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.tv_title_operation)
	TextView tv_title_operation;

	@ViewInject(R.id.lla_binding)
	LinearLayout lla_binding;

	@ViewInject(R.id.lla_set_password)
	LinearLayout lla_set_password;

	@ViewInject(R.id.tv_lines)
	TextView tv_lines;

	@ViewInject(R.id.tv_bank_bound)
	TextView tv_bank_bound;

	@ViewInject(R.id.tv_bank_name)
	TextView tv_bank_name;

	@ViewInject(R.id.tv_bank_number)
	TextView tv_bank_number;
	
	@ViewInject(R.id.tv_bank_type)
	TextView tv_bank_type;

	@ViewInject(R.id.tv_desirable_lines)
	TextView tv_desirable_lines;

	@ViewInject(R.id.btn_withdrawal)
	Button btn_withdrawal;

	@ViewInject(R.id.tv_state)
	TextView tv_state;
	
	@ViewInject(R.id.rla_withdrawal)
	RelativeLayout rla_withdrawal;

	/**
	 * Parsed bank and withdrawal reply from getBankData.
	 */
	MyBonusData mBonusData;

	/**
	 * Becomes true only when the bank reply has a non-empty region name; it enables the withdraw
	 * button.
	 */
	private boolean type = false;

	private String bank_code = "";

	private String bank_name = "";

	private String bank_card_no = "";

	private String bank_region_name = "";

	private String bank_region_id = "";

	/**
	 * Balance minus frozen amount, rounded to cents.
	 */
	private double withdrawalLines = 0;

	String accounts = "";

	/**
	 * Last three characters of the card number.
	 */
	private String tail = "";

	/**
	 * Sent to BindingBankActivity as "type"; it becomes "2", meaning update, once the bank reply
	 * parses.
	 */
	String submitType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_bonus);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	/**********************************************************************************/
	@Override
	protected void onRestart() {
		super.onRestart();
		// Set by BindingBankActivity on success; it is cleared before reloading so each bind
		// causes one reload.
		if (Util.getString("bankCard", "").equals("bankCard")) {
			Util.saveString("bankCard", "");
			getBankData();
		}
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_operation.setText("结算明细");
		tv_title_operation.setVisibility(View.VISIBLE);
		tv_title_operation.setOnClickListener(this);
		tv_title_name.setText("奖金结算");
		lla_binding.setOnClickListener(this);
		btn_withdrawal.setOnClickListener(this);
		rla_withdrawal.setOnClickListener(this);
		// Shows the password state from the store before any reply arrives.
		if (Util.getString("isset_cashpwd", "").equals("1")) {
			tv_state.setText("已设置");
			lla_set_password.setVisibility(View.VISIBLE);
		}
		// One dialog covers both requests, but only the getBankData callbacks close it.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		getBankData();
		getWithdrawalData();
	}

	private void getBankData() {
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.MyBank;
		RequestParams params = new RequestParams();
		params.put("field", "*");
		HttpGet.getVersion(this, Url, new HttpGet.HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					// Any exception while parsing (e.g. a missing object or a non-numeric amount)
					// is caught; fields already assigned keep their values, and submitType stays
					// "1".
					mBonusData = new Gson().fromJson(data,
							MyBonusData.class);
					bank_name = mBonusData.getData().getBank_name();
					bank_code = mBonusData.getData().getBank_code();
					bank_name = mBonusData.getData().getBank_name();
					bank_card_no = mBonusData.getData().getBank_card_no();
					bank_region_name = mBonusData.getData()
							.getBank_region_name();
					bank_region_id = mBonusData.getData()
							.getBank_region_id();
					// E.g. "6222021234567890123" gives "123"; a number shorter than three
					// characters throws, which the catch below handles.
					tail = bank_card_no.substring(bank_card_no.length() - 3,
							bank_card_no.length());

					accounts = mBonusData.getData().getWithdraw_info().getAccounts();
					/****************************************************/
					int moneys = (int) Math.round(Double.parseDouble(accounts) * 100);
					tv_lines.setText("¥" + ((double) moneys / 100));
					/*******************************************************/
					
					String frozen_amount = mBonusData.getData()
							.getWithdraw_info().getFrozen_amount();
					// E.g. accounts "100.00" and frozen "19.75" give 80.25.
					withdrawalLines = Math.round((Double.parseDouble(accounts) - Double
							.parseDouble(frozen_amount)) * 100) / 100.0;
					lla_set_password.setVisibility(View.VISIBLE);
					/***************************************************/
					int money = (int) Math.round(withdrawalLines * 100);
					tv_desirable_lines.setText("¥"+((double) money / 100));
					/***************************************************/
					if (!mBonusData.getData().getBank_region_name()
							.equals("")) {
						tv_bank_name.setText(bank_name);
						tv_bank_number.setText("****  ****  **** " + tail);
						tv_bank_bound.setText("已绑定");
						tv_bank_type.setText("储蓄卡");
						tv_state.setText("已设置");
						Util.getString("region", "");
						type = true;
					}
					// Reached after any successful parse, even when no region is bound.
					submitType = "2";
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/****************************************************************************************************/
	// 查询可提现金额
	private void getWithdrawalData() {
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.withdrawIndex;
		RequestParams params = new RequestParams();
		params.put("token", Util.getString("token", ""));
		HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {

			@Override
			public void sethttpData(String data) {
				try {
					// getString throws for any missing key, including the ones not used
					// afterwards, so a missing key stops the whole update.
					JSONObject json = new JSONObject(data);
					String user_id = json.getString("user_id");
					// This local variable hides the accounts field, so the field is left
					// unchanged.
					String accounts = json.getString("accounts");
					String withdrawed_cash_amount = json
							.getString("withdrawed_cash_amount");
					String withdrawing_cash_amount = json
							.getString("withdrawing_cash_amount");
					String frozen_amount = json
							.getString("frozen_amount");
					/***************************************************/
					int moneys = (int) Math.round(Double.parseDouble(accounts) * 100);
					tv_lines.setText("¥" + ((double) moneys / 100));
					/***************************************************/
					withdrawalLines = Math.round((Double.parseDouble(accounts) - Double
							.parseDouble(frozen_amount)) * 100) / 100.0;
					/***************************************************/
					int money = (int) Math.round(withdrawalLines * 100);
					tv_desirable_lines.setText("¥"+((double) money / 100));
					/***************************************************/
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void setFailure(String data) {
				// Does not close the shared loading dialog.
				ShowToast(data);
			}

			@Override
			public void setNotLogged() {
			}
		});
	}

	/**********************************************************************************/

	@Override
	public void onClick(View v) {
		// One bundle is built for whichever button was tapped.
		Bundle bd = new Bundle();
		switch (v.getId()) {
		case R.id.lla_binding:// 去绑定银行卡
			// Binding is allowed only with id_audit_status "1"; otherwise a prompt appears, and
			// its button calls setactivity.
			if (Util.getString("id_audit_status", "").equals("1")) {
				// Appending "" turns a null value into the text "null", which BindingBankActivity
				// would treat as a non-empty bank name.
				bd.putString("bank_code", bank_code+"");
				bd.putString("bank_name", bank_name+"");
				bd.putString("bank_card_no", bank_card_no+"");
				bd.putString("tail",  tail);
				bd.putString("bank_region_name",  bank_region_name);
				bd.putString("bank_region_id",  bank_region_id);
				bd.putString("type", submitType);
				// Request code 1 has no onActivityResult here; the refresh after binding comes
				// from the flag in onRestart.
				gotoActivityWithDataForResult(this,
						BindingBankActivity.class, bd, 1, false);
			} else {
				LoadDialog.DialogCertification(this, this,
						"温馨提示，认证通过后才可参加活动，先去认证一下吧", "去认证", false);
			}
			break;
		case R.id.btn_withdrawal:// 提现
			if (type) {
				// Passed as the amount rounded to cents, e.g. 80.25 becomes "80.25".
				bd.putString("withdrawalLines", withdrawalLines+"");
				bd.putString("bank_name", bank_name);
				bd.putString("tail",  tail);
				gotoActivityWithDataForResult(this,
						WithdrawalAvtivity.class, bd, 1, false);
			} else {
				LoadDialog.Dialog(this, "您还未绑定银行卡，请先绑定银行卡",
						false);
			}
			break;
		case R.id.rla_withdrawal:// 去设置提现密码
			gotoActivity(this, WithdrawalValidationActivity.class,
					false);
			break;	
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.tv_title_operation:
			gotoActivity(this, SettlementDetailActivity.class, false);
			break;
		default:
			break;
		}

	}

	/**
	 * This screen does nothing with a password from the dialog.
	 */
	@Override
	public void setWithdrawal(String data) {

	}

	@Override
	public void setactivity(Context mcContext) {
		// Status "3" shows a notice that the review is still pending; any other status opens the
		// certification screen.
		if (Util.getString("id_audit_status", "").equals("3")) {
			LoadDialog.Dialog(this, "温馨提示：实名认证审核中，请审核通过在绑定银行卡", false);
		} else {
			gotoActivity(this, CetificationActivity.class, false);
		}
	}
}
