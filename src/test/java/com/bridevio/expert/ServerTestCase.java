package com.bridevio.expert;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.observer.Session;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_type", "2");
        Activity login = AppDriver.launch(intent);
        ((EditText) login.findViewById(R.id.det_name)).setText(account);
        ((EditText) login.findViewById(R.id.det_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("login", AppDriver.waitFor(login::isFinishing, 10000));
    }
}
