/*
 * Walks the password change that starts from settings. An SMS code is obtained through captcha for
 * the stored phone, the new password is typed on the modify screen, and it is confirmed on
 * SetPasswordActivity, which sends the user back to login. The old password is then refused and
 * the new one signs in, which shows the change reached the server and not just the screen.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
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
public class ModifyPasswordActivityTest extends AccountTestCase {

    @Test
    public void thePasswordIsChangedFromSettingsWithTheSmsCodeAndTheNewOneLogsIn() {
        signIn("13800138000", "123456");
        AppDriver.prefs().edit().putString("phone_mob", "13800138000").commit(); // as the profile tab saves it
        Activity settings = AppDriver.launch(intent(SetActivity.class));
        Activity modify = open(settings, R.id.rla_modify_password);
        String code = captcha(modify, "13800138000");
        type(modify, R.id.edt_verification, code);
        type(modify, R.id.edt_newpassword, "abcdef");
        tap(modify, R.id.btn_registered);
        // The submit checks the code before SetPasswordActivity starts, so follow allows up to 10
        // s for it to appear.
        Activity set = AppDriver.follow(modify, 10000);
        assertTrue(set instanceof SetPasswordActivity);
        type(set, R.id.edt_password, "abcdef");
        type(set, R.id.edt_qr_newpassword, "abcdef");
        tap(set, R.id.btn_registered);
        // started returns the intent that the confirm tap launched. The login_type extra, together
        // with both earlier screens finishing, shows that the whole settings path is closed.
        Intent login = started(set);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("login_type"));
        assertTrue(modify.isFinishing() && settings.isFinishing());
        // The default "x" tells a removed key apart from an emptied one, and only an emptied saved
        // password passes.
        assertEquals("", AppDriver.prefs().getString("password", "x"));

        // refusedLogin returns the message the login is refused with, here for the password that
        // no longer holds.
        assertEquals("密码错误", refusedLogin("13800138000", "123456"));
        signIn("13800138000", "abcdef");
    }
}
