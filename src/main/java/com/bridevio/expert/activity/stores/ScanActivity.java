/*
 * Lets the user join a store by photographing or picking an image of its QR code. The scan button
 * opens a source popup; camera capture uses request 1 and a file Uri kept in mOutPutFileUri, the
 * gallery uses request 0. onActivityResult decodes the image with ZXing and posts the text as
 * store_code; success saves the store to preferences and finishes with result 11.
 */
package com.bridevio.expert.activity.stores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.popwindow.SelectPicPopupWindow;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：从拍下或选择的门店二维码图片中读出门店码，申请加入该门店
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.btn_scan)
	Button btn_scan;

	SelectPicPopupWindow menuWindow;
	/**
	 * Target file of the camera capture; onActivityResult reads the photo back from it because the
	 * camera writes there instead of returning the image in the Intent.
	 */
	private Uri mOutPutFileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_scan);
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		tv_title_name.setText("扫一扫");
		imgV_title_return.setVisibility(View.VISIBLE);
		imgV_title_return.setOnClickListener(this);
		btn_scan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.btn_scan:
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick, null, 0);
			// Shown at the bottom of the view with id main, centred horizontally.
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// Photos go into an "h1" folder on external storage, each named by the current
				// millisecond time so captures don't overwrite each other.
				File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "h1" + File.separator);
				dirFile.mkdirs();
				mOutPutFileUri = Uri.fromFile(new File(dirFile, System.currentTimeMillis() + ".jpg"));
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
				startActivityForResult(getImageByCamera, 1);
				break;
			case R.id.btn_pick_photo:
				Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				intentFromGallery.setType("image/*");
				startActivityForResult(intentFromGallery, 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request 1 is the camera, whose image sits at the saved Uri; any other code is the
		// gallery, whose pick comes back in the result Intent.
		Uri uri = requestCode == 1 ? mOutPutFileUri : data.getData();
		String code;
		try {
			Bitmap bitmap = PicturesChamfer.getPicFromBytes(PicturesChamfer.readStream(getContentResolver().openInputStream(uri)), null);
			code = decode(bitmap);
		} catch (Exception e) {
			// Any failure while reading the image or finding a QR code in it ends here, so the
			// user only sees the retry toast.
			code = null;
		}
		if (code == null) {
			ShowToast("没有识别到二维码，请重试！");
		} else {
			JoinSstoreData(code);
		}
	}

	/** 读出图片中的二维码内容 */
	static String decode(Bitmap bitmap) throws Exception {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row with a stride equal to the width, the layout
		// RGBLuminanceSource reads.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer turns luminance into black and white with local thresholds before
		// QRCodeReader searches it.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		return new QRCodeReader().decode(binaryBitmap).getText();
	}

	// 按门店码加入门店
	private void JoinSstoreData(String storeCode) {
		// Kept in the inherited field so both callbacks below can cancel it.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("store_code", storeCode);
		HttpPost.getPostToken(this, HttpUrl.HTTP_SERVER + HttpUrl.JoinSstore, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					JSONObject store = new JSONObject(data);
					// Marks the join request as pending with "1" and stores the returned store
					// name and id.
					Util.saveString("join_store_status", "1");
					Util.saveString("sstore_name", store.getString("sstore_name"));
					Util.saveString("sstore_id", store.getString("sstore_id"));
					ShowToast("申请成功，正在等待店主审核！");
					setResult(11);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				// The server's failure text is shown in a dialog.
				LoadDialog.Dialog(ScanActivity.this, data, false);
			}
		});
	}
}
