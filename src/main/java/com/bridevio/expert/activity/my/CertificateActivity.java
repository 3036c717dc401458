/*
 * Shows the signed-in expert's certificates in three lists: applied certifications, a second
 * certificate list fetched from the same endpoint without parameters, and self-study certificates.
 * Initialize binds each adapter to an empty list, then fires one request per list. Each success
 * callback replaces the activity's list and hands it to the adapter, which also hides the matching
 * empty prompt where there is one. Row taps, the upload buttons and the signUp callback all open
 * follow-up screens with request code 1. onActivityResult reloads the certification or self-study
 * list, depending on the result code those screens return.
 */
package com.bridevio.expert.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.CertificateAutobiographyBase;
import com.bridevio.expert.list.baseAdapter.CertificateCertificationBase;
import com.bridevio.expert.list.baseAdapter.CertificateMaplecarBase;
import com.bridevio.expert.list.data.CertificateAutobiographyData;
import com.bridevio.expert.list.data.CertificateCertificationData;
import com.bridevio.expert.list.data.CertificateMaplecarData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/****
 * 证书列表
 */
public class CertificateActivity extends BaseActivity implements View.OnClickListener,
        CertificateCertificationBase.TrainingInterface {

    @ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;
    @ViewInject(R.id.imgV_title_operation)
    ImageView imgV_title_operation;
    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewInject(R.id.list_certification)
    MyListView list_certification;
    @ViewInject(R.id.list_maplecar)
    MyListView list_maplecar;
    @ViewInject(R.id.im_maplecar)
    ImageView im_maplecar;
    @ViewInject(R.id.rla_maplecar)
    RelativeLayout rla_maplecar;
    @ViewInject(R.id.btn_certificate)
    Button btn_certificate;
    @ViewInject(R.id.list_autobiography)
    MyListView list_autobiography;
    @ViewInject(R.id.im_autobiography)
    ImageView im_autobiography;
    @ViewInject(R.id.rla_autobiography)
    RelativeLayout rla_autobiography;
    @ViewInject(R.id.tv_maple_prompt)
    TextView tv_maple_prompt;
    @ViewInject(R.id.lla_examination_prompt)
    LinearLayout lla_examination_prompt;

    CertificateCertificationBase CertificationBase;
    CertificateMaplecarBase MaplecarBase;
    CertificateCertificationData CertificationData;
    CertificateAutobiographyData AutobiographyData;
    CertificateMaplecarData MaplecarData;
    /**
     * Starts empty so the adapters and the size checks in onClick never see null before the first
     * response; the success callback later replaces the reference.
     */
    List<CertificateCertificationData.Data> Certificatio = new ArrayList<CertificateCertificationData.Data>();
    List<CertificateMaplecarData.Data> Maplecar = new ArrayList<CertificateMaplecarData.Data>();
    CertificateAutobiographyBase AutobiographyBase;
    /**
     * True while the section is collapsed, so the next tap on its header expands it; the section
     * starts collapsed.
     */
    boolean maplecarType = true;
    List<CertificateAutobiographyData.Data> Autobiography = new ArrayList<CertificateAutobiographyData.Data>();
    /**
     * Same collapsed-means-true convention as maplecarType, for the self-study section.
     */
    boolean AutobiographyType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_certificate);
        // Must be set before Initialize, because the request methods read the token from it.
        Util = new FieldHolds(CertificateActivity.this, "expert");
        // Injection fills the annotated view fields; Initialize dereferences them, so it has to
        // come after this call.
        ViewUtils.inject(this);
        Initialize();
    }

    private void Initialize() {
        imgV_title_return.setOnClickListener(this);
        imgV_title_return.setVisibility(View.VISIBLE);
        imgV_title_operation.setOnClickListener(this);
        imgV_title_operation.setVisibility(View.VISIBLE);
        tv_title_name.setText("认证证书");
        rla_maplecar.setOnClickListener(this);
        rla_autobiography.setOnClickListener(this);
        btn_certificate.setOnClickListener(this);
        CertificationBase = new CertificateCertificationBase(CertificateActivity.this);
        // The adapter gets the empty list now and is handed the real list again in each success
        // callback.
        CertificationBase.setListData(Certificatio);
        list_certification.setAdapter(CertificationBase);
        list_certification.setOnItemClickListener(certificationListener);
        MaplecarBase = new CertificateMaplecarBase(CertificateActivity.this);
        MaplecarBase.setListData(Maplecar);
        list_maplecar.setAdapter(MaplecarBase);
        AutobiographyBase = new CertificateAutobiographyBase(CertificateActivity.this);
        AutobiographyBase.setListData(Autobiography);
        list_autobiography.setAdapter(AutobiographyBase);
        list_autobiography.setOnItemClickListener(AutobiographyListener);
        // The three requests start back to back and each one assigns the shared loadingDialog
        // field, so every callback cancels whichever dialog that field holds when the callback
        // runs.
        obtainCertificationData();
        obtainMaplecarData();
        obtainAutobiographyData();
    }

    /*****
     * 加载认证证书
     */
    private void obtainCertificationData() {
        // This dialog is created but not shown here; only obtainAutobiographyData calls show().
        loadingDialog = LoadDialog.createLoadingDialog(CertificateActivity.this);
        String Url = HttpUrl.HTTP_SERVER + HttpUrl.Certificate;
        System.out.println("------Url----" + Url);
        RequestParams params = new RequestParams();
        // Type "2" selects the certification list on this endpoint; the token comes from the
        // "expert" store, or an empty string if none is saved.
        params.put("type", "2");
        params.put("token", Util.getString("token", ""));
        HttpGet.getParams(Url, CertificateActivity.this, params, new HttpGet.HttpgetData() {

            @Override
            public void sethttpData(String data) {
                loadingDialog.cancel();
                System.out.println("-------报名的证书------" + data);
                try {
                    CertificationData = new Gson().fromJson(data, CertificateCertificationData.class);
                    // With no data array the previous list and adapter contents stay as they were.
                    if (CertificationData.getData() != null) {
                        // The field and the adapter are both updated because JumpActivity indexes
                        // Certificatio by the row position the adapter reports, and the two must
                        // stay aligned.
                        Certificatio = CertificationData.getData();
                        CertificationBase.setListData(Certificatio);
                        CertificationBase.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                // The failure text from HttpGet is shown in a dialog.
                LoadDialog.Dialog(CertificateActivity.this, data, false);
            }

            // Only dismisses the dialog; the list is left untouched.
            public void setNotLogged() {
                loadingDialog.cancel();
            }
        });
    }

    /*****
     * 加载枫车认证证书
     */
    private void obtainMaplecarData() {
        loadingDialog = LoadDialog.createLoadingDialog(CertificateActivity.this);
        String Url = HttpUrl.HTTP_SERVER + HttpUrl.Certificate;
        System.out.println("------Url----" + Url);
        // Same URL as the certification list, but sent through setData with no type or token
        // parameters.
        HttpGet.setData(CertificateActivity.this, Url, new HttpGet.HttpgetData() {

            @Override
            public void sethttpData(String data) {
                loadingDialog.cancel();
                System.out.println("-------我的枫车证书------" + data);
                try {
                    MaplecarData = new Gson().fromJson(data, CertificateMaplecarData.class);
                    // A non-null array hides the prompt even if it is empty; onClick shows the
                    // prompt again on expand only when the list size is below 1.
                    if (MaplecarData.getData() != null) {
                        Maplecar = MaplecarData.getData();
                        MaplecarBase.setListData(Maplecar);
                        MaplecarBase.notifyDataSetChanged();
                        /*****枫车认证证书有数据隐藏--提示*/
                        tv_maple_prompt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                LoadDialog.Dialog(CertificateActivity.this, data, false);
            }

            public void setNotLogged() {
                loadingDialog.cancel();
            }
        });
    }

    /*****
     * 加载自考证书
     */
    private void obtainAutobiographyData() {
        // Unlike the other two loaders, this one shows its dialog.
        loadingDialog = LoadDialog.createLoadingDialog(CertificateActivity.this);
        loadingDialog.show();
        String Url = HttpUrl.HTTP_SERVER + HttpUrl.Certificate163;
        System.out.println("------Url----" + Url);
        RequestParams params = new RequestParams();
        // Type "1" is sent with the token to the Certificate163 endpoint.
        params.put("type", "1");
        params.put("token", Util.getString("token", ""));
        HttpGet.getParams(Url, CertificateActivity.this, params, new HttpGet.HttpgetData() {

            @Override
            public void sethttpData(String data) {
                loadingDialog.cancel();
                System.out.println("-------自考证书------" + data);
                try {
                    Gson gs = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
                    AutobiographyData = gs.fromJson(data, CertificateAutobiographyData.class);
                    if (AutobiographyData.getData() != null) {
                        // Replaces the list that JumpAutobiography reads by position, so rows and
                        // bundle contents stay in step.
                        Autobiography = AutobiographyData.getData();
                        AutobiographyBase.setListData(Autobiography);
                        AutobiographyBase.notifyDataSetChanged();
                        lla_examination_prompt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                LoadDialog.Dialog(CertificateActivity.this, data, false);
            }

            public void setNotLogged() {
                loadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen opened here uses request code 1. Result 2 reloads the certifications and
        // result 3 reloads the self-study certificates; any other result does nothing.
        if (requestCode == 1 && resultCode == 2) {
            obtainCertificationData();
        } else if (requestCode == 1 && resultCode == 3) {
            obtainAutobiographyData();
        }
    }

    private AdapterView.OnItemClickListener certificationListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JumpActivity(position);
        }
    };

    /**
     * Rows map directly to indexes in Autobiography, so position 0 opens the first self-study
     * certificate for editing.
     */
    private AdapterView.OnItemClickListener AutobiographyListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JumpAutobiography(position);
        }
    };

    /*************
     * 跳转自考证书上传界面 有两种写法
     */
    private void JumpAutobiography(int position) {
        Bundle bd = new Bundle();
        if (position < 0) {
            bd.putSerializable("type", "1");
        } else {
            bd.putSerializable("type", "2");
            bd.putSerializable("autobiography", Autobiography.get(position));
        }
        // Launched for a result with request code 1, so onActivityResult can refresh the
        // self-study list when the upload screen returns code 3.
        gotoActivityWithDataForResult(CertificateActivity.this, UploadCertificateActivity.class, bd, 1, false);
    }

    /*************
     * 跳转认证界面 认证有两种写法
     */
    private void JumpActivity(int position) {
        Bundle bd = new Bundle();
        if (Certificatio.get(position).getUser_is_apply() != null) {
            bd.putSerializable("type", "1");
            bd.putSerializable("certificatio", Certificatio.get(position));
            gotoActivityWithDataForResult(CertificateActivity.this, TrainingActivity.class, bd, 1, false);
        } else {
            bd.putSerializable("type", "2");
            bd.putSerializable("certificatio", Certificatio.get(position));
            gotoActivityWithDataForResult(CertificateActivity.this, TrainingApplyActivity.class, bd, 1, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgV_title_return:
                finish();
                break;
            case R.id.rla_maplecar:
                // Expand branch. Example with an empty Maplecar list: the first tap shows the
                // list, switches to icon_arrow3, shows the prompt and sets the flag to false. The
                // second tap hides the list and prompt, switches to icon_arrow4 and sets the flag
                // back to true.
                if (maplecarType) {
                    list_maplecar.setVisibility(View.VISIBLE);
                    im_maplecar.setImageResource(R.drawable.icon_arrow3);
                    maplecarType = false;
                    /****枫车认证证书-无数据-显示提示*/
                    if (Maplecar.size() < 1) {
                        tv_maple_prompt.setVisibility(View.VISIBLE);
                    }
                } else {
                    list_maplecar.setVisibility(View.GONE);
                    im_maplecar.setImageResource(R.drawable.icon_arrow4);
                    maplecarType = true;
                    /****枫车认证证书-无数据-隐藏提示*/
                    if (Maplecar.size() < 1) {
                        tv_maple_prompt.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rla_autobiography:
                if (AutobiographyType) {
                    list_autobiography.setVisibility(View.VISIBLE);
                    im_autobiography.setImageResource(R.drawable.icon_arrow3);
                    AutobiographyType = false;
                    /****自考证书-无数据-显示提示*/
                    if (Autobiography.size() < 1) {
                        lla_examination_prompt.setVisibility(View.VISIBLE);
                    }
                } else {
                    list_autobiography.setVisibility(View.GONE);
                    im_autobiography.setImageResource(R.drawable.icon_arrow4);
                    AutobiographyType = true;
                    /****自考证书-无数据-隐藏提示*/
                    if (Autobiography.size() < 1) {
                        lla_examination_prompt.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.btn_certificate:
                // -1 selects the new-upload path in JumpAutobiography.
                JumpAutobiography(-1);
                break;
            case R.id.imgV_title_operation:/***点击右上角进入上传证书*/
                JumpAutobiography(-1);
                break;
        }
    }

    /**
     * Adapter callback for a row's sign-up control; it takes the same route as tapping the row, so
     * both decide by user_is_apply.
     */
    @Override
    public void signUp(int position) {
        JumpActivity(position);
    }

}
