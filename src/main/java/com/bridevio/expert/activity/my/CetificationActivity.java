/*
 * Collects a real name, an 18-character ID number and an ID-card photo, and submits them for
 * identity verification. Initialize fills the form from values read through Util, and the stored
 * id_audit_status decides whether the rejection reason or the submit button is shown. Tapping the
 * card image opens a camera/gallery popup; the result arrives in onActivityResult, which decodes a
 * Bitmap and hands it to uploadPictures, which keeps the server's fileid and file. Submit then
 * branches on the stored status: "0" goes through inputValue to UploadData, and "2" goes through
 * ModifyState to UpdateAuthData. Both success paths store the entered values and set the status to
 * "3".
 */
package com.bridevio.expert.activity.my;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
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

public class CetificationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;
    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewInject(R.id.tv_icon)
    TextView tv_icon;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.edt_name)
    EditText edt_name;
    @ViewInject(R.id.im_card)
    ImageView im_card;
    @ViewInject(R.id.edt_card)
    EditText edt_card;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.tv_prompt)
    TextView tv_prompt;
    @ViewInject(R.id.tv_why)
    TextView tv_why;

    @ViewInject(R.id.rla_phone)
    RelativeLayout rla_phone;

    /**
     * Camera output file created in itemsOnClick and deleted after a successful upload; after a
     * gallery upload it still refers to whatever file the last camera tap created, if any.
     */
    private File mFile;

    /**
     * Decoded image being uploaded; it is put into im_card only after the server has answered with
     * fileid and file.
     */
    private Bitmap myBitmap = null;
    /**
     * 拍摄照片的文件路径
     */
    private String pictureUrl = "";
    /**
     * URI handed to the camera as EXTRA_OUTPUT; case 1 of onActivityResult reads the photo back
     * through it rather than from the result Intent.
     */
    private Uri mOutPutFileUri;

    /**
     * 选取或拍摄的图片字节数据，用于生成Bitmap
     */
    private byte[] mContent;

    /**
     * Id returned by uploadPictures, empty until an upload succeeds on this screen; inputValue
     * requires it, ModifyState counts a non-empty value as a change, and UpdateAuthData sends
     * idcard_picture_id only when it is set.
     */
    String fileid = "";
    /**
     * Image address from the same upload response, stored as idcar_photo.
     */
    String file = "";
    /**
     * Empty means no bound number; it is set in Initialize only for a stored number that is
     * non-empty and doesn't start with "000", and refreshed when the phone screens return.
     */
    String phone = "";


    SelectPicPopupWindow menuWindow; //打开拍照或相册的菜单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_certification);
        ViewUtils.inject(this);
        // Util must exist before Initialize, which reads every stored value through it.
        Util = new FieldHolds(this, "expert");
        Initialize();

    }

    /**
     * 初始化界面，显示已保存的认证信息
     */
    private void Initialize() {
        imgV_title_return.setOnClickListener(this);
        imgV_title_return.setVisibility(View.VISIBLE);
        tv_title_name.setText("实名认证");
        btn_submit.setOnClickListener(this);
        rla_phone.setOnClickListener(this);
        im_card.setOnClickListener(this);


        edt_name.setText(Util.getString("real_name", ""));//真实姓名

        edt_card.setText(Util.getString("idcard", ""));//身份证号码

        // A stored photo address hides the tv_icon placeholder and loads that image into im_card.
        if (!Util.getString("idcar_photo", "").equalsIgnoreCase("")) {
            tv_icon.setVisibility(View.GONE);
            ImageLoad.loadImage(Util.getString("idcar_photo", ""), im_card);
        }

        String phone_mob = Util.getString("phone_mob", "");

        // Both an empty number and a "000…" number show the unbound text and leave phone empty, so
        // rla_phone opens ModifyPhoneActivity with type "new" and inputValue refuses to submit.
        if (phone_mob.equalsIgnoreCase("")) {
            tv_phone.setText("未定手机号");
        } else if (phone_mob.startsWith("000")) {
            tv_phone.setText("未定手机号");
        } else {
            phone = Util.getString("phone_mob", "");
            tv_phone.setText(Util.getString("phone_mob", ""));//手机号
        }
        // Status "2" shows tv_why with the stored auth_reason appended; status "3" below hides the
        // submit button.
        if (Util.getString("id_audit_status", "").equals("2")) {
//            3 - 待审核 0 - 未认证 1 - 已认证（通过） 2 - 未认证（未通过）
            tv_why.setVisibility(View.VISIBLE);
            tv_why.setText("您的认证信息未通过审核。原因如下:" + Util.getString("auth_reason", ""));
        }

        if (Util.getString("id_audit_status", "").equals("3")) {
//            3 - 待审核 0 - 未认证 1 - 已认证（通过） 2 - 未认证（未通过）
            btn_submit.setVisibility(View.GONE);
        }
    }

    /**
     * 判断名字、身份证号、上传身份证照片，是否有修改
     * 0:什么都没做
     * 1:修改申请再次提交，请求接口修改申请，返回未提交状态，提交按钮显示
     * 2:修改申请输入错误，提示，提交按钮显示
     */

    private int ModifyState() {
        // Validation runs first and returns 2 after a toast; only when both fields pass are they
        // compared with the stored values, and any one difference or a new upload gives 1.
        // Example: an unchanged name and ID with no new photo gives 0.
        int State = 0;
        if (edt_name.getText().toString().equalsIgnoreCase("")) {
            ShowToast("请填写真实姓名！");
            State = 2;
        } else if (edt_card.getText().toString().equalsIgnoreCase("") || edt_card.getText().toString().length() != 18) {
            ShowToast("输入的身份证号码为空，或者不等于18位！");
            State = 2;
        } else {// 都填写。

            if (!edt_name.getText().toString().equals(Util.getString("real_name", ""))) {//判断姓名是否相同，不相同，true
                State = 1;
            }
            if (!edt_card.getText().toString().equals(Util.getString("idcard", ""))) {//判断身份证号码，是否有修改
                State = 1;
            }
            if (!fileid.equalsIgnoreCase("")) {//判断图片
                State = 1;
            }
        }
        return State;
    }

    /**
     * 调用图片上传接口
     */
    private void uploadPictures() {
        // The dialog stays up until one of the two callbacks cancels it.
        loadingDialog = LoadDialog.createLoadingDialog(this);
        loadingDialog.show();
        HttpPost.setPostPicture(this, myBitmap, new HttpPost.HttpPostData() {
            @Override
            public void sethttpData(String data) {
                try {
                    // The dialog is closed and the placeholder hidden before parsing. A response
                    // without fileid or file still ends the loading state, leaves fileid as it
                    // was and is reported as a failure.
                    tv_icon.setVisibility(View.GONE);
                    loadingDialog.cancel();
                    JSONObject json = new JSONObject(data);
                    fileid = json.getString("fileid");
                    file = json.getString("file");

                    // On a good response the image is shown, its address is stored as idcar_photo
                    // before the form is submitted, and the camera file is deleted.
                    im_card.setImageBitmap(myBitmap);
                    Util.saveString("idcar_photo", file);//照片地址

                    PhotoTools.deleteFile(mFile);

                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * 第一次调用，提交信息，调用实名认证接口
     */
    private void inputValue() {
        // Checks run in this order (phone, name, ID, photo) and the first failing one shows its
        // toast and stops; the photo check passes only after an upload made on this screen,
        // because fileid starts empty.
        if (phone.equalsIgnoreCase("")) {
            ShowToast("请先绑定手机号！");
        } else if (edt_name.getText().toString().equalsIgnoreCase("")) {
            ShowToast("请填写真实姓名！");
        } else if (edt_card.getText().toString().equalsIgnoreCase("") || edt_card.getText().toString().length() != 18) {
            ShowToast("输入的身份证号码为空，或者不等于18位！");
        } else if (fileid.equalsIgnoreCase("")) {
            ShowToast("请上传身份证照片！");
        } else {//都填写。调用实名接口
            UploadData();
        }
    }

    /**
     * 调用实名认证接口
     * 并接收返回数据
     */
    private void UploadData() {
        loadingDialog = LoadDialog.createLoadingDialog(this);
        loadingDialog.show();
        // The URL is HTTP_SERVER followed by the MemberAuth path.
        String Url = new StringBuilder()
                .append(HttpUrl.HTTP_SERVER).append(HttpUrl.MemberAuth).toString();
        RequestParams params = new RequestParams();
        params.put("real_name", edt_name.getText().toString());
        params.put("idcard", edt_card.getText().toString());
        params.put("idcard_picture_id", fileid);

        HttpPost.getPostTokenVersion(this, Url, params, new HttpPost.HttpPostData() {
            @Override
            public void sethttpData(String data) {
                // Success stores the submitted name, ID and photo address and sets the status to
                // "3", so the next Initialize hides the submit button.
                loadingDialog.cancel();
                Util.saveString("real_name", edt_name.getText().toString());
                Util.saveString("idcard", edt_card.getText().toString());
                Util.saveString("idcar_photo", file);
                Util.saveString("id_audit_status", "3");
                LoadDialog.Dialog(CetificationActivity.this, "提交成功!", true);
            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                LoadDialog.Dialog(CetificationActivity.this, data, false);
            }
        });

    }

    /**
     * Resubmits after a rejection using the UpdateAuth path. It adds idcard_picture_id only when a
     * new photo was uploaded, and it doesn't store idcar_photo because uploadPictures already did.
     */
    private void UpdateAuthData() {
        loadingDialog = LoadDialog.createLoadingDialog(this);
        loadingDialog.show();
        String Url = new StringBuilder()
                .append(HttpUrl.HTTP_SERVER).append(HttpUrl.UpdateAuth).toString();
        RequestParams params = new RequestParams();
        params.put("real_name", edt_name.getText().toString());
        params.put("idcard", edt_card.getText().toString());
        if (!fileid.equals("")) {
            params.put("idcard_picture_id", fileid);
        }
        HttpPost.getPostTokenVersion(this, Url, params, new HttpPost.HttpPostData() {
            @Override
            public void sethttpData(String data) {

                loadingDialog.cancel();
                Util.saveString("real_name", edt_name.getText().toString());
                Util.saveString("idcard", edt_card.getText().toString());
                Util.saveString("id_audit_status", "3");
                LoadDialog.Dialog(CetificationActivity.this, "修改成功!", true);
            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                LoadDialog.Dialog(CetificationActivity.this, data, false);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver resolver = getContentResolver();
        // A cancelled result skips every case, but super is still called below.
        if (resultCode != Activity.RESULT_CANCELED) {
            // Request codes 0 (gallery) and 1 (camera) match those passed in itemsOnClick. Code 2
            // is the phone screens opened from rla_phone.
            switch (requestCode) {
                case 0://相册
                    try {
                        Uri originalUri = data.getData();        //获得图片的uri
                        // The gallery URI is read fully into bytes and then decoded; a null bitmap
                        // skips the upload.
                        mContent = PicturesChamfer.readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
                        myBitmap = PicturesChamfer.getPicFromBytes(mContent, null);

                        if (myBitmap != null) {
                            uploadPictures();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1://相机
                    try {
                        super.onActivityResult(requestCode, resultCode, data);
                        // The photo is read from the file named in EXTRA_OUTPUT, not from the data
                        // Intent.
                        mContent = PicturesChamfer.readStream(resolver.openInputStream(Uri.parse(mOutPutFileUri.toString())));
                        myBitmap = PicturesChamfer.getPicFromBytes(mContent, null);
                        // Orientation is read from the saved file's path; toturn turns 90 degrees
                        // once per 90 degrees of it.
                        int degree = PicturesChamfer.readPictureDegree(pictureUrl);
                        // Example: a degree of 270 runs the loop for turned = 0, 90 and 180, three
                        // turns; 0 runs none.
                        for (int turned = 0; turned < degree; turned += 90) {/** 旋转照片角度 */
                            myBitmap = PicturesChamfer.toturn(myBitmap);
                        }
                        if (myBitmap != null) {
                            uploadPictures();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://绑定手机号
                    // phone_mob is re-read after either phone screen and shown as it is.
                    phone = Util.getString("phone_mob", "");
                    tv_phone.setText(phone);
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Bundle bd = new Bundle();
        switch (v.getId()) {
            case R.id.rla_phone:

                // Both target screens use request code 2, so either return lands in case 2 of
                // onActivityResult.
                if (phone.equals("")) {
                    bd.putString("type", "new");
                    gotoActivityWithDataForResult(CetificationActivity.this,
                            ModifyPhoneActivity.class, bd, 2, false);
                } else {
                    bd.putString("old_phone", phone);
                    gotoActivityWithDataForResult(CetificationActivity.this,
                            OldNumberActivity.class, bd, 2, false);
                }
                break;

            case R.id.im_card://选择图片

                // The keyboard is hidden before the popup is shown at the bottom of the R.id.main
                // view.
                hiddenSoftInput();
                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(CetificationActivity.this, itemsOnClick, null, 0);
                // 显示窗口
                menuWindow.showAtLocation((View) CetificationActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;

            case R.id.btn_submit:
                // Only status "0" or "2" acts on a tap. For "2", state 1 sends the update, 0 shows
                // a toast, and 2 has already shown its toast inside ModifyState.
                if (Util.getString("id_audit_status", "").equals("0")) {
                    //3 - 待审核 0 - 未认证 1 - 已认证（通过） 2 - 未认证（未通过）
                    inputValue();
                } else if (Util.getString("id_audit_status", "").equals("2")) {
                    if (ModifyState() == 1) {//修改过
                        UpdateAuthData();
                    } else {
                        if (ModifyState() == 0) {
                            ShowToast("您未修改信息！");
                        }
                    }
                }

                break;
            case R.id.imgV_title_return:
                hiddenSoftInput();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two popup buttons; the menu is dismissed first.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //调用相机拍照

                    /*
                     * 新建一个临时文件
                     * 用于存储拍摄的照片
                     */
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The photo goes in a subdirectory of external storage, created if missing,
                    // and is named with the current time in milliseconds plus ".jpg".
                    File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "h1" + File.separator);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    mFile = new File(Environment.getExternalStorageDirectory() + File.separator + "h1" + File.separator + System.currentTimeMillis()
                            + ".jpg");
                    // pictureUrl keeps the path for readPictureDegree, while mFile is kept for
                    // deletion after the upload.
                    pictureUrl = mFile.getAbsolutePath();
                    mOutPutFileUri = Uri.fromFile(mFile);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                    // Request code 1 is the camera and 0 (below) is the gallery, matching the
                    // cases in onActivityResult.
                    startActivityForResult(getImageByCamera, 1);

                    break;
                case R.id.btn_pick_photo:
                    //调用相册
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, 0);
                    break;
                default:
                    break;
            }


        }

    };
}
