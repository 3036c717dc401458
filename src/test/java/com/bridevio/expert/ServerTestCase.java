/*
 * Base for the tests that need the app's server calls answered. A fresh ApiServer runs for each
 * test, and Session observers are cleared afterwards so screens from one test get no updates from
 * the next. The helpers either drive the app as a user would (signIn, captcha) or talk to the
 * server directly over HTTP using the stored token (fetch, call, info). signIn, or a login that
 * saves a token, must run before call or info, because they read the token from preferences.
 */
package com.bridevio.expert;

import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForToast;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;

import server.AccountCalls;
import server.ApiServer;

/** Starts the replacement server in-process around each test. */
public abstract class ServerTestCase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    /** Also forgets the screens of this test that still watch the app-wide Session, as a new process would. */
    @After
    public void stopServer() {
        server.stop();
        Session.getinstance().deleteObservers();
    }

    /** Logs in through the app's login screen (as its re-login does), leaving the session in the app's preferences. */
    protected static void signIn(String account, String password) {
        Activity login = AppDriver.launch(AppDriver.intent(LoginActivity.class, "login_type", "2"));
        type(login, R.id.det_name, account);
        type(login, R.id.det_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // waitFor reports whether the condition held within 10000 ms. The login screen finishing
        // is taken as a successful login.
        assertTrue("login", AppDriver.waitFor(login::isFinishing, 10000));
    }

    /** Taps the screen's get-code text and answers the code the server sent to the phone. */
    protected String captcha(Activity activity, String phone) {
        tap(activity, R.id.tv_verification);
        // The code is read only after the app shows its sent toast, so by then the server has
        // recorded it.
        waitForToast("验证码已发送到手机");
        // The phone argument picks which number's last code is read from the server's record.
        return AccountCalls.lastCaptcha(server, phone);
    }

    /** What a browser gets at the address. */
    protected static String fetch(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The server's whole answer to a call the signed-in app makes, with the form's fields (a=b&c=d). */
    protected static JsonObject call(String path, String form) throws IOException {
        // The token goes in the query, as an empty string when none is saved. The form is appended
        // as given, so its values must already be URL-encoded. For example, call(HttpUrl.Info, "")
        // requests HTTP_SERVER + Info + "/?token=<t>&".
        return JsonParser.parseString(fetch(HttpUrl.HTTP_SERVER + path + "/?token=" + AppDriver.prefs().getString("token", "") + "&" + form))
                .getAsJsonObject();
    }

    /** The signed-in user's profile as the server now holds it. */
    protected static JsonObject info() throws IOException {
        // The profile sits under the answer's "data" member.
        return call(HttpUrl.Info, "").getAsJsonObject("data");
    }
}
