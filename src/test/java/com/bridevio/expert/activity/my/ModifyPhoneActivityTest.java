/*
 * Covers both paths of the settings phone row. With no phone_mob in preferences, it binds a number
 * directly with one SMS code and hands RESULT_OK back to settings, which relabels the row. With a
 * stored phone, the old number is verified first on OldNumberActivity. The account then moves to
 * the new number, the user is sent to login, and preferences hold the new number. Each test ends
 * by signing in with the resulting number and the unchanged password.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.AccountTestCase;
import com.bridevio.expert.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest extends AccountTestCase {

    @Test
    public void anAccountWithoutAPhoneBindsOneWithItsSmsCode() {
        signIn("13800138000", "123456");
        Activity settings = AppDriver.launch(intent(SetActivity.class));
        Activity modify = open(settings, R.id.rla_modify_phone);
        type(modify, R.id.edt_name, "13700137000");
        String code = captcha(modify, "13700137000");
        type(modify, R.id.edt_validation, code);
        tap(modify, R.id.btn_registered);
        // Success is reported by an alert and not by a new screen, so returnTo delivers RESULT_OK
        // from modify to settings by hand.
        assertEquals("修改成功!", alert());
        AppDriver.returnTo(settings, modify, Activity.RESULT_OK);
        assertEquals("修改手机号码", text(settings, R.id.tv_setphone));
        signIn("13700137000", "123456");
    }

    @Test
    public void theOldPhonesCodeThenTheNewPhonesCodeMoveTheAccountToTheNewNumber() {
        signIn("13800138000", "123456");
        AppDriver.prefs().edit().putString("phone_mob", "13800138000").commit(); // as the profile tab saves it
        Activity settings = AppDriver.launch(intent(SetActivity.class));
        Activity old = open(settings, R.id.rla_modify_phone);
        // OldNumberActivity opens only because phone_mob was stored above; test one, without it,
        // goes straight to the bind screen.
        assertTrue(old instanceof OldNumberActivity);
        type(old, R.id.edt_validation, captcha(old, "13800138000"));
        tap(old, R.id.btn_registered);
        Activity modify = AppDriver.follow(old, 10000);
        // The "old" extra marks this modify screen as the second step, which follows the old
        // number's check.
        assertEquals("old", modify.getIntent().getStringExtra("type"));

        type(modify, R.id.edt_name, "13700137000");
        String code = captcha(modify, "13700137000");
        // Prefixing "0" makes a wrong code on purpose. The screen stays open with an error alert,
        // so the correct code can be retried on the same screen.
        type(modify, R.id.edt_validation, "0" + code);
        tap(modify, R.id.btn_registered);
        assertEquals("验证码错误", alert());

        type(modify, R.id.edt_validation, code);
        tap(modify, R.id.btn_registered);
        Intent login = started(modify);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("login_type"));
        // Both the old-number screen and settings finish along with modify, and login is started
        // with login_type "1".
        assertTrue(old.isFinishing() && settings.isFinishing());
        // The app writes the new number into its own preferences as well as on the server.
        assertEquals("13700137000", AppDriver.prefs().getString("phone_mob", ""));
        signIn("13700137000", "123456");
    }
}
