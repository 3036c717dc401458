/*
 * Resets a forgotten password from the login screen: the SMS code is checked, then the new
 * password is set on SetPasswordActivity. A wrong code and a mismatched confirmation are both
 * refused. Returning result 10 closes the forget screen. Afterwards the old password is refused at
 * login and only the new one signs in.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.returnTo;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.AccountTestCase;
import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.activity.SetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends AccountTestCase {

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneLogsIn() {
        Activity login = AppDriver.launch(intent(LoginActivity.class, "login_type", "1"));
        Activity forget = open(login, R.id.tv_password);
        assertEquals("忘记密码", text(forget, R.id.tv_title_name));
        type(forget, R.id.edt_number, "13900139000");
        String code = captcha(forget, "13900139000");
        // Prefixing "0" keeps the code wrong whatever code the server sent.
        type(forget, R.id.edt_verification, "0" + code);
        tap(forget, R.id.btn_registered);
        assertEquals("验证码错误", alert());

        type(forget, R.id.edt_verification, code);
        tap(forget, R.id.btn_registered);
        Activity set = AppDriver.follow(forget, 10000);
        assertTrue(set instanceof SetPasswordActivity);
        type(set, R.id.edt_newpassword, "newpass1");
        // The confirmation differs only in letter case, so the comparison is case-sensitive.
        type(set, R.id.edt_qr_newpassword, "NEWPASS1");
        tap(set, R.id.btn_registered);
        waitForToast("两次输入的密码不一致！");
        type(set, R.id.edt_qr_newpassword, "newpass1");
        tap(set, R.id.btn_registered);
        assertEquals("设置密码成功!", alert());
        // Result code 10 handed back to the forget screen makes it finish.
        returnTo(forget, set, 10);
        assertTrue(forget.isFinishing());

        assertEquals("密码错误", refusedLogin("13900139000", "654321"));
        signIn("13900139000", "newpass1");
    }
}
