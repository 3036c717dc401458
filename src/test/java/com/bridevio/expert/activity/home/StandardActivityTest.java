/*
 * Tests the standards list: five standards on the first page, a sixth on the second, and a third
 * pull that adds nothing, after which the count stays 6. Tapping a row opens
 * ExpertHomeDetailsActivity with its URL, the standard-details title and the row's own title as
 * the share title.
 */
package com.bridevio.expert.activity.home;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.tool.http.service.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardActivityTest extends ContentTestCase {

    @Test
    public void standardsComePageByPageAndOpenTheirArticle() {
        StandardActivity standards = (StandardActivity) AppDriver.launch(intent(StandardActivity.class));
        ListView list = rows(standards, R.id.list_standard, 5);
        assertTrue(row(list, 0).contains("接车检查标准流程"));
        standards.onFooterRefresh(null);
        rows(standards, R.id.list_standard, 6);
        assertTrue(row(list, 5).contains("客户投诉处理标准"));
        standards.onFooterRefresh(null);
        // The empty page changes nothing visible, so settle waits a fixed time before the count is
        // checked.
        settle();
        assertEquals(6, list.getAdapter().getCount());

        list.performItemClick(null, 1, 0);
        Intent article = started(standards);
        assertEquals(ExpertHomeDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(HttpUrl.HTTP_SERVER + "articles/d2.html", article.getStringExtra("url"));
        assertEquals("标准详情", article.getStringExtra("title"));
        // shareTitle is the tapped row's title, here the second standard.
        assertEquals("工位5S管理标准", article.getStringExtra("shareTitle"));
    }

    @Test
    public void pullingDownTellsTheListItsRowsAreGoneUntilTheyComeAgain() {
        AppDriver.pullDownAgain(AppDriver.launch(intent(StandardActivity.class)), R.id.list_standard, 5);
    }
}
