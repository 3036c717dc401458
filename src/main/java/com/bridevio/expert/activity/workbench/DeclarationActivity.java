/*
 * Lets a worker submit a report for one order. It fetches the order by the order_id passed in the
 * intent, fills the header and a grid of co-workers, and sets the allowed selection range from the
 * order. The worker toggles co-workers in the grid and takes or picks one photo, which is uploaded
 * at once to get a file id. On submit, the selected user ids are joined, the count and photo are
 * checked, and the report is posted; success sets result code 10. Initialize must only run after
 * the details request has filled mStoresData.
 */
package com.bridevio.expert.activity.workbench;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.my.RewardActivity;
import com.bridevio.expert.list.baseAdapter.StoresDetailsBase;
import com.bridevio.expert.list.data.StoresDataDetails;
import com.bridevio.expert.list.data.StoresDataDetails.GetYidInfo;
import com.bridevio.expert.popwindow.SelectPicPopupWindow;
import com.bridevio.expert.service.PhotoTools;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.service.UnitConversion;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpPost.HttpPostData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交报单
 *
 */
public class DeclarationActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener {
    /**
     * Parsed order details, null until the details request succeeds. The submit, photo and
     * rules-link listeners are registered in Initialize, so those actions are only possible after
     * this is set.
     */
    StoresDataDetails mStoresData;
    public StoresDetailsBase storesBa;

    SelectPicPopupWindow menuWindow;
    /**
     * Inclusive bounds on how many co-workers must be selected; both stay 0 until Initialize sets
     * them from the order.
     */
    private int less = 0;
    private int more = 0;
    /**
     * Most recent decoded photo; it is shown in im_working_drawing only once its upload succeeds.
     */
    private Bitmap myBitmap = null;
    /**
     * Absolute path of the camera output file, read again to find the photo's rotation.
     */
    private String pictureUrl = "";
    /**
     * Pipe-separated user ids of the selected co-workers, rebuilt by setWorks_ids before each
     * submit.
     */
    private String works_ids = "";
    /**
     * Id returned by the picture upload; while it is empty, submission is blocked by the no-photo
     * check.
     */
    String fileid = "";
    String file = "";
    String order_id = "";
    /**
     * Co-worker entries shown in the grid; the adapter and the click handlers share this list, and
     * the selection state lives on each entry.
     */
    List<GetYidInfo> get_yid_info = new ArrayList<GetYidInfo>();
    /**
     * Count of selected entries: onItemClick adjusts it per tap, and calculateData recounts it
     * from the entries.
     */
    private int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_workbench_storesdetails);
        ViewUtils.inject(this);
        Util = new FieldHolds(this, "expert");
        imgV_title_return.setOnClickListener(this);
        imgV_title_return.setVisibility(View.VISIBLE);
        tv_title_operation.setVisibility(View.VISIBLE);
        tv_title_operation.setText("奖励条款");
        tv_title_operation.setOnClickListener(this);
        tv_title_name.setText("报单");
        // The id is needed both to fetch the details and later as order_id in the submit post.
        order_id = getIntent().getStringExtra("order_id");
        RequestData(order_id);
        String error = "请按示例图片拍照，如不符合规范（无法识别洗车环境、无法识别车牌、背景模糊等），审核不通过！";
        SpannableString mSpannableA = new SpannableString(error);
        // Colors the characters of the notice from index 16 up to, but not including, 37.
        mSpannableA.setSpan(new ForegroundColorSpan(0xff1d9ee0), 16, 37,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_error.setText(mSpannableA);
    }

    /**
     * Sets the selection range from the order and fills the views; it is called only from the
     * details success callback. Example: a "fix" order allows 1 to 5 co-workers, any other type 2
     * to 15.
     */
    private void Initialize() {
        if (mStoresData.getOrder_type().equals("fix")) {
            less = 1;
            more = 5;
        } else {
            less = 2;
            more = 15;
        }
        im_working_drawing.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_error.setOnClickListener(this);
        tv_specification.setOnClickListener(this);
        // An empty plate number shows a placeholder instead of a blank.
        if (mStoresData.getCar_no().equalsIgnoreCase("")) {
            tv_licensePlate.setText("暂无车牌");
        } else {
            tv_licensePlate.setText(mStoresData.getCar_no());
        }

        tv_time.setText(TimeConversion.getStrTime(mStoresData.getAdd_time(),
                1));
        tv_phone.setText("电话号码:   " + mStoresData.getBuyer_phone());
        tv_state.setText(mStoresData.getStatus_formated());
        tv_state.setVisibility(View.GONE);
        tv_name.setText(mStoresData.getGoods_name());
        PicturesChamfer.displayRoundAvatar(mStoresData.getBuyer_portrait(),
                im_iocn, UnitConversion.dip2px(this, 10.0F));

        storesBa = new StoresDetailsBase(
                this);
        gv_archives.setAdapter(storesBa);
        gv_archives.setOnItemClickListener(this);
        // When the order has no co-worker list, get_yid_info keeps its empty list, so every submit
        // stops at the no-co-worker check.
        if (mStoresData.getGet_yid_info() != null) {
            get_yid_info = mStoresData.getGet_yid_info();
            storesBa.setListData(get_yid_info);
            // Exactly two candidates override the type rule: both bounds become 2, so both must be
            // selected.
            if (mStoresData.getGet_yid_info().size() == 2) {
                less = 2;
                more = 2;
            }

        }
    }

    /**
     * Joins the user ids of the selected entries in list order with "|". For example, selected ids
     * 7 and 9 give "7|9", and no selection gives an empty string.
     */
    void setWorks_ids() {
        works_ids = "";
        for (int i = 0; i < get_yid_info.size(); i++) {
            GetYidInfo mGetYidInfo = get_yid_info.get(i);
            if (mGetYidInfo.getSelected()) {
                if (works_ids.equalsIgnoreCase("")) {
                    works_ids = mGetYidInfo.getUser_id();
                    System.out.println();
                } else {
                    works_ids += "|" + mGetYidInfo.getUser_id();
                    System.out.println();
                }
            }
        }
    }

    /**
     * Checks run in this order, and the first failure shows a toast and stops: no co-worker, fewer
     * than less, more than more, no uploaded photo. Callers must run setWorks_ids first, since the
     * first check reads works_ids.
     */
    private void inputValue() {
        calculateData();
        if (works_ids.equalsIgnoreCase("")) {
            ShowToast("请选择共事人员");
        } else if (selected < less) {
            ShowToast("最少选中" + less + "人才能报单，请至少选中" + less + "人");
        } else if (selected > more) {
            ShowToast("亲，最多只能选中" + more + "人哦");
        } else if (fileid.equalsIgnoreCase("")) {
            ShowToast("请上传一张照片！");
        } else {
            UploadData();
        }
    }

    /**
     * Recounts selected from the entries' flags, so validation uses the actual selection rather
     * than the per-tap count.
     */
    void calculateData() {
        selected = 0;
        for (int i = 0; i < get_yid_info.size(); i++) {
            GetYidInfo mGetYidInfo = get_yid_info.get(i);
            if (mGetYidInfo.getSelected()) {
                selected++;
            }
        }
    }

    /**
     * Fetches the order details with all fields and the stored token. Success parses the body and
     * calls Initialize, failure shows the message, and not-logged only closes the dialog.
     */
    private void RequestData(String id) {
        loadingDialog = LoadDialog.createLoadingDialog(this);
        loadingDialog.show();
        String Url = HttpUrl.HTTP_SERVER + HttpUrl.GetorderDetails;
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("field", "*");
        params.put("token", Util.getString("token", ""));
        HttpGet.getParams(Url, this, params, new HttpgetData() {
            @Override
            public void sethttpData(String data) {
                loadingDialog.cancel();
                mStoresData = new Gson().fromJson(data,
                        StoresDataDetails.class);
                Initialize();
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

    /**
     * Posts the report with the joined co-worker ids and the uploaded image id; work_desc is sent
     * empty and order_platform as 0.
     */
    private void UploadData() {
        loadingDialog = LoadDialog.createLoadingDialog(this);
        loadingDialog.show();

        String Url = HttpUrl.HTTP_SERVER + HttpUrl.DeclarationApply;
        RequestParams params = new RequestParams();
        params.put("order_platform", "0");
        params.put("order_id", order_id);
        params.put("works_ids", works_ids);
        params.put("img_id", fileid);
        params.put("work_desc", "");
        HttpPost.getPostTokenVersion(this, Url, params, new HttpPostData() {

            @Override
            public void sethttpData(String data) {
                // Result code 10 tells the calling activity that the report was submitted.
                setResult(10);
                loadingDialog.cancel();
                LoadDialog.Dialog(DeclarationActivity.this, "报单成功！", true);

            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                LoadDialog.Dialog(DeclarationActivity.this, data, false);
            }

        });
    }

    /**
     * Uploads myBitmap and reads fileid and file from the JSON reply. A reply that cannot be
     * parsed or lacks these keys is routed to setFailure with a generic message.
     */
    private void uploadPictures() {
        loadingDialog = LoadDialog.createLoadingDialog(this);
        loadingDialog.show();
        HttpPost.setPostPicture(this, myBitmap, new HttpPostData() {

            @Override
            public void sethttpData(String data) {
                loadingDialog.cancel();
                JSONObject uploaded;
                try {
                    uploaded = new JSONObject(data);
                    fileid = uploaded.getString("fileid");
                    file = uploaded.getString("file");
                    im_working_drawing.setImageBitmap(myBitmap);
                    // The camera output file is removed once its image has been uploaded.
                    PhotoTools.deleteFile(mFile);
                } catch (JSONException e) {
                    e.printStackTrace();
                    setFailure("请求失败");
                }
            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                LoadDialog.Dialog(DeclarationActivity.this, data, false);
            }
        });
    }

    /**
     * Handles the photo source popup. The camera uses request code 1 and writes to a timestamped
     * file in an h1 folder on external storage, while the gallery uses request code 0;
     * onActivityResult dispatches on these codes.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.btn_take_photo:
                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                File destDir = new File(
                        Environment.getExternalStorageDirectory()
                                + File.separator + "h1" + File.separator);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // Timestamped names keep each capture in its own file.
                mFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "h1" + File.separator + System.currentTimeMillis()
                        + ".jpg");
                pictureUrl = mFile.getAbsolutePath();
                mOutPutFileUri = Uri.fromFile(mFile);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        mOutPutFileUri);
                startActivityForResult(getImageByCamera, 1);
                break;
            case R.id.btn_pick_photo:
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*");
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, 0);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Submit builds works_ids before validating, both rule links open the same specification
     * screen, and the photo view opens the source popup anchored at the bottom of R.id.main.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            setWorks_ids();
            inputValue();
            break;
        case R.id.tv_specification:
        case R.id.tv_error:
            gotoActivity(this, SpecificationActivity.class, false);
            break;
        case R.id.im_working_drawing:
            hiddenSoftInput();
            menuWindow = new SelectPicPopupWindow(this, itemsOnClick, null, 0);
            menuWindow.showAtLocation((View) this.findViewById(R.id.main),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.imgV_title_return:
            finish();
            break;
        case R.id.tv_title_operation:
            gotoActivity(this, RewardActivity.class, false);
            break;
        }
    }

    /**
     * Toggles the tapped entry. Selecting is refused once the count reaches more, so a tap cannot
     * push past the upper bound, while deselecting is always allowed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        GetYidInfo mGetYidInfo = get_yid_info.get(position);
        if (mGetYidInfo.getSelected()) {
            mGetYidInfo.setSelected(false);
            selected--;
        } else {
            if (selected < more) {
                selected++;
                mGetYidInfo.setSelected(true);
            } else {
                ShowToast("亲，最多只能选中" + more + "人哦");
            }
        }
        storesBa.setListData(get_yid_info);
        storesBa.notifyDataSetChanged();
        System.out.println();
    }

    /**
     * Raw bytes of the last image read, decoded into myBitmap.
     */
    private byte[] mContent;
    private File mFile;
    /**
     * File URI handed to the camera as output; the camera branch reads the photo back from it.
     */
    private Uri mOutPutFileUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ContentResolver resolver = getContentResolver();
        /**
         * 因为两种方式都用到了startActivityForResult方法， 这个方法执行完后都会执行onActivityResult方法，
         * 所以为了区别到底选择了那个方式获取图片要进行判断， 这里的requestCode跟startActivityForResult里面第二个参数对应
         */
        if (resultCode != RESULT_CANCELED) {
            // Cancelled results skip all decoding. Request code 0 is a gallery pick read through
            // the content resolver, and 1 is a camera capture read from mOutPutFileUri.
            switch (requestCode) {
            case 0:
                try {
                    Uri originalUri = data.getData();
                    mContent = PicturesChamfer.readStream(resolver
                            .openInputStream(Uri.parse(originalUri.toString())));
                    myBitmap = PicturesChamfer
                            .getPicFromBytes(mContent, null);
                    if (myBitmap != null)
                        uploadPictures();
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    super.onActivityResult(requestCode, resultCode, data);
                    mContent = PicturesChamfer
                            .readStream(resolver
                                    .openInputStream(Uri
                                            .parse(mOutPutFileUri.toString())));
                    myBitmap = PicturesChamfer
                            .getPicFromBytes(mContent, null);
                    // Rotation in degrees reported for the saved photo. For example, 270 runs the
                    // loop with turned at 0, 90 and 180, applying three turns, while 0 applies
                    // none.
                    int readPictureDegree= PicturesChamfer
                    .readPictureDegree(pictureUrl);
                    // toturn turns 90 degrees, once per 90 degrees that the photo reports.
                    for(int turned=0;turned<readPictureDegree;turned+=90){
                        myBitmap=PicturesChamfer
                        .toturn(myBitmap);
                        
                    }
                    // The upload only starts when decoding produced a bitmap.
                    if (myBitmap != null)
                        uploadPictures();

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
     * Views bound by ViewUtils.inject in onCreate; they are null before that call.
     */
    @ViewInject(R.id.tv_error)
    TextView tv_error;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.im_working_drawing)
    ImageView im_working_drawing;
    @ViewInject(R.id.gv_archives)
    MyGridView gv_archives;
    @ViewInject(R.id.im_icon)
    ImageView im_iocn;
    @ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.tv_licensePlate)
    TextView tv_licensePlate;
    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewInject(R.id.tv_title_operation)
    TextView tv_title_operation;
    @ViewInject(R.id.tv_specification)
    TextView tv_specification;
}
