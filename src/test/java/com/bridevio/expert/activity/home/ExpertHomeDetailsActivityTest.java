/*
 * Opens the first school article from its list and checks the details screen. The WebView loads
 * exactly the url extra, and the server page at that url holds the article heading, body text and
 * its script. Sharing from the title menu sends the title, a fixed line and the url, joined by
 * newlines.
 */
package com.bridevio.expert.activity.home;

import static com.bridevio.expert.AppDriver.clickInPopup;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpertHomeDetailsActivityTest extends ContentTestCase {

    @Test
    public void articlePageLoadsTheServersPageAndSharesIt() throws Exception {
        Activity school = AppDriver.launch(intent(SchoolActivity.class));
        rows(school, R.id.list_school, 5).performItemClick(null, 0, 0);
        Activity details = AppDriver.follow(school, 1000);
        assertTrue(details instanceof ExpertHomeDetailsActivity);
        assertTrue(AppDriver.visibleTexts(details).contains("文章详情"));

        // The shadow WebView records the URL rather than rendering it, so the test reads that URL
        // and fetches the page itself to check its content.
        String url = shadowOf((WebView) details.findViewById(R.id.wv_tool)).getLastLoadedUrl();
        assertEquals(details.getIntent().getStringExtra("url"), url);
        String page = fetch(url);
        assertTrue(page.contains("<h1>发动机异响的五种常见原因</h1>"));
        assertTrue(page.contains("怠速异响多与气门间隙"));
        assertTrue(page.contains("function detectDevice("));

        details.findViewById(R.id.imgV_title_operation).performClick();
        clickInPopup(R.id.btn_share);
        // The share is started as a chooser; the text sits in the wrapped intent under
        // EXTRA_INTENT.
        Intent sent = started(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("发动机异响的五种常见原因\n有趣又有用，快来看一看\n" + url, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
