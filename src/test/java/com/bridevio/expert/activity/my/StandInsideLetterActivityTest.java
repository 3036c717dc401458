/*
 * Checks the letters screen against the unread badge on the My tab. Reading the first unread
 * letter opens its details, which set result code 8. Handing that result to the list reloads its
 * first page with the letter marked read, and resuming MainActivity brings the badge down from 3
 * to 2. A second test builds a letter by hand to check that HTML containing '#' and '%' reaches
 * the web view unchanged.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.activity.home.ContentTestCase;
import com.bridevio.expert.activity.stores.StoreSteps;
import com.bridevio.expert.list.data.StandInsideLetterData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StandInsideLetterActivityTest extends ContentTestCase {

    private static boolean unread(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so any
        // position can be checked, whether or not it is laid out.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.im_unread).getVisibility() == View.VISIBLE;
    }

    private static String badge(Activity my) {
        TextView notice = my.findViewById(R.id.tv_notice);
        // A hidden badge counts as an empty string, so one equality check covers both the count
        // and whether the badge shows.
        return notice.getVisibility() == View.VISIBLE ? notice.getText().toString() : "";
    }

    @Test
    public void readingAnUnreadLetterMarksItReadInTheListAndTheBadge() {
        signIn("13800138000", "123456");
        ActivityController<MainActivity> main = StoreSteps.main();
        Activity my = AppDriver.tab(main.get(), R.id.rBtmn_menu_dxe);
        assertTrue(AppDriver.waitFor(() -> badge(my).equals("3"), 10000));
        StandInsideLetterActivity letters = (StandInsideLetterActivity) open(my, R.id.im_message);
        // MainActivity is paused and stopped, as it is while the letters screen covers it; restart
        // and resume later replay the return to it.
        main.pause().stop();

        ListView list = rows(letters, R.id.list_standinsideletter, 5);
        assertTrue(row(list, 0).containsAll(List.of("系统维护通知", "2024-05-20 08:00")));
        // The first three letters are unread, which matches the badge count of 3.
        assertEquals(List.of(true, true, true, false, false),
                List.of(unread(list, 0), unread(list, 1), unread(list, 2), unread(list, 3), unread(list, 4)));
        letters.onFooterRefresh(null);
        // A footer refresh appends one more row, the oldest letter, at position 5.
        rows(letters, R.id.list_standinsideletter, 6);
        assertTrue(row(list, 5).contains("欢迎使用师傅之家"));

        list.performItemClick(null, 0, 0);
        Activity letter = AppDriver.follow(letters, 1000);
        assertTrue(AppDriver.visibleTexts(letter).containsAll(List.of("系统维护通知", "2024-05-20")));
        assertTrue(shadowOf((WebView) letter.findViewById(R.id.wv_reward)).getLastLoadDataWithBaseURL().data.contains("系统维护"));
        // The details screen sets result code 8 without any further tap, so the test polls up to
        // 10 s for it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(letter).getResultCode() == 8, 10000));

        // The result is not sent back to the list on its own; receiveResult delivers it as
        // onActivityResult would.
        shadowOf(letters).receiveResult(letter.getIntent(), 8, null);
        // The list drops back to five rows, so the result made it reload from its first page.
        rows(letters, R.id.list_standinsideletter, 5);
        // Only the opened letter turns read; its neighbour at position 1 stays unread.
        assertTrue(AppDriver.waitFor(() -> !unread(list, 0), 10000));
        assertTrue(unread(list, 1));
        // Back on MainActivity, the My tab reloads the count.
        main.restart().resume();
        assertTrue(AppDriver.waitFor(() -> badge(my).equals("2"), 10000));
    }

    @Test
    public void aLetterShowsItsHtmlAsWrittenWithAHashAndAPercentSign() {
        // '#' and '%' are characters WebView.loadData treats specially, and the assertion reads
        // loadDataWithBaseURL, so the string must reach that call exactly as written.
        String html = "<p style=\"color:#f00\">奖金已到账 100%</p>";
        JsonObject letter = new JsonObject();
        letter.addProperty("subject", "奖金已到账");
        letter.addProperty("dateline", "1715767200");
        letter.addProperty("content", html);
        letter.addProperty("had_read", true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StandInsideLetterDetailsActivity.class)
                .putExtra("data", new Gson().fromJson(letter, StandInsideLetterData.Data.class));
        Activity details = AppDriver.launch(open);
        assertEquals(html, shadowOf((WebView) details.findViewById(R.id.wv_reward)).getLastLoadDataWithBaseURL().data);
    }
}
