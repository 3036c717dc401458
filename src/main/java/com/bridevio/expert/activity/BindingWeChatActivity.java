/*
 * Links a WeChat login to an existing account using a phone number and password, which are posted
 * together with the "code" value already held in the shared "expert" store. Both fields start with
 * the credentials saved last time. ProcessTheData requires each field to be non-empty before any
 * request is made. A successful reply is copied field by field into the same store. After that the
 * shared Session is signalled and MainActivity opens with menu_type "0".
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信页面
 * 
 */
public class BindingWeChatActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.btn_binding)
	Button btn_binding;

	@ViewInject(R.id.det_name)
	EditText det_name;
	@ViewInject(R.id.det_password)
	EditText det_password;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bindingwechat);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("绑定微信");
		btn_binding.setOnClickListener(this);
		det_name.setText(Util.getString("userName", ""));
		det_password.setText(Util.getString("password", ""));
	}

	public void ProcessTheData() {
		// Account is checked before password, so with both empty only the account prompt appears.
		if (!det_name.getText().toString().equalsIgnoreCase("")) {
			if (!det_password.getText().toString().equalsIgnoreCase("")) {
				RequestData();
			} else {
				ShowToast("请输入您的密码！");
			}
		} else {
			ShowToast("请输入您的账号！");
		}
	}

	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Bind_Wechat;
		RequestParams params = new RequestParams();
		// "code" is read from storage written elsewhere, not entered on this screen; phone and
		// password are sent trimmed.
		params.put("code", Util.getString("code", ""));
		params.put("phone_mob", det_name.getText().toString().trim());
		params.put("password", det_password.getText().toString().trim());
		HttpPost.getPost(this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					JSONObject json = new JSONObject(data);
					// Credentials are saved first, then each profile key in turn. getString throws
					// on any missing key, so a partial reply leaves the earlier keys already
					// written and goes to setFailure.
					Util.saveString("userName", det_name.getText().toString().trim());
					Util.saveString("password", det_password.getText().toString().trim());
					Util.saveString("user_id", json.getString("user_id"));
					Util.saveString("phone_mob",json.getString("phone_mob"));
					Util.saveString("user_name",json.getString("user_name"));
					Util.saveString("portrait",json.getString("portrait"));
					Util.saveString("gender",json.getString("gender"));
					Util.saveString("region_id",json.getString("region_id"));
					Util.saveString("birthday",json.getString("birthday"));
					Util.saveString("real_name",json.getString("real_name"));
					Util.saveString("idcard",json.getString("idcard"));
					Util.saveString("idcar_photo",json.getString("idcar_photo"));
					Util.saveString("work_photo",json.getString("work_photo"));
					Util.saveString("shop_photo",json.getString("shop_photo"));
					Util.saveString("id_audit_status",json.getString("id_audit_status"));
					Util.saveString("integration",json.getString("integration"));
					Util.saveString("clothes_size",json.getString("clothes_size"));
					Util.saveString("shoe_size",json.getString("shoe_size"));
					Util.saveString("token",json.getString("token"));
					Util.saveString("upload_token",json.getString("upload_token"));
					Util.saveString("work_age_trans",json.getString("work_age_trans"));
					Util.saveString("work_type_trans",json.getString("work_type_trans"));
					
					// other_info holds JSON in string form and is parsed a second time to reach
					// cash_pwd, so a missing cash_pwd also ends in setFailure.
					String other_info=json.getString("other_info");
					JSONObject infoJson =new JSONObject(other_info);
					Util.saveString("cash_pwd",infoJson.getString("cash_pwd"));
					
					// Signals the shared Session, whose observers such as LoginActivity handle it
					// in update(), before MainActivity is opened.
					Session.getinstance().CLOSE_ACTIVITY();
					Bundle bd = new Bundle();
					bd.putString("menu_type", "0");
					gotoActivityWithDataForResult(BindingWeChatActivity.this, MainActivity.class, bd,1,true);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure takes the same path as a server failure: the dialog is
					// cancelled and a generic message is shown as a toast.
					setFailure("请求失败");
				}
				
			}

			@Override
				public void setFailure(String data) {
					loadingDialog.cancel();
					ShowToast(data);
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			
			this.finish();
			
			break;
		case R.id.btn_binding:
			ProcessTheData();
			break;

			default:
				break;
		}
	}
}
