/*
 * Drives WeChat login end to end under Robolectric. The wechat.auth.code system property supplies
 * the code WeChat answers with. weChatLogin taps the WeChat row, checks that WXEntryActivity saved
 * the code in the prefs and finished, and then follows it to WXLoginActivity. One test logs in
 * with a code already bound to user 1. The other is refused, binds the code with a phone and
 * password (one failed try first), reaches MainActivity, and then logs in again with the same code
 * directly. opensMain is the shared check for landing on MainActivity.
 */
package com.bridevio.expert.activity;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXLoginActivityTest extends AccountTestCase {

    /**
     * System properties are JVM-wide, so clearing after every test keeps one test's code out of
     * the next test's WeChat tap.
     */
    @After
    public void noWeChatAnswer() {
        System.clearProperty("wechat.auth.code");
    }

    /** Taps the WeChat row of the login screen; WeChat answers with the code and the app's handler opens WeChat login. */
    private static Activity weChatLogin(Activity login, String code) {
        // Set before the tap so the entry screen receives this code; the prefs check below proves
        // it arrived.
        System.setProperty("wechat.auth.code", code);
        Activity entry = open(login, R.id.lla_WeChat);
        // The entry screen only relays the code: it must already be finishing when the tap
        // returns, having stored the code under "code".
        assertTrue(entry instanceof WXEntryActivity && entry.isFinishing());
        assertEquals(code, AppDriver.prefs().getString("code", ""));
        // Takes the screen the entry screen started, with 1000 as the wait bound, and requires it
        // to be the WeChat login screen.
        Activity wx = AppDriver.follow(entry, 1000);
        assertTrue(wx instanceof WXLoginActivity);
        return wx;
    }

    private static void opensMain(Activity from) {
        Intent main = started(from);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Both login paths hand menu_type "0" to MainActivity, and the screen that logged in must
        // finish itself.
        assertEquals("0", main.getStringExtra("menu_type"));
        assertTrue(from.isFinishing());
    }

    @Test
    public void aBoundWeChatLogsIn() {
        Activity login = AppDriver.launch(intent(LoginActivity.class, "login_type", "1"));
        Activity wx = weChatLogin(login, "wx-auth-bound");
        tap(wx, R.id.btn_wx_login);
        opensMain(wx);
        // The login screen under the WeChat screen is finished as well, not only the WeChat
        // screen.
        assertTrue(login.isFinishing());
        assertEquals("1", AppDriver.prefs().getString("user_id", ""));
        assertEquals("13800138000", AppDriver.prefs().getString("phone_mob", ""));
    }

    @Test
    public void anUnboundWeChatIsBoundWithPhoneAndPasswordAndThenLogsIn() {
        Activity login = AppDriver.launch(intent(LoginActivity.class, "login_type", "1"));
        Activity wx = weChatLogin(login, "wx-auth-new");
        tap(wx, R.id.btn_wx_login);
        // wx-auth-new has no account yet, so the login tap only toasts and the user stays on the
        // WeChat screen to bind.
        waitForToast("该微信未绑定账号，请先绑定");

        Activity binding = open(wx, R.id.btn_binding_wx);
        type(binding, R.id.det_name, "13900139000");
        type(binding, R.id.det_password, "123456");
        tap(binding, R.id.btn_binding);
        // 123456 is rejected for 13900139000; the retry with 654321 binds and logs in.
        waitForToast("用户名或密码错误");
        type(binding, R.id.det_password, "654321");
        tap(binding, R.id.btn_binding);
        opensMain(binding);
        assertTrue(wx.isFinishing() && login.isFinishing());
        // The WeChat code is now tied to account 2, the owner of 13900139000, and every screen of
        // the flow has finished.
        assertEquals("2", AppDriver.prefs().getString("user_id", ""));

        // A fresh login with the same code now goes straight to MainActivity, so the binding
        // outlived this session.
        Activity again = weChatLogin(AppDriver.launch(intent(LoginActivity.class, "login_type", "1")), "wx-auth-new");
        tap(again, R.id.btn_wx_login);
        opensMain(again);
    }
}
