/*
 * Collects the details needed to send the user a gift (gender, clothes size, shoe size, address)
 * and lets the user change the first three. Initialize shows the values kept in the local "expert"
 * store. Tapping a row records which list is in use in typeData and opens a bottom popup with that
 * list. The shared itemsOnClick listener reads typeData to choose the field name and value for
 * UploadData. UploadData posts the one field to the server, and only after success writes it to
 * the store and redraws the screen.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.popwindow.SelectWorkAgePopupWindow;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

public class GiftActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.rla_sex)
	RelativeLayout rla_sex;
	@ViewInject(R.id.rla_address)
	RelativeLayout rla_address;
	@ViewInject(R.id.rla_size_clothes)
	RelativeLayout rla_size_clothes;
	@ViewInject(R.id.rla_size_shoes)
	RelativeLayout rla_size_shoes;
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_size_clothes)
	TextView tv_size_clothes;
	@ViewInject(R.id.tv_size_shoes)
	TextView tv_size_shoes;
	/**
	 * Set in onClick before each popup opens, and read later by itemsOnClick to decide which array
	 * the tapped position indexes.
	 */
	int typeData=1;//1:性别2：衣服 3：鞋
	/**
	 * Gender labels are only for display; itemsOnClick maps the tapped label to the code "1" or
	 * "2" before uploading.
	 */
	String[] genderData =new String[]{"男","女"};
	String[] clothesSizeData =new String[]{"S","M","L","XL","XXL","XXXL"};
	String[] shoesSizeData =new String[]{"36","37","38","39","40","41","42","43"};
	/**
	 * Replaced on every row tap, so itemsOnClick always dismisses the popup that delivered the
	 * click.
	 */
	SelectWorkAgePopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_my_gift);
		// Must follow setContentView so the annotated fields are bound to views in this layout
		// before Initialize dereferences them.
		ViewUtils.inject(this);
		
		// Opens the same "expert" store that HomeMyActivity fills with gender, clothes_size and
		// shoe_size from the server profile.
		Util = new FieldHolds(this, "expert");
		
		Initialize();
	}
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("礼物领取信息");
		rla_sex.setOnClickListener(this);
		rla_size_clothes.setOnClickListener(this);
		rla_size_shoes.setOnClickListener(this);
		rla_address.setOnClickListener(this);
	
		tv_address.setText(Util.getString("address", ""));
	
		tv_size_clothes.setText(Util.getString("clothes_size", ""));
		tv_size_shoes.setText(Util.getString("shoe_size", ""));
	
	
		// Only a stored "2" shows female; "1", an empty string or any other value shows male.
		if (Util.getString("gender", "").equals("2")) {
			tv_sex.setText("女");
		}else
		{
			tv_sex.setText("男");
		}
	}
	
	private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			menuWindow.dismiss();
			if (typeData == 1) {
				// Position 0 uploads gender "1" and position 1 uploads "2", matching the codes
				// that Initialize reads back.
				if (genderData[position].equals("男")) {
					UploadData("gender","1");
				}else
				{UploadData("gender","2");}
				
			}else if (typeData == 2) {
				// For example, position 3 in the clothes list uploads clothes_size "XL".
				UploadData("clothes_size",clothesSizeData[position]);
			}else if (typeData == 3) {
				UploadData("shoe_size",shoesSizeData[position]);
			}
		}

	};
	
	/**
	 * Sends a single field/value pair to the UpdateUser endpoint. Until the server confirms, the
	 * local store is left untouched, so after a failure the screen keeps showing the old value.
	 */
	private	void UploadData(final String field,final String value){
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.UpdateUser;
		RequestParams params = new RequestParams();
		params.put(field, value);
		HttpPost.getPostTokenVersion(this, Url, params,
				new HttpPost.HttpPostData() {
					@Override
					public void sethttpData(String info) {
						loadingDialog.cancel();
						Util.saveString(field, value);
						// Re-running Initialize re-reads the store so the row just changed shows
						// its new text; registering the listeners again only replaces them.
						Initialize();
						ShowToast("提交成功！");
					}
					
					@Override
					public void setFailure(String vale) {
						loadingDialog.cancel();
						// Shows the failure text from HttpPost in a dialog; nothing is saved.
						LoadDialog.Dialog(GiftActivity.this, vale, false);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rla_sex:
			// For example, tapping the gender row sets typeData to 1, and picking position 1 then
			// uploads gender "2".
			typeData = 1;
			menuWindow = new SelectWorkAgePopupWindow(GiftActivity.this,
					itemsOnClick,genderData);
			// Anchored to the layout's root view (R.id.main) and shown at the bottom, centred
			// horizontally.
			menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rla_size_clothes:
			typeData = 2;
			menuWindow = new SelectWorkAgePopupWindow(GiftActivity.this,
					itemsOnClick,clothesSizeData);
			menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
		case R.id.rla_size_shoes:
			typeData = 3;
			menuWindow = new SelectWorkAgePopupWindow(GiftActivity.this,
					itemsOnClick,shoesSizeData);
			menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.imgV_title_return:
			finish();
			break;
		default:
			break;
		}		
	}
}
