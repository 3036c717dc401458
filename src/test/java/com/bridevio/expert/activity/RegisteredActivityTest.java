/*
 * Tests sign-up with a phone number. The first test gets a code through the screen, is refused
 * with a wrong code, then signs up with the right one. It checks that the store search opens, that
 * both the sign-up and login screens close, that the resend countdown ends once the clock passes
 * it, and that the new account can log in. The second test uses a taken number and checks that no
 * code is recorded and sign-up is refused.
 */
package com.bridevio.expert.activity;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.stores.SearchStoresActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountCalls;

@RunWith(RobolectricTestRunner.class)
public class RegisteredActivityTest extends AccountTestCase {

    @Test
    public void signUpWithTheSmsCodeOpensTheStoreSearchAndTheNewAccountLogsIn() {
        Activity login = AppDriver.launch(intent(LoginActivity.class, "login_type", "1"));
        // open taps tv_registered and returns the screen it starts.
        Activity registered = open(login, R.id.tv_registered);
        type(registered, R.id.edt_name, "13700137000");
        String code = captcha(registered, "13700137000");
        TextView resend = registered.findViewById(R.id.tv_verification);
        // Right after a code is sent, the label counts down from 60 seconds.
        assertEquals("重新发送60S", resend.getText().toString());

        type(registered, R.id.edt_password, "abc123");
        // Prefixing "0" makes the code wrong while the rest of the form stays valid, so only the
        // code is refused.
        type(registered, R.id.edt_validation, "0" + code);
        tap(registered, R.id.btn_registered);
        assertEquals("验证码错误", alert());

        type(registered, R.id.edt_validation, code);
        tap(registered, R.id.btn_registered);
        Intent stores = started(registered);
        assertEquals(SearchStoresActivity.class.getName(), stores.getComponent().getClassName());
        // Sign-up opens the store search with type "1"; StoreapplyActivityTest expects "0" when
        // the search is reopened after a cancel.
        assertEquals("1", stores.getStringExtra("type"));
        assertTrue(registered.isFinishing());
        // Signing up also closes the login screen it was opened from.
        assertTrue(login.isFinishing());
        assertEquals("13700137000", AppDriver.prefs().getString("phone_mob", ""));

        // Sixty-one seconds moves past the 60-second countdown, after which the label goes back to
        // plain resend text.
        AppDriver.advance(Duration.ofSeconds(61));
        assertEquals("重新发送", resend.getText().toString());
        // Proves that the account created above accepts its password.
        signIn("13700137000", "abc123");
    }

    @Test
    public void aTakenPhoneGetsNoCodeAndCannotRegister() {
        Activity registered = AppDriver.launch(intent(RegisteredActivity.class));
        type(registered, R.id.edt_name, "13900139000");
        tap(registered, R.id.tv_verification);
        waitForToast("您的账号已注册");
        // lastCaptcha gives null for a phone that was never sent a code.
        assertNull(AccountCalls.lastCaptcha(server, "13900139000"));

        type(registered, R.id.edt_password, "abc123");
        // Even with a code that was never sent, the refusal names the taken phone.
        type(registered, R.id.edt_validation, "123456");
        tap(registered, R.id.btn_registered);
        assertEquals("手机号已存在", alert());
    }
}
