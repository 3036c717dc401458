/*
 * Shows one training activity passed in the launching Intent and lets the user either apply for it
 * or follow an existing application. onCreate inflates and injects the views, then Initialize
 * fills the shared header from the "certificatio" extra and uses the "type" extra to pick a mode:
 * the detail panel with an apply button, or the audit progress drawn by AuditProgress. When the
 * application status is "3", tapping the photo opens a picker. The taken or picked image goes
 * through the system crop screen, then uploadPictures posts it and CertificateAvatar attaches the
 * returned file id to the application. Request codes 1, 2 and 3 tie each activity result back to
 * its step.
 */
package com.bridevio.expert.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.CertificateCertificationData;
import com.bridevio.expert.popwindow.SelectPicPopupWindow;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpPost.HttpPostData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.http.service.ImageLoad;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.http.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Read from the "type" extra; "1" selects the progress mode, any other value selects the apply
	 * mode.
	 */
	String type = "";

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

	/**
	 * Training record taken from the "certificatio" extra; every label and request reads from it,
	 * and in progress mode getUser_is_apply() supplies the user's application.
	 */
	CertificateCertificationData.Data certificatio;

	/* 审核流程 */
	@ViewInject(R.id.lla_process)
	LinearLayout lla_process;
	@ViewInject(R.id.v_line1)
	View v_line1;
	@ViewInject(R.id.v_line2)
	View v_line2;
	@ViewInject(R.id.v_line3)
	View v_line3;
	@ViewInject(R.id.v_line4)
	View v_line4;
	@ViewInject(R.id.v_line5)
	View v_line5;
	@ViewInject(R.id.v_line6)
	View v_line6;
	@ViewInject(R.id.im_process1)
	ImageView im_process1;
	@ViewInject(R.id.im_process2)
	ImageView im_process2;
	@ViewInject(R.id.im_process3)
	ImageView im_process3;
	@ViewInject(R.id.im_process4)
	ImageView im_process4;
	@ViewInject(R.id.tv_process1)
	TextView tv_process1;
	@ViewInject(R.id.tv_process2)
	TextView tv_process2;
	@ViewInject(R.id.tv_process3)
	TextView tv_process3;
	@ViewInject(R.id.tv_process4)
	TextView tv_process4;

	/* 详情 */
	@ViewInject(R.id.lla_content)
	LinearLayout lla_content;

	@ViewInject(R.id.btn_applfor)
	Button btn_applfor;

	/* 上传照片 */
	@ViewInject(R.id.lla_photo)
	LinearLayout lla_photo;
	@ViewInject(R.id.im_photo)
	ImageView im_photo;

	@ViewInject(R.id.lla_returnstate)
	LinearLayout lla_returnstate;
	/* 驳回理由 */
	@ViewInject(R.id.tv_returnstate)
	TextView tv_returnstate;

	private byte[] mContent;

	/**
	 * Kept in a field so itemsOnClick can dismiss the popup that onClick created.
	 */
	SelectPicPopupWindow menuWindow;
	/**
	 * Cropped photo set by setPicToView; uploadPictures sends it, and after a successful upload
	 * shows it in im_photo.
	 */
	private Bitmap myBitmap = null;
	/**
	 * Set from the upload response and sent as img_id by CertificateAvatar, so it is only
	 * meaningful after uploadPictures has succeeded.
	 */
	String fileid = "";
	String file = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_training);
		Util = new FieldHolds(this, "expert");
		// Runs after setContentView so the annotated fields resolve against the inflated layout;
		// Initialize dereferences them right away.
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("培训活动");

		btn_applfor.setOnClickListener(this);

		im_photo.setOnClickListener(this);

		// The "type" extra is required, because the mode check below calls equals on it and a
		// missing extra would throw.
		type = getIntent().getStringExtra("type");
		certificatio = (CertificateCertificationData.Data) getIntent()
				.getSerializableExtra("certificatio");
		tv_name.setText(certificatio.getCer_name());
		tv_time.setText("培训日期 : "
				+ TimeConversion.getStrTime(
						certificatio.getTrain_time_start(), false) + " ~ "
				+ TimeConversion.getStrTime(
						certificatio.getTrain_time_end(), false));
		tv_cycle.setText("培训地址 : " + certificatio.getApply_address());
		tv_number.setText("培训名额 : " + certificatio.getApply_number());

		// An is_free_pay of "1", in any letter case, appends a parenthesised note after the fee;
		// any other value shows the fee alone.
		if(certificatio.getIs_free_pay().equalsIgnoreCase("1")){
			tv_money.setText(" " + certificatio.getApply_fee() + "元 (柠果代付)");
		}else{
			tv_money.setText(" " + certificatio.getApply_fee() + "元 ");
		}
		
		wv_tool.loadDataWithBaseURL(null, certificatio.getDetail(),
				"text/html", "utf-8", null);
		// Progress mode hides the detail panel and the apply button, so applyForTraining is
		// reached only in the other mode.
		if (type.equals("1")) {
			lla_process.setVisibility(View.VISIBLE);
			lla_content.setVisibility(View.GONE);
			btn_applfor.setVisibility(View.GONE);
			AuditProgress();
		} else {
			lla_process.setVisibility(View.GONE);
			lla_content.setVisibility(View.VISIBLE);
			btn_applfor.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Draws the four-step audit track from the application's status string. Steps passed get
	 * applyfor6, the step reached gets applyfor5, and a failed step gets applyfor7 with red_001
	 * text. Connecting lines up to the reached step are coloured with title.
	 */
	private void AuditProgress() {
		String status = "";
		// If the application or its status is missing, the exception is swallowed and status stays
		// "", so no branch below matches and the track keeps its layout defaults.
		try {
			status = certificatio.getUser_is_apply().getStatus();
		} catch (Exception e) {
		}
		if (status.equals("-1")) {
			lla_returnstate.setVisibility(View.VISIBLE);
			String formated = "您好，工作人员未通过您的申请，主要原因如下:"
					+ certificatio.getUser_is_apply().getStatus_intro();
			SpannableString mSpannableA = new SpannableString(formated);
			// Colours characters 7 to 9 of the fixed prefix in opaque ARGB; editing the prefix
			// text shifts which characters are highlighted.
			mSpannableA.setSpan(new ForegroundColorSpan(0xffE60014), 7, 10,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_returnstate.setText(mSpannableA);

			// Status "-1": step 1 passed and step 2 failed, with the rejection reason shown above.
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor7);
			tv_process1.setTextColor(getResources().getColor(R.color.title));
			tv_process2.setTextColor(getResources().getColor(R.color.red_001));

			v_line1.setBackgroundColor(getResources().getColor(R.color.title));
			v_line2.setBackgroundColor(getResources().getColor(R.color.title));

		} else if (status.equals("0")) {
			// Status "0": step 1 passed and step 2 reached, with no reason panel.
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor5);
			tv_process1.setTextColor(getResources().getColor(R.color.title));
			tv_process2.setTextColor(getResources().getColor(R.color.title));

			v_line1.setBackgroundColor(getResources().getColor(R.color.title));
			v_line2.setBackgroundColor(getResources().getColor(R.color.title));
		} else if (status.equals("1")) {
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor6);
			im_process3.setImageResource(R.drawable.applyfor5);
			tv_process1.setTextColor(getResources().getColor(R.color.title));
			tv_process2.setTextColor(getResources().getColor(R.color.title));
			tv_process3.setTextColor(getResources().getColor(R.color.title));

			v_line1.setBackgroundColor(getResources().getColor(R.color.title));
			v_line2.setBackgroundColor(getResources().getColor(R.color.title));
			v_line3.setBackgroundColor(getResources().getColor(R.color.title));
			v_line4.setBackgroundColor(getResources().getColor(R.color.title));

		} else if (status.equals("2")) {
			lla_returnstate.setVisibility(View.VISIBLE);
			// The fixed prefix is exactly 10 characters, which is why the span below starts at
			// index 10.
			String formated = "您好！您本次的培训中"
					+ certificatio.getUser_is_apply().getStatus_formated()
					+ "不能获取柠果公司认证证书，主要原因如下:"
					+ certificatio.getUser_is_apply().getStatus_intro();
			SpannableString mSpannableA = new SpannableString(formated);
			// The span covers just the inserted status_formated text; for example, a 3-character
			// value gives the range 10 to 13, and the closing text and reason stay uncoloured.
			mSpannableA.setSpan(new ForegroundColorSpan(0xffE60014), 10, 10
					+ certificatio.getUser_is_apply().getStatus_formated()
							.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_returnstate.setText(mSpannableA);
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor6);
			im_process3.setImageResource(R.drawable.applyfor7);
			tv_process1.setTextColor(getResources().getColor(R.color.title));
			tv_process2.setTextColor(getResources().getColor(R.color.title));
			tv_process3.setTextColor(getResources().getColor(R.color.red_001));

			v_line1.setBackgroundColor(getResources().getColor(R.color.title));
			v_line2.setBackgroundColor(getResources().getColor(R.color.title));
			v_line3.setBackgroundColor(getResources().getColor(R.color.title));
			v_line4.setBackgroundColor(getResources().getColor(R.color.title));

		} else if (status.equals("3")) {
			// Status "3": steps 1 to 3 passed and step 4 reached, all six lines coloured, followed
			// by a prompt to upload a photo.
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor6);
			im_process3.setImageResource(R.drawable.applyfor6);
			im_process4.setImageResource(R.drawable.applyfor5);

			v_line1.setBackgroundColor(getResources().getColor(R.color.title));
			v_line2.setBackgroundColor(getResources().getColor(R.color.title));
			v_line3.setBackgroundColor(getResources().getColor(R.color.title));
			v_line4.setBackgroundColor(getResources().getColor(R.color.title));
			v_line5.setBackgroundColor(getResources().getColor(R.color.title));
			v_line6.setBackgroundColor(getResources().getColor(R.color.title));

			lla_returnstate.setVisibility(View.VISIBLE);
			String formated = "恭喜，您已通过柠果公司的考核，请上传一张一寸照片，以便为你颁发证书";
			SpannableString mSpannableA = new SpannableString(formated);
			// Colours characters 4 to 6 of the fixed message, so the range depends on that exact
			// text.
			mSpannableA.setSpan(new ForegroundColorSpan(0xff008FF7), 4, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_returnstate.setText(mSpannableA);

			// The photo panel is made visible only in this branch, which is where the photo upload
			// flow is expected to start.
			lla_photo.setVisibility(View.VISIBLE);
			// Shows the application's stored head image when one exists, so a re-upload replaces a
			// visible photo.
			if (!certificatio.getUser_is_apply().getHead_img().equals(""))
				ImageLoad.loadImage(certificatio.getUser_is_apply()
						.getHead_img(), im_photo);

		} else if (status.equals("4")) {

			// Status "4": all four steps passed and all lines coloured, with the reason and photo
			// panels hidden.
			im_process1.setImageResource(R.drawable.applyfor6);
			im_process2.setImageResource(R.drawable.applyfor6);
			im_process3.setImageResource(R.drawable.applyfor6);
			im_process4.setImageResource(R.drawable.applyfor6);
			tv_process1.setTextColor(getResources().getColor(R.color.title));
			tv_process2.setTextColor(getResources().getColor(R.color.title));
			tv_process3.setTextColor(getResources().getColor(R.color.title));
			tv_process4.setTextColor(getResources().getColor(R.color.title));

			v_line1.setBackgroundColor(getResources().getColor(R.color.title));
			v_line2.setBackgroundColor(getResources().getColor(R.color.title));
			v_line3.setBackgroundColor(getResources().getColor(R.color.title));
			v_line4.setBackgroundColor(getResources().getColor(R.color.title));
			v_line5.setBackgroundColor(getResources().getColor(R.color.title));
			v_line6.setBackgroundColor(getResources().getColor(R.color.title));

			
			lla_returnstate.setVisibility(View.GONE);
			tv_returnstate.setText(certificatio.getUser_is_apply()
					.getStatus_formated());

			lla_photo.setVisibility(View.GONE);

		}

	}

	/**
	 * Submits an application with a GET that carries the training id and the stored token;
	 * TrainingApplyActivity sends the same request.
	 */
	private void applyForTraining() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.CertificateApply;
		RequestParams params = new RequestParams();
		params.put("id", certificatio.getId());
		// The token comes from the "expert" FieldHolds store created in onCreate; if none is
		// stored, an empty string is sent.
		params.put("token", Util.getString("token", ""));

		HttpGet.getParams(Url, TrainingActivity.this, params,
				new HttpgetData() {

					@Override
					public void sethttpData(String data) {
						// Each callback, including setNotLogged, cancels the loading dialog so it
						// never outlives the request.
						loadingDialog.cancel();
						LoadDialog.Dialog(TrainingActivity.this, "提交申请成功！",
								true, 2);
					}

					@Override
					public void setFailure(String data) {
						loadingDialog.cancel();
						LoadDialog.Dialog(TrainingActivity.this, data, false);
					}

					@Override
					public void setNotLogged() {
						loadingDialog.cancel();
					}
				});
	}

	/** 上传图片 **/
	private void uploadPictures() {
		// This dialog stays open across both requests of the upload chain; it is closed by
		// CertificateAvatar's callbacks or by a failure here.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		HttpPost.setPostPicture(TrainingActivity.this, myBitmap,
				new HttpPostData() {
					@Override
					public void sethttpData(String data) {
						try {
							// The response must hold "fileid" and "file"; if either is missing,
							// getString throws and the failure path below runs.
							JSONObject json = new JSONObject(data);
							fileid = json.getString("fileid");
							file = json.getString("file");
							// Shows the local bitmap straight away instead of reloading it from
							// the server.
							im_photo.setImageBitmap(myBitmap);
							ImageLoader imageLoader = ImageLoader.getInstance();
							// Drops the image loader's memory and disc caches, so a later load of
							// the head image URL fetches again instead of returning the previous
							// photo.
							imageLoader.clearMemoryCache();
							imageLoader.clearDiscCache();

							// Called only after fileid is set, because CertificateAvatar sends it
							// as img_id.
							CertificateAvatar();
						} catch (JSONException e) {
							// A malformed response is routed into the same setFailure handler as a
							// network failure.
							loadingDialog.cancel();
							e.printStackTrace();
							setFailure("请求失败");
						}
					}

					@Override
					public void setFailure(String data) {
						loadingDialog.cancel();
						LoadDialog.Dialog(TrainingActivity.this, data, false);
					}
				});
	}

	/**
	 * Must run after uploadPictures has set fileid. It sends the application's id, not the
	 * training id sent by applyForTraining.
	 */
	private void CertificateAvatar() {
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Certificate163_Upload;
		RequestParams params = new RequestParams();
		params.put("id", certificatio.getUser_is_apply().getId());
		params.put("img_id", fileid);

		// These callbacks close the loading dialog that uploadPictures opened.
		HttpPost.getPostTokenVersion(TrainingActivity.this, Url, params,
				new HttpPostData() {
					@Override
					public void sethttpData(String data) {
						loadingDialog.cancel();
						LoadDialog.Dialog(TrainingActivity.this, "提交申请成功！",
								true, 2);
					}

					@Override
					public void setFailure(String data) {
						loadingDialog.cancel();
						LoadDialog.Dialog(TrainingActivity.this, data, false);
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

		// Opens the source picker popup anchored at the bottom of the root view R.id.main; its
		// buttons are handled by itemsOnClick.
		case R.id.im_photo:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick, null, 1);
			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER, 0, 0);

			break;
		}
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/**
			 * 拍照设置头像/***
			 */
			case R.id.btn_take_photo:
				// 激活照相机并设置一个路径来存放这个图片
				menuWindow.dismiss();
				// The camera writes the full image to xiaoma.jpg at the external storage root, and
				// request code 2 in onActivityResult reads the same path, so both names must
				// match.
				Intent intent2 = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent2.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "xiaoma.jpg")));
				startActivityForResult(intent2, 2);
				break;
			/**
			 * 从相册选择设置头像/***
			 */
			case R.id.btn_pick_photo:
				menuWindow.dismiss();
				// Request code 1: the gallery returns the chosen image's Uri in the result Intent.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
				break;
			// Any other popup button only dismisses the window.
			default:
				menuWindow.dismiss();
				break;
			}

		}
	};

	/**
	 * 处理调用系统相册和系统相机
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop screen ends the flow here without a crop or upload.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				if (data != null)
					startPhotoZoom(data.getData());
				break;
			case 2:

				// The camera's image is read from the file it was told to write, not from the
				// result Intent, and is then sent to crop.
				if (resultCode == RESULT_OK) {
					File temp = new File(Environment.getExternalStorageDirectory()
							+ "/xiaoma.jpg");
					startPhotoZoom(Uri.fromFile(temp));
				}
				break;
			case 3:
				// Request code 3 is the crop result; with return-data set, the cropped bitmap
				// arrives in its extras.
				if (data != null) {

					setPicToView(data);
				}
				break;
			default:
				break;
			}
		}
		// The superclass is called for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 取出裁剪后的bitmap并上传
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The crop screen puts the bitmap under the "data" key because startPhotoZoom set
			// return-data.
			Bitmap photo = extras.getParcelable("data");

			new BitmapDrawable(photo);

			myBitmap = photo;
			// A missing bitmap skips the upload, so myBitmap is never sent as null.
			if (myBitmap != null)
				uploadPictures();
		}
	}

	/**
	 * 调用系统裁剪图片功能
	 */
	public void startPhotoZoom(Uri uri) {
		// Sends the image at uri to a crop screen under request code 3; both the camera path and
		// the gallery path pass through here.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 180);
		// Returns the cropped bitmap inline in the result Intent rather than writing it to a file;
		// setPicToView depends on this.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 在调用系统裁剪后的动作，获取返回的bitmap
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			myBitmap = photo;
			uploadPictures();
		}
	}
}
