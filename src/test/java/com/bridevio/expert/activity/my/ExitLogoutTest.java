/*
 * Logging out from settings finishes that screen with result code 2 and leaves an empty stored
 * password. The home screen turns result 2 into a login screen with login_type "1". A further
 * logout attempt then meets the dropped token and shows the re-login dialog.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.AccountTestCase;
import com.bridevio.expert.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitLogoutTest extends AccountTestCase {

    @Test
    public void logOutFromSettingsOpensLoginAndTheServerDropsTheToken() {
        signIn("13800138000", "123456");
        Activity home = AppDriver.launch(intent(HomeMyActivity.class));
        Activity settings = open(home, R.id.rla_set);
        tap(settings, R.id.btn_exitlogin);
        assertTrue(AppDriver.waitFor(settings::isFinishing, 10000));
        assertEquals(2, shadowOf(settings).getResultCode());
        // The default "x" makes an absent key fail, so the password must be stored as an empty
        // string.
        assertEquals("", AppDriver.prefs().getString("password", "x"));
        // The result is delivered to home by hand, and home then starts the login screen.
        shadowOf(home).receiveResult(settings.getIntent(), 2, null);
        Intent login = started(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("login_type"));

        // the dropped token now answers "106": the re-login dialog
        tap(AppDriver.launch(intent(SetActivity.class)), R.id.btn_exitlogin);
        assertTrue(AppDriver.waitFor(() -> {
            // The re-login dialog is recognised by its btn_determine button.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_determine) != null;
        }, 10000));
    }
}
