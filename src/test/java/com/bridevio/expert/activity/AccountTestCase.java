/*
 * Adds to ServerTestCase a helper for logins the server refuses, shared by the login and sign-up
 * tests.
 */
package com.bridevio.expert.activity;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.type;

import android.app.Activity;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

/** What the account screens' tests do as a person would: log in and be refused. */
public abstract class AccountTestCase extends ServerTestCase {

    /** Logs in through the login screen and answers the alert that refuses it. */
    protected static String refusedLogin(String account, String password) {
        // Opens the login screen with login_type "1", where ServerTestCase.signIn uses "2".
        Activity login = AppDriver.launch(intent(LoginActivity.class, "login_type", "1"));
        type(login, R.id.det_name, account);
        type(login, R.id.det_password, password);
        tap(login, R.id.btn_login);
        // Returns what alert() reports for the refusal, so the caller can compare it with the
        // expected reason.
        return alert();
    }
}
