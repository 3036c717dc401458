/*
 * A form that binds a new bank card or updates a bound one. It is pre-filled from intent extras,
 * and the user picks a bank in BankActivity (request code 1) and a region in
 * RegionProvinceActivity, whose choice comes back through the "region"/"regionId" store keys read
 * in onRestart. Judge checks the input and then opens a password dialog; the dialog hands the
 * password to setWithdrawal, which sends the add or the update request depending on type. A
 * successful request sets the "bankCard" store flag, which tells the previous screen to reload.
 */
package com.bridevio.expert.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BankActivity;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.RegionProvinceActivity;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class BindingBankActivity extends BaseActivity implements
		View.OnClickListener, LoadDialog.MyDialogInterface {

	@ViewInject(R.id.tv_people_name)
	TextView tv_people_name;

	@ViewInject(R.id.edt_bank_number)
	EditText edt_bank_number;

	@ViewInject(R.id.tv_bank_name)
	TextView tv_bank_name;

	@ViewInject(R.id.btn_bank)
	Button btn_bank;

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.rla_bank)
	RelativeLayout rla_bank;
	
	@ViewInject(R.id.rla_region)
	RelativeLayout rla_region;
	
	@ViewInject(R.id.tv_region_name)
	TextView tv_region_name;

	private String bankName = "";// 银行的名字

	/**
	 * Bank code from the intent or from BankActivity; it is sent as bank_code.
	 */
	private String banktype = "";// 银行的代码

	/**
	 * Full card number sent to the server; while the field shows the masked number, this keeps the
	 * unmasked value from the intent.
	 */
	String bank_card_no = "";// 银行卡的信息

	/**
	 * True in update mode (intent type "2"); it decides whether onClick copies the field into
	 * bank_card_no and which request setWithdrawal sends.
	 */
	boolean type = false;// 判断用什么判断银行卡的填写

	boolean dialogtype = false;

	private String region_name = "";// 省市的名字

	/**
	 * Region id sent as region_id; it comes from the intent or from the "regionId" store key.
	 */
	private String region_id = "";// 省市的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_bindingbank);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		// Clears the region keys so that onRestart only reacts to a region picked during this
		// visit, not to an earlier stale pick.
		Util.saveString("region", "");
		Util.saveString("regionId", "");
		Initialize();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An empty value means no region was picked, so the region from the intent stays; the
		// region screen is opened without a result, so its choice comes back through the store.
		if (Util.getString("region", "").equals("")) {
		} else {
			tv_region_name.setText(Util.getString("region", ""));
			region_id = Util.getString("regionId", "");
		}
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("修改/绑定银行卡");
		rla_bank.setOnClickListener(this);
		btn_bank.setOnClickListener(this);
		rla_region.setOnClickListener(this);
		// The holder's name is shown only when id_audit_status is "1"; real_name is preferred, and
		// user_name is used when real_name is empty.
		if (Util.getString("id_audit_status", "").equals("1")) {
			if (!Util.getString("real_name", "").equalsIgnoreCase("")) {
				tv_people_name.setText(Util.getString("real_name", ""));
			} else {
				tv_people_name.setText(Util.getString("user_name", ""));
			}
		}
		// "2" selects the update request in setWithdrawal; any other value, or none, adds a card.
		if ("2".equals(getIntent().getStringExtra("type"))) {
			type = true;
		}
		// Pre-fills only when bank_name is non-empty; otherwise the form starts blank.
		if (getIntent().getStringExtra("bank_name") != null
				&& !getIntent().getStringExtra("bank_name").equalsIgnoreCase("")) {
			// 通过判断银行信息是否存在判断下一级界面走的是更新数据!
			bankName = getIntent().getStringExtra("bank_name");
			banktype = getIntent().getStringExtra("bank_code");
			tv_bank_name.setText(getIntent().getStringExtra("bank_name"));
			bank_card_no = getIntent().getStringExtra("bank_card_no");
			// Shows a mask plus the tail, e.g. tail "123" gives "**** **** ****123"; the '*' later
			// tells Judge and AmendData that the number was not edited.
			edt_bank_number.setText("**** **** ****"
					+ getIntent().getStringExtra("tail"));
			region_name = getIntent().getStringExtra("bank_region_name");
			region_id = getIntent().getStringExtra("bank_region_id");
			tv_region_name.setText(region_name);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the BankActivity launch. resultCode is not checked: a stored pick
		// is read and then cleared, so one pick is never read twice; with none the bank stays.
		if (requestCode == 1 && !Util.getString("bankName", "").equals("")) {
			bankName = Util.getString("bankName", "");
			banktype = Util.getString("banktype", "");
			tv_bank_name.setText(bankName);
			Util.saveString("bankName", "");
			Util.saveString("banktype", "");
		}
	}

	/*******************************************************************************************/
	public void Judge() {
		// Text without '*' was typed by the user and replaces bank_card_no; masked text keeps the
		// stored number.
		if (edt_bank_number.getText().toString().indexOf("*") == -1) {
			bank_card_no = edt_bank_number.getText().toString();
		}
		// Checks run in order: bank chosen, card number non-empty, length 15 to 20 inclusive (a
		// 16-digit number passes, a 14-digit one fails), region shown; the first failing check
		// shows its toast.
		if (!bankName.equalsIgnoreCase("")) {
			if (!bank_card_no.equalsIgnoreCase("")) {
				if (bank_card_no.length() > 14 && bank_card_no.length() < 21) {
					// The region is checked by the displayed name, not by region_id.
					if (!tv_region_name.getText().toString().equals("")) {
						
						// With isset_cashpwd "1", the password dialog opens and its entry arrives
						// in setWithdrawal; otherwise a prompt offers to set a password, and its
						// button calls setactivity.
						if (Util.getString("isset_cashpwd", "").equals("1")) {
							LoadDialog.DialogControl(
									this, "请输入提现密码", "输入提现密码", false);
						} else {
							LoadDialog.DialogCertification(this, this,
									"温馨提示，您还没设置提现密码", "去设置", false);
						}
					} else {
						ShowToast("请选择开户行省市区！");
					}
				} else {
					ShowToast("请输入正确的银行卡号！");
				}
			} else {
				ShowToast("请输入银行卡号！");
			}
		} else {
			ShowToast("请选择银行！");
		}
	}

	// 添加银行卡
	private void RequestData(String data) {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.AddBank;
		System.out.println("------Url----" + Url);
		RequestParams params = new RequestParams();
		params.put("bank_code", banktype);
		params.put("cash_password", data);
		// The add request sends the field text exactly as shown as the card number.
		params.put("card", edt_bank_number.getText().toString());
		params.put("region_id", region_id);
		HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// BonusActivity.onRestart looks for this flag, clears it and reloads the bank
				// data.
				Util.saveString("bankCard", "bankCard");
				LoadDialog.Dialog(BindingBankActivity.this, "添加成功!", true);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(BindingBankActivity.this, data, false);
			}
		});
	}

	/******************************************************************************************************/
	// 更新银行卡
	private void AmendData(String data) {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String newNo = edt_bank_number.getText().toString();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.UpdateAddBank;
		System.out.println("------Url----" + Url);
		RequestParams params = new RequestParams();
		params.put("bank_code", banktype);
		params.put("cash_password", data);
		// Masked text means the number was not changed, so the stored full number is sent;
		// otherwise the newly typed number is sent.
		if (newNo.indexOf("*") != -1) {
			params.put("card", bank_card_no);
		} else {
			params.put("card", edt_bank_number.getText().toString());
		}
		params.put("region_id", region_id);
		HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				Util.saveString("bankCard", "bankCard");
				LoadDialog.Dialog(BindingBankActivity.this, "修改成功!", true);
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(BindingBankActivity.this, data, false);
			}
		});
	}

	/********************************************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rla_bank:// 银行
			gotoActivityForResult(this, BankActivity.class, 1, false);
			break;
		case R.id.rla_region:// 省市区
			gotoActivity(this, RegionProvinceActivity.class, false);
			break;
		case R.id.btn_bank:// 点击完成验证
			// In add mode the field is copied before validation; in update mode Judge decides from
			// the '*' check.
			if (!type) {
				bank_card_no = edt_bank_number.getText().toString();
			}
			Judge();
			break;
		case R.id.imgV_title_return:
			// Hides the keyboard before leaving so it doesn't stay on screen.
			hiddenSoftInput();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setWithdrawal(String data) {
		// data is the withdrawal password typed into the dialog opened by Judge.
		if (type) {
			AmendData(data);
		} else {
			RequestData(data);
		}

	}

	@Override
	public void setactivity(Context mcContext) {
		// Called from the "去设置" prompt in Judge; opens the password setup screen.
		gotoActivity(this, WithdrawalValidationActivity.class, false);
	}

}
