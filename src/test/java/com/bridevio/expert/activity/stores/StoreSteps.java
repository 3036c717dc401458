package com.bridevio.expert.activity.stores;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the store tests share: reading the screen, pulling lists, and asking the server what the app would. */
public final class StoreSteps {

    private StoreSteps() {
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows that text. */
    public static void waitForText(Activity activity, int id, String text) {
        assertTrue("waiting for " + text + ", shown: " + text(activity, id),
                AppDriver.waitFor(() -> text(activity, id).equals(text), 10000));
    }

    /** The user's info as the server now answers it to the signed-in app. */
    public static JsonObject info() throws Exception {
        return call(HttpUrl.Info, "").getAsJsonObject("data");
    }

    /** The server's whole answer to a call the signed-in app makes, with the form's fields (a=b&c=d). */
    public static JsonObject call(String path, String form) throws Exception {
        URL url = new URL(HttpUrl.HTTP_SERVER + path + "/?token=" + AppDriver.prefs().getString("token", "") + "&" + form);
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A finger pulling the list down (refresh) or up (more) past the bar. */
    public static void pull(PullToRefreshView view, boolean up) {
        float step = up ? -1 : 1;
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0, 500 + 40 * step, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0, 500 + 400 * step, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 500 + 400 * step, 0));
    }

    /** MainActivity opened on its workbench tab, as after a login. */
    public static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menu_type", "0")).setup();
    }

    /** The workbench tab once it shows the member's store. */
    public static HomeWorkbenchActivity workbench(ActivityController<MainActivity> main) {
        HomeWorkbenchActivity workbench = (HomeWorkbenchActivity) main.get().getLocalActivityManager().getCurrentActivity();
        waitForText(workbench, R.id.tv_stores_name, "人民广场店");
        return workbench;
    }

    /** Where a click sent the user. */
    public static Intent started(Activity from) {
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen that the workbench tile at that position opens, for the signed-in member. */
    public static Activity openTile(int position) {
        HomeWorkbenchActivity workbench = workbench(main());
        GridView tiles = workbench.findViewById(R.id.gv_whkbench);
        tiles.performItemClick(tiles.getAdapter().getView(position, null, tiles), position, 0);
        return AppDriver.launch(started(workbench));
    }

    /** Applies, through the nearby list that the intent opens, to the store in that row. */
    public static void joinFromList(Intent search, int row) {
        Activity stores = AppDriver.launch(search);
        ListView list = stores.findViewById(R.id.list_searchstores);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 4, 10000));
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.btn_join).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stores.isFinishing());
    }

    /** Clicks a button of the popup menu shown last. */
    public static void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("popup shown", popup != null && popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }
}
