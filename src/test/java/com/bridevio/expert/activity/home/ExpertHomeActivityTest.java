/*
 * Tests the home feed. The list holds one header row with the School, News and Standard shortcuts,
 * followed by article rows: five on the first page and seven after the second, last page. A pull
 * past the last page shows the no-more-data text without adding rows. Shortcuts open their
 * screens, and rows open a screen chosen by their redirect type. A pull-down refresh restores the
 * rows. A pull-up after a failed first load still lets the refresh view settle back.
 */
package com.bridevio.expert.activity.home;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.my.HuoDongActivity;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.view.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpertHomeActivityTest extends ContentTestCase {

    @Test
    public void feedPagesUpToItsLastPageAndItsShortcutsAndRowsOpenTheirScreens() {
        ExpertHomeActivity home = (ExpertHomeActivity) AppDriver.launch(intent(ExpertHomeActivity.class));
        // 1 + 5 because the shortcut header is row 0, so article rows start at position 1.
        ListView list = rows(home, R.id.list_home, 1 + 5);
        assertTrue(row(list, 1).contains("师傅之家上线啦"));

        // Pulling up fetches the second, last page; the next pull asks no more and says so.
        home.onFooterRefresh(null);
        rows(home, R.id.list_home, 1 + 7);
        // After the second page the view must not yet announce the end; only the next pull, which
        // finds no further page, shows it.
        assertFalse(texts(home.findViewById(R.id.refresh_view)).contains("没有更多数据了"));
        home.onFooterRefresh(null);
        assertTrue(texts(home.findViewById(R.id.refresh_view)).contains("没有更多数据了"));
        // Runs two seconds of scheduled work so the count is read after the empty pull has fully
        // ended.
        AppDriver.advance(Duration.ofSeconds(2));
        assertEquals(1 + 7, list.getAdapter().getCount());

        // The shortcuts live in the header row, so they are looked up inside the list.
        list.findViewById(R.id.lla_school).performClick();
        assertEquals(SchoolActivity.class.getName(), started(home).getComponent().getClassName());
        list.findViewById(R.id.lla_consulting).performClick();
        assertEquals(ConsultingActivity.class.getName(), started(home).getComponent().getClassName());
        list.findViewById(R.id.lla_standard).performClick();
        assertEquals(StandardActivity.class.getName(), started(home).getComponent().getClassName());

        // A row of redirect type "2" opens its in-app list, one of type "1" its article page.
        list.performItemClick(null, 5, 0);
        assertEquals(HuoDongActivity.class.getName(), started(home).getComponent().getClassName());
        list.performItemClick(null, 1, 0);
        Intent article = started(home);
        assertEquals(ExpertHomeDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(HttpUrl.HTTP_SERVER + "articles/h1.html", article.getStringExtra("url"));
        // Home-feed articles carry type "2", while school articles carry "1".
        assertEquals("2", article.getStringExtra("type"));
    }

    @Test
    public void pullingDownTellsTheListItsRowsAreGoneUntilTheyComeAgain() {
        AppDriver.pullDownAgain(AppDriver.launch(intent(ExpertHomeActivity.class)), R.id.list_home, 1 + 5);
    }

    @Test
    public void pullingUpAfterTheFirstLoadFailedEndsThePull() {
        // With the server down, the first load fails with a toast and no page is loaded.
        server.stop();
        ExpertHomeActivity home = (ExpertHomeActivity) AppDriver.launch(intent(ExpertHomeActivity.class));
        AppDriver.waitForToast("请求失败");
        PullToRefreshView refresh = home.findViewById(R.id.refresh_view);
        AppDriver.pull(refresh, true);
        // The pull must finish by scrolling the refresh view back to 0 within 3000 ms, instead of
        // leaving its header held open.
        assertTrue(AppDriver.waitFor(() -> refresh.getScrollY() == 0, 3000));
    }
}
