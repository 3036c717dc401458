/*
 * Lets an expert add a new skill certificate, or view and then edit an existing one, with a photo
 * taken by camera or picked from the gallery. The "type" extra chooses the mode: "2" fills
 * read-only fields from a serialized record, and any other value opens a blank form. A picked
 * photo is decoded to a bitmap and uploaded at once. The returned fileid and file are kept in
 * fields that later decide what tapping the image does and what the submit request sends. Submit
 * then posts the name, level and image id to either the create or the edit endpoint.
 */
package com.bridevio.expert.activity.my;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.CertificateAutobiographyData;
import com.bridevio.expert.popwindow.SelectPicPopupWindow;
import com.bridevio.expert.service.PhotoTools;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.http.service.ImageLoad;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCertificateActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;// back
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;// title
	@ViewInject(R.id.imgV_title_operation)
	ImageView imgV_title_operation;// edit
	@ViewInject(R.id.im_certificate)
	ImageView im_certificate;// certificate
	@ViewInject(R.id.btn_determine)
	Button btn_determine;// submit
	@ViewInject(R.id.edt_name)
	EditText edt_name;// certificate name
	@ViewInject(R.id.edt_level)
	EditText edt_level;// skill level
	@ViewInject(R.id.im_delete)
	ImageView im_delete;// delete
	/**
	 * Guard against repeat submits: CertificateAvatar sends only while this is 0, raises it before
	 * the request, and both callbacks reset it, so taps during a pending create request are
	 * ignored.
	 */
	private int submit = 0;

	/**
	 * Last decoded or loaded image; uploadPictures sends it, and staticImage stores the existing
	 * certificate image here.
	 */
	private Bitmap myBitmap = null;// photo
	private byte[] mContent;
	/**
	 * Absolute path of the camera output file, read back to get the photo's orientation.
	 */
	private String pictureUrl = "";

	private File mFile;// local temporary file

	/**
	 * The camera writes the photo here through EXTRA_OUTPUT, so the camera branch of
	 * onActivityResult reads this URI instead of the result intent.
	 */
	private Uri mOutPutFileUri;

	/**
	 * Server id of the photo uploaded in this session; empty means no new photo, which JudgeData
	 * rejects, ModifyState treats as unchanged and ModificationAvatar replaces with the stored
	 * image.
	 */
	String fileid = "";
	/**
	 * Non-empty after a successful upload; it switches a tap on the image from the picker to the
	 * full-size preview, and im_delete clears it.
	 */
	String file = "";
	SelectPicPopupWindow menuWindow;
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_uploadcertificate);
		Util = new FieldHolds(this, "expert");
		// Injection must follow setContentView so the annotated views can be found, and must
		// precede Initialize, which uses them.
		ViewUtils.inject(this);
		Initialize();
	}

	/**
	 * Initialize
	 */
	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		imgV_title_operation.setOnClickListener(this);
		imgV_title_operation.setVisibility(View.VISIBLE);
		imgV_title_operation.setImageResource(R.drawable.public_title_modify);
		tv_title_name.setText("\u4e0a\u4f20\u8bc1\u4e66");
		btn_determine.setOnClickListener(this);
		im_delete.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		// Mode "2" shows a stored certificate with the fields disabled and the image not clickable
		// until the edit icon calls setUi; any other mode hides the edit icon and shows submit and
		// delete at once.
		if (type.equals("2")) {
			certificatio = (CertificateAutobiographyData.Data) getIntent().getSerializableExtra("autobiography");
			edt_name.setText(certificatio.getCert_name());
			edt_name.setEnabled(false);
			edt_level.setText(certificatio.getSkill_level());
			edt_level.setEnabled(false);
			ImageLoad.loadImageWithRorate2(certificatio.getCert_img(), im_certificate, new staticImage());
		}else {
			im_certificate.setOnClickListener(this);
			imgV_title_operation.setVisibility(View.GONE);// edit
			btn_determine.setVisibility(View.VISIBLE);
			im_delete.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Assigned only in mode "2"; ModifyState and ModificationAvatar read it and are reached only
	 * on that path.
	 */
	CertificateAutobiographyData.Data certificatio;

	/**
	 * Validates the input fields before submitting
	 */
	void JudgeData() {
		// Checks run in order and stop at the first failure, so only one toast appears: name 1 to
		// 20 characters, level 1 to 10, then an uploaded photo; a 21-character name stops at the
		// second check.
		if (edt_name.getText().toString().equals("")) {
			ShowToast("\u8bf7\u8f93\u5165\u8bc1\u4e66\u540d\u79f0\uff01");
			return;
		} else {
			if (edt_name.getText().toString().length() > 20) {
				ShowToast("\u60a8\u8f93\u5165\u7684\u8bc1\u4e66\u540d\u79f0\u8fc7\u957f\uff01");
				return;
			}
		}
		if (edt_level.getText().toString().equals("")) {
			ShowToast("\u8bf7\u8f93\u5165\u8bc1\u4e66\u7ea7\u522b\uff01");
			return;
		} else {
			if (edt_level.getText().toString().length() > 10) {
				ShowToast("\u60a8\u8f93\u5165\u7684\u6280\u80fd\u7ea7\u522b\u8fc7\u957f");
				return;
			}
		}
		if ((fileid.equals(""))) {
			ShowToast("\u8bf7\u4e0a\u4f20\u8bc1\u4e66\u76f8\u7247\uff01");
			return;
		}
		CertificateAvatar();
	}

	/**
	 * Submits a new certificate
	 */
	private void CertificateAvatar() {

		if (submit == 0) {
			submit++;
			loadingDialog = LoadDialog.createLoadingDialog(this);
			loadingDialog.show();
			String Url = HttpUrl.HTTP_SERVER + HttpUrl.UploadSelfCert;
			RequestParams params = new RequestParams();
			params.put("cert_name", edt_name.getText().toString());
			params.put("skill_level", edt_level.getText().toString());
			// The id returned by uploadPictures, not the image itself.
			params.put("img_id", fileid);
			HttpPost.getPostTokenVersion(UploadCertificateActivity.this, Url, params, new HttpPost.HttpPostData() {

				@Override
				public void sethttpData(String data) {
					// Reset on both outcomes so the form can be submitted again.
					submit = 0;
					hiddenSoftInput();
					loadingDialog.cancel();
					LoadDialog.Dialog(UploadCertificateActivity.this, "\u63d0\u4ea4\u6210\u529f\uff01", true, 3);

				}

				@Override
				public void setFailure(String data) {
					submit = 0;
					loadingDialog.cancel();
					LoadDialog.Dialog(UploadCertificateActivity.this, data, false);
				}
			});
		}
	}

	/**
	 * True if the name or level differs from the loaded record, or if a new photo was uploaded;
	 * unchanged text with a fresh upload still counts as a change.
	 */
	private boolean ModifyState() { // whether anything was changed
		boolean state = false;
		if (!edt_name.getText().toString().equals(certificatio.getCert_name())) {
			state = true;
		}
		if (!edt_level.getText().toString().equals(certificatio.getSkill_level())) {
			state = true;
		}
		if (!fileid.equalsIgnoreCase("")) {
			state = true;
		}
		return state;
	}

	/**
	 * Submits the edited certificate
	 */
	private void ModificationAvatar() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.EditSelfCert;
		RequestParams params = new RequestParams();
		// The record's id and cert_id identify what to update, while name and level come from the
		// current fields.
		params.put("id",certificatio.getId());
		params.put("cert_id",certificatio.getCert_id());
		params.put("cert_name", edt_name.getText().toString());
		params.put("skill_level", edt_level.getText().toString());
		// Without a new upload, the stored cert_img is sent back as img_id so the existing image
		// is kept.
		if (fileid.equalsIgnoreCase("")) {
			params.put("img_id", certificatio.getCert_img());
		}else {
			params.put("img_id", fileid);
		}
		
		HttpPost.getPostTokenVersion(UploadCertificateActivity.this, Url, params, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				hiddenSoftInput();
				loadingDialog.cancel();
				LoadDialog.Dialog(UploadCertificateActivity.this, "\u4fee\u6539\u6210\u529f\uff01", true, 3);

			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(UploadCertificateActivity.this, data, false);
			}
		});
	}

	/**
	 * Keeps myBitmap in step with the image shown for a stored certificate and stretches it to
	 * fill the view.
	 */
	class staticImage extends ImageLoad.LoadListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			myBitmap = loadedImage;
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
		}

	}

	/**
	 * Uploads the certificate photo
	 */
	private void uploadPictures() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		// The bitmap is shown in the view only after the server returns fileid and file, and the
		// camera's temporary file is deleted at that point.
		HttpPost.setPostPicture(UploadCertificateActivity.this, myBitmap, new HttpPost.HttpPostData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				JSONObject json;
				try {
					json = new JSONObject(data);
					fileid = json.getString("fileid");
					file = json.getString("file");
					im_certificate.setImageBitmap(myBitmap);
					PhotoTools.deleteFile(mFile);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without both keys is handled like a failed request, so the user sees
					// the failure dialog.
					setFailure("请求失败");
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				LoadDialog.Dialog(UploadCertificateActivity.this, data, false);
			}
		});
	}

	/**
	 * Handles the results of the gallery and camera pickers
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		// Cancelled results skip both branches; the superclass call at the end still runs.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// picked from the gallery
			case 0:
				try {
					// Gallery branch: the content URI is read through the ContentResolver into
					// bytes and then decoded, and the upload starts only if decoding gave a
					// bitmap.
					Uri originalUri = data.getData();
					mContent = PicturesChamfer.readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));

					myBitmap = PicturesChamfer.getPicFromBytes(mContent, null);
					if (myBitmap != null)
						uploadPictures();
				} catch (Exception e) {
				}
				break;
			// taken with the camera
			case 1:
				try {
					super.onActivityResult(requestCode, resultCode, data);
					// Camera branch: the photo is read from the file set up before launch, not
					// from the result intent.
					mContent = PicturesChamfer.readStream(resolver.openInputStream(Uri.parse(mOutPutFileUri.toString())));
					myBitmap = PicturesChamfer.getPicFromBytes(mContent, null);
					// The bitmap is passed through toturn, 90 degrees a time, by the angle that
					// readPictureDegree reports for the saved file before upload.
					int degree = PicturesChamfer.readPictureDegree(pictureUrl);
					// With a reported degree of 270 the loop runs at 0, 90 and 180, giving three
					// toturn calls; a degree of 0 runs none.
					for (int turned = 0; turned < degree; turned += 90) {
						myBitmap = PicturesChamfer.toturn(myBitmap);
					}
					if (myBitmap != null) {
						uploadPictures();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the read-only mode "2" view into an editable form: it shows submit, makes the image
	 * open the picker or preview, and enables both fields.
	 */
	private void setUi() {
		btn_determine.setVisibility(View.VISIBLE);
		im_certificate.setOnClickListener(this);
		edt_name.setEnabled(true);
		edt_level.setEnabled(true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.im_certificate: // certificate

			// Before any upload a tap opens the camera or gallery popup; after one it opens
			// LargerVersionActivity with the returned file.
			if (file.equalsIgnoreCase("")) {
				hiddenSoftInput();
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick, null, 0);
				// show the picker at the bottom of the layout
				menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Bundle bd = new Bundle();
				bd.putSerializable("file", file);
				gotoActivityWithDataForResult(UploadCertificateActivity.this, LargerVersionActivity.class, bd, 1, false);
			}
			break;

		case R.id.im_delete: // delete the certificate photo
			// Restores the placeholder and clears both upload fields, so the next tap opens the
			// picker again.
			im_certificate.setImageResource(R.drawable.demonstration1);
			fileid = "";
			file = "";
			break;
		case R.id.btn_determine: // submit
			// "2" goes to the edit path, which needs certificatio. Every other type validates and
			// creates, as Initialize opened a blank form for it.
			if (!type.equals("2")) {
				JudgeData();
			} else {
				if (ModifyState()) {
					// The edit path repeats the length limits from JudgeData but skips the
					// empty-field and photo checks, because ModificationAvatar falls back to the
					// stored values.
					if (edt_name.getText().toString().length() > 20) {
						ShowToast("\u60a8\u8f93\u5165\u7684\u8bc1\u4e66\u540d\u79f0\u8fc7\u957f\uff01");
						return;
					}
					if (edt_level.getText().toString().length() > 10) {
						ShowToast("\u60a8\u8f93\u5165\u7684\u6280\u80fd\u7ea7\u522b\u8fc7\u957f");
						return;
					}
					ModificationAvatar();
				} else {
					ShowToast("\u60a8\u672a\u4fee\u6539\u4fe1\u606f\uff01");
				}
			}
			break;
		case R.id.imgV_title_return: // back
			hiddenSoftInput();
			finish();
			break;
		case R.id.imgV_title_operation: // edit
			setUi();
			break;
		}
	}

	// click listener for the photo picker popup
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup closes first, whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// The photo goes to an "h1" folder under external storage with a millisecond
				// timestamp as its name, and the folder is created first if missing.
				File destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "h1" + File.separator);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				mFile = new File(Environment.getExternalStorageDirectory() + File.separator + "h1" + File.separator + System.currentTimeMillis() + ".jpg");
				// pictureUrl and mOutPutFileUri point to the same file, so the orientation read
				// and the byte read in onActivityResult see the same photo.
				pictureUrl = mFile.getAbsolutePath();
				mOutPutFileUri = Uri.fromFile(mFile);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				mOutPutFileUri);
				startActivityForResult(getImageByCamera, 1);
				break;
			case R.id.btn_pick_photo:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // file type
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 0 routes the result to the gallery branch of onActivityResult; the
				// camera uses 1.
				startActivityForResult(intentFromGallery, 0);
				break;
			default:
				break;
			}
		}
	};

}
