/*
 * Checks the help list, the help details page and the about page through AppDriver. The help list
 * shows five rows, and a footer refresh grows it to six; tapping the new row opens a details
 * screen whose web view holds that row's HTML. The about screen must load the server's about page,
 * and that page is fetched separately to check its text. The last test hands the list to
 * AppDriver.pullDownAgain, so what a pull-down must do is asserted there.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.home.ContentTestCase;
import com.bridevio.expert.tool.http.service.HttpUrl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionsActivityTest extends ContentTestCase {

    @Test
    public void helpPagesComePageByPageAndOpenTheirText() {
        InstructionsActivity help = (InstructionsActivity) AppDriver.launch(intent(InstructionsActivity.class));
        // rows waits until the list holds five rows. The footer refresh then adds one more, so
        // position 5, clicked below, is the first row that refresh brought in.
        ListView list = rows(help, R.id.list_instrutions, 5);
        assertTrue(row(list, 0).containsAll(List.of("如何接单", "2024-05-06")));
        help.onFooterRefresh(null);
        rows(help, R.id.list_instrutions, 6);

        list.performItemClick(null, 5, 0);
        // follow waits up to 1000 ms for the activity that the row click started, and returns it.
        Activity page = AppDriver.follow(help, 1000);
        assertTrue(page instanceof InstructionsDetailsActivity);
        String html = shadowOf((WebView) page.findViewById(R.id.wv_tool)).getLastLoadDataWithBaseURL().data;
        assertEquals("<p>实名认证并加入门店后，可在“门店活动”中报名。</p>", html);
    }

    @Test
    public void aboutShowsTheServersAboutPage() throws Exception {
        Activity about = AppDriver.launch(intent(AboutMyActivity.class));
        WebView web = about.findViewById(R.id.wv_tool);
        // The URL is loaded asynchronously, so the test polls for up to 10 s before reading it.
        // fetch then downloads the same URL to check the text the server actually serves there.
        assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        assertEquals(HttpUrl.HTTP_SERVER + "articles/about.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("师傅之家是为汽车服务技师打造的工作平台"));
    }

    @Test
    public void pullingDownTellsTheListItsRowsAreGoneUntilTheyComeAgain() {
        AppDriver.pullDownAgain(AppDriver.launch(intent(InstructionsActivity.class)), R.id.list_instrutions, 5);
    }
}
