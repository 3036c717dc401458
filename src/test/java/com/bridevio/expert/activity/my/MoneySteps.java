package com.bridevio.expert.activity.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountCalls;
import server.ApiServer;

/** What the My-tab and money tests do as a person would, and what they ask the server as the app would. */
final class MoneySteps {

    private MoneySteps() {
    }

    /** The My tab as MainActivity starts it, once its Info has arrived (the profile is then in the app's preferences). */
    static HomeMyActivity myTab() {
        HomeMyActivity my = (HomeMyActivity) AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMyActivity.class));
        assertTrue("Info", AppDriver.waitFor(() -> text(my, R.id.tv_name).length() > 0, 10000));
        return my;
    }

    /** Taps the view and launches the screen it opens. */
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity next = AppDriver.follow(from, 1000);
        assertTrue("opened", next != null);
        return next;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    static void waitForText(Activity activity, int id, String text) {
        assertTrue("waiting for " + text + ", shown: " + text(activity, id),
                AppDriver.waitFor(() -> text(activity, id).equals(text), 10000));
    }

    static void waitForToast(String text) {
        assertTrue(text + ", shown: " + ShadowToast.getTextOfLatestToast(),
                AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Waits for the alert with that message and confirms it. */
    static void confirm(String message) {
        assertTrue(message, AppDriver.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        }, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog of LoadDialog (prompt or question), whose title is that text. */
    static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(title, dialog != null && dialog.isShowing() && title.equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString()));
        return dialog;
    }

    /** Types the cash password into LoadDialog's prompt and confirms it. */
    static void enterCashPassword(String password) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edt_withdrawal)).setText(password);
        ShadowToast.reset();
        prompt.findViewById(R.id.btn_determine).performClick();
    }

    /** A finger scrolling the list to its end and pulling it down (refresh) or up (more) past the bar. */
    static void pull(PullToRefreshView view, boolean up) {
        AppDriver.advance(Duration.ofMillis(300));
        ((ScrollView) view.getChildAt(1)).scrollTo(0, up ? 100000 : 0);
        float step = up ? -1 : 1;
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0, 500 + 40 * step, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0, 500 + 400 * step, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 500 + 400 * step, 0));
    }

    /**
     * Sets the cash password on the validation screen as a person does: gets the code sent to the
     * phone, checks it, and types the password twice on the next screen; answers that screen.
     */
    static Activity setCashPassword(ApiServer server, Activity validation, String password) {
        tap(validation, R.id.tv_verification);
        waitForToast("验证码已发送到手机");
        type(validation, R.id.edt_validation, AccountCalls.lastCaptcha(server, text(validation, R.id.edt_number)));
        tap(validation, R.id.btn_registered);
        Activity next = AppDriver.follow(validation, 10000);
        type(next, R.id.edt_password, password);
        type(next, R.id.edt_qr_newpassword, password);
        tap(next, R.id.btn_registered);
        confirm("设置提现密码成功！");
        return next;
    }

    /** The position of the list's row that shows that text, as the list draws it; -1 when none does. */
    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The texts a row of a list shows. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static int rows(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    /** A PNG picture as a camera or gallery hands it over. */
    static byte[] png() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** A gallery picture whose content the resolver gives out. */
    static Uri galleryPicture() throws IOException {
        byte[] png = png();
        Uri picture = Uri.parse("content://media/external/images/media/42");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        return picture;
    }

    /** The data of the server's answer to a call of the signed-in app, with the form's fields (a=b&c=d). */
    static JsonObject call(String path, String form) throws IOException {
        URL url = new URL(HttpUrl.HTTP_SERVER + path + "/?token=" + AppDriver.prefs().getString("token", "") + "&" + form);
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The signed-in user's profile as the server now holds it. */
    static JsonObject info() throws IOException {
        return call(HttpUrl.Info, "").getAsJsonObject("data");
    }
}
