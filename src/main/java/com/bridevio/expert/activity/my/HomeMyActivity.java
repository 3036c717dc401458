/*
 * Profile home screen. It pulls the user's profile from the server, caches every field in the
 * local "expert" store, and draws the avatar, name and unread-notice badge from that cache. It
 * reloads the profile on creation, on restart, and when the Session observable reports action 40
 * or 60. To change the avatar, the user picks a photo from the gallery or takes one with the
 * camera; the result is cropped, the cropped bitmap is uploaded as a file, and the returned file
 * id is then posted as the new portrait. Every request code used with startActivityForResult comes
 * back through onActivityResult, which chooses the next step.
 */
package com.bridevio.expert.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.popwindow.SelectPicPopupWindow;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.service.UnitConversion;
import com.bridevio.expert.service.UpdateState;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMyActivity extends BaseActivity implements View.OnClickListener,
		Observer {

	@ViewInject(R.id.im_icon)
	ImageView im_icon;
	@ViewInject(R.id.im_message)
	ImageView im_message;
	@ViewInject(R.id.tv_notice)
	TextView tv_notice;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.rla_set)
	RelativeLayout rla_set;
	@ViewInject(R.id.rla_information)
	RelativeLayout rla_information;
	@ViewInject(R.id.rla_bonus)
	RelativeLayout rla_bonus;
	@ViewInject(R.id.rla_top)
	RelativeLayout rla_top;
	@ViewInject(R.id.rla_certificate)
	RelativeLayout rla_certificate;
	@ViewInject(R.id.rla_activity)
	RelativeLayout rla_activity;

	/**
	 * Created anew each time the avatar is tapped; itemsOnClick dismisses it before starting the
	 * pick or capture.
	 */
	SelectPicPopupWindow menuWindow; // 弹出框

	private Bitmap myBitmap = null;
	/**
	 * fileid and file are filled from the picture-upload response in uploadPictures and read by
	 * uploadData, which runs right after.
	 */
	private byte[] mContent;
	String fileid = "";
	String file = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_home);
		Util = new FieldHolds(this, "expert");

		ViewUtils.inject(this);

		// The integer division runs first: a 1920 px screen gives 1920/16*5 = 600 px for the
		// header, 5/16 of the height rounded down.
		LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight / 16 * 5);
		rla_top.setLayoutParams(lytp);

		im_message.setOnClickListener(this);
		rla_set.setOnClickListener(this);
		rla_bonus.setOnClickListener(this);
		rla_information.setOnClickListener(this);
		rla_certificate.setOnClickListener(this);
		rla_activity.setOnClickListener(this);
		im_icon.setOnClickListener(this);

		ObtainInformation();

		// Registers for Session notifications that arrive in update; onDestroy must remove it so
		// the observable stops calling this activity after it is gone.
		Session.getinstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);
		super.onDestroy();
	}

	private void Initialize() {

		// The avatar is drawn only when a portrait path is cached, at a size of 60 dp converted to
		// pixels; otherwise the image view keeps its layout default.
		if (!Util.getString("portrait", "").equalsIgnoreCase("")) {
			PicturesChamfer.displayRoundAvatar(Util.getString("portrait", ""),
					im_icon,
					UnitConversion.dip2px(this, 60f));
		}

		// Falls back to the login name when no real name is cached.
		if (!Util.getString("real_name", "").equalsIgnoreCase("")) {
			tv_name.setText(Util.getString("real_name", ""));
		} else {
			tv_name.setText(Util.getString("user_name", ""));
		}

		String notice = Util.getString("unread_notice", "");
		// An empty count or "0" hides the badge; this is the same test newMmessage uses to pick
		// its broadcast state.
		if (notice.equalsIgnoreCase("") || notice.equals("0")) {
			tv_notice.setVisibility(View.GONE);
		} else {
			tv_notice.setVisibility(View.VISIBLE);
			tv_notice.setText(notice);
		}

	}

	/**
	 * First of two chained requests. It shows the loading dialog, and uploadData cancels that same
	 * dialog when the second request finishes, so uploadData must only be called from here.
	 */
	private void uploadPictures() {

		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();

		HttpPost.setPostPicture(this, myBitmap, new HttpPost.HttpPostData() {
			@Override
			public void sethttpData(String info) {

				try {
					JSONObject json = new JSONObject(info);
					fileid = json.getString("fileid");
					file = json.getString("file");
					uploadData();
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON or lacks fileid/file is sent through setFailure,
					// which closes the dialog and shows the message.
					setFailure("请求失败");
				}
			}

			@Override
			public void setFailure(String vale) {
				loadingDialog.cancel();
				LoadDialog.Dialog(HomeMyActivity.this, vale, false);
			}
		});
	}

	private void uploadData() {
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Portrait;
		RequestParams params = new RequestParams();
		params.put("file_id", fileid);
		// Links the uploaded file to the user's profile; the cached portrait is set to the
		// returned path only after the server accepts it.
		HttpPost.getPostTokenVersion(this, Url, params, new HttpPost.HttpPostData() {
			@Override
			public void sethttpData(String info) {
				loadingDialog.cancel();
				ShowToast("保存成功！");
				Util.saveString("portrait", file);
				PicturesChamfer.displayRoundAvatar(file, im_icon,
						UnitConversion.dip2px(HomeMyActivity.this, 60f));

				ImageLoader imageLoader = ImageLoader.getInstance();

				// After the new portrait is shown, both ImageLoader caches are emptied, so later
				// image loads go to the source instead of reusing cached copies.
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
			}

			@Override
			public void setFailure(String vale) {
				loadingDialog.cancel();
				LoadDialog.Dialog(HomeMyActivity.this, vale, false);
			}
		});

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 1 is also used for SetActivity, so onActivityResult checks for
				// SetActivity's result code 2 before treating code 1 as a gallery pick.
				startActivityForResult(intent1, 1);
				break;
			case R.id.btn_take_photo:

				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The camera writes the full photo to a fixed file in external storage; case 2 of
				// onActivityResult reads that same path, so the two file names must stay in step.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), "xiaoma.jpg")));
				startActivityForResult(cameraIntent, 2);
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_message:
			gotoActivity(this, StandInsideLetterActivity.class, false);
			break;
		case R.id.rla_information:
			gotoActivity(this, PersonalActivity.class, false);
			break;
		case R.id.rla_bonus:
			gotoActivity(this, BonusActivity.class, false);
			break;
		case R.id.rla_certificate:
			gotoActivity(this, CertificateActivity.class, false);
			break;
		case R.id.rla_activity:
			gotoActivity(this, HuoDongActivity.class, false);
			break;
		case R.id.im_icon:
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick, null, 1);
			menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rla_set:
			// SetActivity returns with result code 2 to send the user to the login screen.
			gotoActivityForResult(this, SetActivity.class, 1, false);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Here request code 1 means SetActivity asked for login: the login screen opens with
		// login_type "1", and the final true argument is passed to gotoActivityWithDataForResult.
		if (requestCode == 1 && resultCode == 2) {

			Bundle bd = new Bundle();
			bd.putString("login_type", "1");
			gotoActivityWithDataForResult(this, LoginActivity.class, bd, 1,
					true);

		} else {

			switch (requestCode) {

			case 1:
				if (data != null) {
					// The gallery returns the chosen image's URI in the result Intent, and that
					// URI goes to the cropper.
					startPhotoZoom(data.getData());
				}

				break;
			case 2:

				// The camera result Intent is not read; the photo is taken from the file named in
				// EXTRA_OUTPUT, and only when capture succeeded.
				if (resultCode == RESULT_OK) {
					File temp = new File(Environment
							.getExternalStorageDirectory()
							+ "/xiaoma.jpg");
					startPhotoZoom(Uri.fromFile(temp));
				}

				break;
			case 3:
				// Request code 3 is the crop result, whose bitmap is in the extras.
				if (data != null) {
					setPicToView(data);
				}

				break;

			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square (1:1) crop scaled to 200x200 px. With
		// return-data true the bitmap comes back in the "data" extra that setPicToView reads,
		// under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void update(Observable o, Object arg) {
		super.update(o, arg);

		// arg must be a SessionInfo, or the cast throws. Action 10 closes this screen; actions 40
		// and 60 both reload the profile.
		SessionInfo sesstioninfo = (SessionInfo) arg;

		if (sesstioninfo.getAction() == 10) {
			finish();
		} else if (sesstioninfo.getAction() == 40) {
			ObtainInformation();
		} else if (sesstioninfo.getAction() == 60) {
			ObtainInformation();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reloads the profile each time the user comes back from a child screen, so edits made
		// there appear here.
		ObtainInformation();
	}

	// 获得个人信息
	private void ObtainInformation() {
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Info;
		HttpGet.setData(this, Url, new HttpGet.HttpgetData() {
			// http请求返回数据
			@Override
			public void sethttpData(String vale) {

				try {

					// getString throws for any missing key. The fields already saved stay saved,
					// the rest keep their old values, and neither Initialize nor newMmessage runs.
					JSONObject json = new JSONObject(vale);

					Util.saveString("user_id",
							json.getString("user_id"));// 用户id
					Util.saveString("phone_mob",
							json.getString("phone_mob")); // 手机
					Util.saveString("user_name",
							json.getString("user_name"));// 登录名
					Util.saveString("real_name",
							json.getString("real_name"));// 真实姓名/昵称
					Util.saveString("email", json.getString("email"));// 邮箱
					Util.saveString("gender", json.getString("gender"));// 性别（1:男/2:女）
					Util.saveString("birthday",
							json.getString("birthday"));// birthday:出生日期

					Util.saveString("id_audit_status",
							json.getString("id_audit_status"));// 实名认证状态
					Util.saveString("auth_reason",
							json.getString("auth_reason"));// 不通过原因

					Util.saveString("idcard", json.getString("idcard"));// 身份证号
					Util.saveString("idcar_photo",
							json.getString("idcar_photo"));// 身份证照

					Util.saveString("clothes_size",
							json.getString("clothes_size"));// 衣服尺寸
					Util.saveString("shoe_size",
							json.getString("shoe_size"));// 鞋子尺寸

					Util.saveString("work_age_trans",
							json.getString("work_age_trans")); // 工龄
					Util.saveString("work_type_trans",
							json.getString("work_type_trans"));// 擅长项目

					Util.saveString("isset_cashpwd",
							json.getString("isset_cashpwd"));// 是否设置提现密码
					Util.saveString("join_store_status",
							json.getString("join_store_status"));// 是否加入商户
					Util.saveString("unread_notice",
							json.getString("unread_notice"));// 未读消息数量
					Util.saveString("bank_status",
							json.getString("bank_status"));// 银行卡状态
					Util.saveString("portrait",
							json.getString("portrait"));// 头像

					// The UI is drawn from the store, not from this JSON, so it must run after all
					// the saves.
					Initialize();// 刷新界面

					newMmessage();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// On failure or when not logged in nothing happens, and the screen keeps its cached
			// values.
			@Override
			public void setFailure(String vale) {
			}

			@Override
			public void setNotLogged() {
			}
		});
	}

	void newMmessage() {
		// Broadcasts state "1" when there are no unread notices (empty or "0") and "2" otherwise,
		// on the UpdateState.MAIN action, so receivers of that action can update their unread
		// indicator.
		String notice = Util.getString("unread_notice", "");
		if (notice.equalsIgnoreCase("") || notice.equals("0")) {
			Intent intent = new Intent();
			intent.setAction(UpdateState.MAIN);
			intent.putExtra("state", "1");
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction(UpdateState.MAIN);
			intent.putExtra("state", "2");
			sendBroadcast(intent);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {

		Bundle extras = picdata.getExtras();
		// A crop result without extras, or without a "data" bitmap, uploads nothing.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			myBitmap = photo;
			// 上传服务器代码
			if (myBitmap != null) {
				uploadPictures();
			}
		}
	}

	private long exitTime = 0;

	/**
	 * The first back press, or one more than 2000 ms after the last, shows a toast, records the
	 * time and consumes the key. A second press within 2000 ms goes to the default handling. For
	 * example, presses at t and t+1500 ms: the first shows the toast and the second is handled
	 * normally.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& (System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
