package com.bridevio.expert.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountCalls;

/** What the account screens' tests do as a person would: type, tap, read toasts and alerts, get the SMS code. */
public abstract class AccountTestCase extends ServerTestCase {

    protected static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    protected static void waitForToast(String text) {
        assertTrue(text, AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Waits for an alert, answers its message and closes it. */
    protected static String alert() {
        assertTrue("alert", AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The screen the activity starts, without starting it. */
    protected static Intent started(Activity from) {
        assertTrue("started", AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the screen's get-code text and answers the code the server sent to the phone. */
    protected String captcha(Activity activity, String phone) {
        tap(activity, R.id.tv_verification);
        waitForToast("验证码已发送到手机");
        return AccountCalls.lastCaptcha(server, phone);
    }

    /** Logs in through the login screen and answers the alert that refuses it. */
    protected static String refusedLogin(String account, String password) {
        Activity login = AppDriver.launch(intent(LoginActivity.class, "login_type", "1"));
        type(login, R.id.det_name, account);
        type(login, R.id.det_password, password);
        tap(login, R.id.btn_login);
        return alert();
    }
}
