/*
 * Drives the clock-in screen, opened from workbench tile 1, for a member who signs in before each
 * test. The rows helper waits for a given row count and for the loading dialog to close, then
 * flattens every row into one string. Those strings cover four things: punches appear newest first
 * in the week and month views and not under btn_onjanuary; a missing city still lets a punch
 * through; a failed load-more still closes the footer; and punching needs a location near the
 * store. Tests that clear location.* system properties put them back in finally, so later tests
 * see the original values.
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.pull;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForToast;
import static com.bridevio.expert.activity.stores.StoreSteps.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.tool.view.PullToRefreshView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockInActivityTest extends ServerTestCase {

    @Before
    public void signInMember() {
        signIn("13800138000", "123456");
    }

    /** The rows' date, weekday and kind once the list has loaded as many. */
    private static String rows(Activity clock, int count) {
        ListView list = clock.findViewById(R.id.list_clockin);
        // Waiting for both conditions keeps the helper from reading a list that is still loading.
        // A count of 0 waits for an empty, settled list.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == count && !((ClockInActivity) clock).loadingDialog.isShowing(), 10000));
        // Robolectric lays out no rows until populateItems is called, so without it getChildCount
        // would not reflect the adapter.
        shadowOf(list).populateItems();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row adds three fields, each followed by a space, and the final trim drops the
            // last space. One clock-in row gives "<date> <weekday> 上班打卡", and an empty list gives
            // "".
            for (int id : new int[] {R.id.tv_date, R.id.tv_week, R.id.tv_state}) {
                rows.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
        }
        return rows.toString().trim();
    }

    @Test
    public void clockingInAndOutShowsBothInThisWeekAndMonthButNotLastMonth() {
        Activity clock = openTile(1);
        assertEquals("人民广场店", text(clock, R.id.tv_name));
        assertEquals("上海市黄浦区西藏中路268号", text(clock, R.id.tv_address));
        assertEquals("", rows(clock, 0));

        // The expected date is built the same way the rows show it: the ISO date, a space, then
        // TimeConversion's weekday for that date.
        String today = LocalDate.now().toString() + " " + TimeConversion.getWeekday(LocalDate.now().toString());
        clock.findViewById(R.id.btn_punchin).performClick();
        assertEquals(today + " 上班打卡", rows(clock, 1));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        clock.findViewById(R.id.btn_punchout).performClick();
        // The clock-out row comes before the clock-in row, so the newest record is listed first.
        assertEquals(today + " 下班打卡 " + today + " 上班打卡", rows(clock, 2));

        clock.findViewById(R.id.btn_month).performClick();
        assertEquals(today + " 下班打卡 " + today + " 上班打卡", rows(clock, 2));
        // Today's two punches must not appear in the btn_onjanuary view.
        clock.findViewById(R.id.btn_onjanuary).performClick();
        assertEquals("", rows(clock, 0));
    }

    @Test
    public void aFixWithoutACityStillClocksIn() {
        String city = System.getProperty("location.city");
        try {
            // Only the city is removed; latitude stays set, so a location fix still exists.
            System.clearProperty("location.city");
            Activity clock = openTile(1);
            rows(clock, 0);
            clock.findViewById(R.id.btn_punchin).performClick();
            waitForToast("打卡成功");
        } finally {
            System.setProperty("location.city", city);
        }
    }

    @Test
    public void aFailedLoadOfMoreRecordsEndsTheFooter() {
        Activity clock = openTile(1);
        rows(clock, 0);
        // Overwriting the saved token means the load-more request is sent with a different token.
        AppDriver.prefs().edit().putString("token", "replaced").commit();
        PullToRefreshView refresh = clock.findViewById(R.id.refresh_view);
        pull(refresh, true);
        // A positive scrollY shows the footer was pulled out. The test then requires it to spring
        // back to 0 even though that load fails.
        assertTrue(refresh.getScrollY() > 0);
        assertTrue(AppDriver.waitFor(() -> refresh.getScrollY() == 0, 10000));
    }

    @Test
    public void clockingInNeedsALocationFixAtTheStore() {
        String latitude = System.getProperty("location.latitude");
        try {
            // With no latitude there is no fix, and the network toast appears at once, without
            // waiting.
            System.clearProperty("location.latitude");
            Activity clock = openTile(1);
            clock.findViewById(R.id.btn_punchin).performClick();
            assertEquals("网络不太稳定，请稍后重试！", ShadowToast.getTextOfLatestToast());

            // About 3 km north of the store.
            System.setProperty("location.latitude", "31.2600");
            clock = openTile(1);
            rows(clock, 0);
            clock.findViewById(R.id.btn_punchin).performClick();
            waitForToast("您不在门店附近，不能打卡");
            // The refused punch left no record, so the week view is empty too.
            clock.findViewById(R.id.btn_week).performClick();
            assertEquals("", rows(clock, 0));
        } finally {
            System.setProperty("location.latitude", latitude);
        }
    }
}
