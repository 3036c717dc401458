/*
 * Shows one submitted report read-only. It fetches the order by the order_id passed in the intent,
 * using the same details request as the submit screen, then fills the header, status, operator,
 * comment and co-worker names. Only the back button responds to taps.
 */
package com.bridevio.expert.activity.workbench;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.StoresDataDetails;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.service.UnitConversion;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

/**
 * 报单详情
 * 
 */
public class DeclarationDetails extends BaseActivity implements OnClickListener {

    /**
     * Filled by the details success callback; Initialize reads it and assumes it is set.
     */
    StoresDataDetails mStoresData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_workbench_declarationdetails);
        Util = new FieldHolds(this, "expert");
        ViewUtils.inject(this);
        imgV_title_return.setOnClickListener(this);
        imgV_title_return.setVisibility(View.VISIBLE);
        tv_title_name.setText("报单详情");
        tv_state.setVisibility(View.GONE);
        // The id is also shown as the order number in tv_orderId.
        order_id = getIntent().getStringExtra("order_id");
        RequestData(order_id);
    }

    /**
     * Fills all views from mStoresData. Status "0" is colored red_001 and "2" red_002, and any
     * other status keeps the layout's color.
     */
    private void Initialize() {
        if (mStoresData.getCar_no().equalsIgnoreCase("")) {
            tv_licensePlate.setText("暂无车牌");
        } else {
            tv_licensePlate.setText(mStoresData.getCar_no());
        }

        tv_time.setText(TimeConversion.getStrTime(mStoresData.getOrder_time(),
                1));
        tv_phone.setText("电话号码:   " + mStoresData.getBuyer_phone());
        tv_state.setText(mStoresData.getStatus_formated());
        tv_state.setVisibility(View.GONE);
        tv_name.setText(mStoresData.getGoods_name());
        tv_content.setText(mStoresData.getOrder_comment());
        PicturesChamfer.displayRoundAvatar(mStoresData.getBuyer_portrait(),
                im_iocn, UnitConversion.dip2px(this, 10.0F));
        tv_operation.setText(mStoresData.getOpt_name());
        tv_orderId.setText(order_id);
        tv_orderstate.setText(mStoresData.getOrder_status_formated());
        if (mStoresData.getOrder_status().equals("0")) {
            tv_orderstate.setTextColor(getResources().getColor(R.color.red_001));
        } else if (mStoresData.getOrder_status().equals("2")) {
            tv_orderstate
                    .setTextColor(getResources().getColor(R.color.red_002));
        }
        // Builds a tab-separated list of co-workers, using the real name and falling back to the
        // user name when it is empty. For example, entries named "A" and "" with user "b" give
        // "A\tb", and an empty list leaves an empty text.
        String attend = "";
        for (int i = 0; i < mStoresData.getYid_info().size(); i++) {
            if (i == 0) {
                if (!mStoresData.getYid_info().get(i).getReal_name()
                        .equalsIgnoreCase("")) {
                    attend = mStoresData.getYid_info().get(i).getReal_name();
                } else {
                    attend = mStoresData.getYid_info().get(i).getUser_name();
                }

            } else {
                if (!mStoresData.getYid_info().get(i).getReal_name()
                        .equalsIgnoreCase("")) {
                    attend += "\t"
                            + mStoresData.getYid_info().get(i).getReal_name();
                } else {
                    attend += "\t"
                            + mStoresData.getYid_info().get(i).getUser_name();
                }
            }
        }
        tv_attend.setText(attend);
    }

    /**
     * Uses the same request as the submit screen, with all fields and the stored token. Only
     * success leads to Initialize, so after a failure the views stay unfilled.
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
     * Only the back button is registered, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgV_title_return:
            finish();
            break;
        }
    }

    String file = "";
    /**
     * Order id from the intent, used for the request and for the order number view.
     */
    String order_id = "";
    @ViewInject(R.id.tv_orderId)
    TextView tv_orderId;
    @ViewInject(R.id.tv_orderstate)
    TextView tv_orderstate;
    @ViewInject(R.id.tv_operation)
    TextView tv_operation;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_attend)
    TextView tv_attend;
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
}
