/*
 * Tests the school article list. It loads five articles, and a pull-up adds the last two. Tapping
 * a row opens its article with type "1", and the title button opens the search screen. Two
 * dropdown filters, category and column, each offer "all" first. Their picks combine, and picking
 * "all" in one clears only that filter. pick is the shared step that opens a dropdown, checks its
 * choices in order and taps one.
 */
package com.bridevio.expert.activity.home;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.tool.http.service.HttpUrl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest extends ContentTestCase {

    /** Opens a filter's dropdown and picks the choice at that position, checking what it offers. */
    private static void pick(SchoolActivity school, int dropdown, List<String> choices, int position) {
        school.findViewById(dropdown).performClick();
        // The dropdown is a PopupWindow, so it is reached through the application's shadow, not
        // through the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.list_choose);
        for (int i = 0; i < choices.size(); i++) {
            // row gives a row's texts; the choice's name is its first text.
            assertEquals(choices.get(i), row(list, i).get(0));
        }
        // The caller then waits for the filtered row count, since the list reloads after the
        // reply.
        list.performItemClick(null, position, 0);
    }

    @Test
    public void articlesComePageByPageAndOpenTheirArticle() {
        SchoolActivity school = (SchoolActivity) AppDriver.launch(intent(SchoolActivity.class));
        ListView list = rows(school, R.id.list_school, 5);
        assertTrue(row(list, 0).contains("发动机异响的五种常见原因"));
        school.onFooterRefresh(null);
        rows(school, R.id.list_school, 7);

        // Position 6 is the seventh row, the last one from the second page, and its URL ends in
        // s7.html.
        list.performItemClick(null, 6, 0);
        Intent article = started(school);
        assertEquals(ExpertHomeDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(HttpUrl.HTTP_SERVER + "articles/s7.html", article.getStringExtra("url"));
        assertEquals("1", article.getStringExtra("type"));
        school.findViewById(R.id.imgV_title_operation).performClick();
        assertEquals(SchoolSearchActivity.class.getName(), started(school).getComponent().getClassName());
    }

    @Test
    public void categoryAndColumnFilterTogetherAndAllClearsOne() {
        SchoolActivity school = (SchoolActivity) AppDriver.launch(intent(SchoolActivity.class));
        ListView list = rows(school, R.id.list_school, 5);
        List<String> categories = List.of("全部", "发动机", "底盘", "电气");
        List<String> columns = List.of("全部", "维修案例", "技术讲堂");

        // Category 1 narrows the list to 3 rows and puts its name in tv_type.
        pick(school, R.id.lla_type, categories, 1);
        rows(school, R.id.list_school, 3);
        assertEquals("发动机", text(school, R.id.tv_type));
        // Column 1 is added on top of the category, so only the 2 rows matching both remain.
        pick(school, R.id.lla_column, columns, 1);
        rows(school, R.id.list_school, 2);
        assertTrue(row(list, 0).contains("发动机异响的五种常见原因"));
        assertTrue(row(list, 1).contains("氧传感器故障诊断案例"));
        // Setting category back to "all" keeps the column filter, which gives 3 rows.
        pick(school, R.id.lla_type, categories, 0);
        rows(school, R.id.list_school, 3);
        assertTrue(row(list, 1).contains("悬挂异响排查案例"));
    }

    @Test
    public void pullingDownTellsTheListItsRowsAreGoneUntilTheyComeAgain() {
        AppDriver.pullDownAgain(AppDriver.launch(intent(SchoolActivity.class)), R.id.list_school, 5);
    }
}
