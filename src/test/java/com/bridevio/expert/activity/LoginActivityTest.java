/*
 * Tests the password login screen and the app's re-login path. The first test goes through the
 * checks in the order the screen makes them (account, then password, then the server's verdict)
 * before a correct password opens MainActivity. The second logs in again directly through
 * HttpPost, so the server replaces the token the app holds. A token-carrying GET then brings up
 * the re-login dialog; confirming it leads to a login that stores a new token, after which the
 * same GET succeeds.
 */
package com.bridevio.expert.activity;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.my.SetActivity;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.ta.util.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountTestCase {

    @Test
    public void passwordLoginOpensMainAndRefusesEmptyFieldsAndAWrongPassword() {
        Activity login = AppDriver.launch(intent(LoginActivity.class, "login_type", "1"));
        // The empty account is checked first, so the toast asks for the account.
        tap(login, R.id.btn_login);
        assertEquals("请输入您的账号！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.det_name, "13800138000");
        tap(login, R.id.btn_login);
        assertEquals("请输入您的密码！", ShadowToast.getTextOfLatestToast());
        // A wrong password passes the screen's own checks and reaches the server, which refuses it
        // through an alert.
        type(login, R.id.det_password, "12345");
        tap(login, R.id.btn_login);
        assertEquals("密码错误", alert());

        type(login, R.id.det_password, "123456");
        tap(login, R.id.btn_login);
        // started gives the intent that the login screen started next.
        Intent main = started(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.getStringExtra("menu_type"));
        assertTrue(login.isFinishing());
        // The signed-in account's user id, as the server returned it, is kept in preferences.
        assertEquals("1", AppDriver.prefs().getString("user_id", ""));
    }

    @Test
    public void aGetWithATokenThatALaterLoginReplacedAsksToLogInAgainAndThenGoesOn() {
        signIn("13800138000", "123456");
        // A one-slot array lets the anonymous callback set a value that the test thread then
        // polls.
        String[] elsewhere = new String[1];
        RequestParams params = new RequestParams();
        params.put("user_name", "13800138000");
        params.put("password", "123456");
        // This second login for the same account, made outside the app's screens, is the later
        // login that replaces the token held in the app's preferences.
        HttpPost.getPost(RuntimeEnvironment.getApplication(), HttpUrl.HTTP_SERVER + HttpUrl.Login, params, new HttpPost.HttpPostData() {
            @Override
            public void sethttpData(String data) {
                elsewhere[0] = data;
            }

            @Override
            public void setFailure(String data) {
            }
        });
        assertTrue(AppDriver.waitFor(() -> elsewhere[0] != null, 10000));

        // ExitLogout is a GET that carries the token
        Activity set = AppDriver.launch(intent(SetActivity.class));
        tap(set, R.id.btn_exitlogin);
        // The dialog must be showing and contain btn_determine, so a different dialog shown
        // earlier is not mistaken for it.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_determine) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号在其他设备登录，是否重新登录！", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The settings screen stays open, so the logout is held back until the user logs in again.
        assertTrue(!set.isFinishing());
        // Kept so the test can show that the re-login stores a different token.
        String oldToken = AppDriver.prefs().getString("token", "");

        dialog.findViewById(R.id.btn_determine).performClick();
        // Gives the confirm button up to 1000 ms to start the login screen.
        Activity login = AppDriver.follow(set, 1000);
        // The login screen is opened on the re-login path, with the same login_type "2" that
        // signIn uses.
        assertEquals("2", login.getIntent().getStringExtra("login_type"));
        // No account or password is typed, so this login relies on what the re-login screen
        // already holds.
        tap(login, R.id.btn_login);
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        assertNotEquals(oldToken, AppDriver.prefs().getString("token", ""));

        // With the new token, the same GET now goes through and the settings screen finishes.
        tap(set, R.id.btn_exitlogin);
        assertTrue(AppDriver.waitFor(set::isFinishing, 10000));
        assertEquals(2, shadowOf(set).getResultCode());
    }
}
