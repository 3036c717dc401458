/*
 * Lets a user prove ownership of a phone number with an SMS code before setting a new password.
 * Tapping tv_verification with an 11-character number requests the code and starts a countdown:
 * timerTask reposts itself on handler every second, and handler rewrites the label for 60 ticks
 * before stopping through onDestroyTimer2. Submit requires a code, checks phone and code against
 * the server, and on success opens SetPasswordActivity with request code 1, passing both values. A
 * result code 10 from it closes this screen too.
 */
package com.bridevio.expert.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.SetPasswordActivity;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;
    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewInject(R.id.edt_number)
    EditText edt_number;
    @ViewInject(R.id.tv_verification)
    TextView tv_verification;
    @ViewInject(R.id.edt_verification)
    EditText edt_verification;
    @ViewInject(R.id.btn_registered)
    Button btn_registered;
    /**
     * Ticks shown so far; 0 means idle, which onClick uses as its gate, and onDestroyTimer2 sets
     * it back to 0.
     */
    int countdown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_forgetpassword);
        Util = new FieldHolds(this, "expert");
        ViewUtils.inject(this);
        Initialize();
    }

    @Override
    protected void onDestroy() {
        // A running countdown would go on reposting itself into the finished screen.
        handler.removeCallbacks(timerTask);
        super.onDestroy();
    }


    private void Initialize() {
        imgV_title_return.setOnClickListener(this);
        imgV_title_return.setVisibility(View.VISIBLE);

        // The title comes from the launching Intent's "title" extra.
        tv_title_name.setText(getIntent().getStringExtra("title"));
        btn_registered.setOnClickListener(this);
        tv_verification.setOnClickListener(this);
    }

    /**
     * 定时器，60秒后，再点可发送
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            // timerTask is only used as a Runnable posted to handler, so each run happens on the
            // thread that created handler. It schedules the next tick one second ahead before
            // sending this tick's message.
            handler.postDelayed(timerTask, 1000);
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);

        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Example: countdown 0 shows "重新发送60S" and countdown 59 shows "重新发送1S"; the
                    // next tick, at 60, resets the label and stops the reposting.
                    if (countdown < 60) {
                        tv_verification.setText("重新发送" + (60 - countdown) + "S");
                        countdown++;
                        super.handleMessage(msg);
                        break;
                    } else {
                        countdown = 0;
                        tv_verification.setText("重新发送");
                        onDestroyTimer2();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * 发送验证码接口
     */
    private void getCaptcha() {
        loadingDialog = LoadDialog.createLoadingDialog(ForgetPasswordActivity.this);
        loadingDialog.show();
        String Url = new StringBuilder().append(HttpUrl.HTTP_SERVER).append(HttpUrl.Captcha).toString();
        RequestParams params = new RequestParams();
        // The phone number is sent untrimmed here but trimmed in RequestData.
        params.put("phone", edt_number.getText().toString());
        params.put("type", "register");
        System.out.println("----params----" + params);

        HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {
            @Override
            public void sethttpData(String data) {
                // Success only closes the dialog and shows a toast; the countdown keeps running.
                loadingDialog.cancel();
                ShowToast("验证码已发送到手机");
            }

            @Override
            public void setFailure(String data) {
                // The countdown started with the tap is ended, so the code can be asked for again
                // at once.
                tv_verification.setText("重新发送");
                onDestroyTimer2();
                loadingDialog.cancel();
                ShowToast(data);
            }

            @Override
            public void setNotLogged() {
                // Only the dialog is closed here; the countdown keeps running.
                loadingDialog.cancel();
            }
        });
    }


    /**
     * 判断是否输入了验证码，已输入则请求验证接口
     */
    public void ProcessTheData() {
        // Only emptiness is checked; the phone number isn't rechecked before the request.
        if (edt_verification.getText().toString().equalsIgnoreCase("")) {
            ShowToast("请输入验证码！");
        } else {
            RequestData();
        }
    }


    /**
     * 验证接口
     */
    private void RequestData() {

        loadingDialog = LoadDialog.createLoadingDialog(ForgetPasswordActivity.this);
        loadingDialog.show();
        String Url = new StringBuilder().append(HttpUrl.HTTP_SERVER).append(HttpUrl.CheckCaptcha).toString();
        RequestParams params = new RequestParams();
        // The trimmed phone and code sent here are the same values passed on to
        // SetPasswordActivity on success.
        params.put("phone", edt_number.getText().toString().trim());
        params.put("type", "register");
        params.put("captcha", edt_verification.getText().toString().trim());

        HttpGet.getParams(Url, this, params, new HttpGet.HttpgetData() {
            @Override
            public void sethttpData(String data) {
                loadingDialog.cancel();
                hiddenSoftInput();
                Bundle bd = new Bundle();
                bd.putString("phone", edt_number.getText().toString().trim());
                bd.putString("captcha", edt_verification.getText().toString().trim());
                // Request code 1 is the one onActivityResult checks for.
                gotoActivityWithDataForResult(ForgetPasswordActivity.this, SetPasswordActivity.class, bd, 1, false);
            }

            @Override
            public void setFailure(String data) {
                loadingDialog.cancel();
                LoadDialog.Dialog(ForgetPasswordActivity.this, data, false);
            }

            @Override
            public void setNotLogged() {
                loadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 for request 1 also finishes this screen; any other result leaves it
        // open for another try.
        if (requestCode == 1 && resultCode == 10) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgV_title_return:
                finish();
                break;
            case R.id.tv_verification:
                // The number must be exactly 11 characters untrimmed, so 10 or 12 characters show
                // the toast.
                if (edt_number.getText().toString().equals("") || edt_number.getText().toString().length() != 11) {
                    ShowToast("请输入手机号或输入的手机号码少于 11 位！");
                } else {
                    // countdown is non-zero while the countdown runs, so repeat taps send nothing.
                    if (countdown == 0) {
                        getCaptcha();
                        // A delay of 0 runs the first tick at once, so the label shows 60S right
                        // after the tap.
                        handler.postDelayed(timerTask, 0);
                    }
                }
                break;
            case R.id.btn_registered:
                ProcessTheData();
                break;
            default:
                break;
        }
    }


    /**
     * Called both when the count reaches 60 and from getCaptcha's failure callback.
     */
    protected void onDestroyTimer2() {

        // Removing the pending run stops the self-reposting ticks, and resetting countdown lets the next
        // tap send again.
        handler.removeCallbacks(timerTask);
        System.out.println("点击按钮的时间 = " + countdown);
        countdown = 0;
        super.onDetachedFromWindow();
    }
}
