/*
 * Checks the news screen. Its list has one row per day, holding that day's headlines followed by
 * the date. Pulling up loads earlier days page by page until a page adds nothing. Tapping a
 * headline in a day's inner list opens ExpertHomeDetailsActivity with the article URL and the news
 * title.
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

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsultingActivityTest extends ContentTestCase {

    @Test
    public void newsComeGroupedByDayPageByPageAndOpenTheirArticle() {
        ConsultingActivity news = (ConsultingActivity) AppDriver.launch(intent(ConsultingActivity.class));
        // rows waits until the outer list holds 2 rows; row 0 reads as its two headlines and then
        // the date.
        ListView list = rows(news, R.id.list_consulting, 2);
        assertEquals(List.of("新能源车售后服务规范发布", "养护节开幕：全国门店同步开展免费检测", "2024-05-20"), row(list, 0));
        assertTrue(row(list, 1).containsAll(List.of("2024-05-18", "夏季空调保养需求上升")));

        // Pulling up asks for the next page, which adds a third day.
        news.onFooterRefresh(null);
        rows(news, R.id.list_consulting, 3);
        assertTrue(row(list, 2).containsAll(List.of("2024-05-15", "技师认证考试报名开启")));
        // The following page is empty, so settle lets its reply come back and the count must stay
        // at 3.
        news.onFooterRefresh(null);
        settle();
        assertEquals(3, list.getAdapter().getCount());

        // Each day row carries its own ListView built by the adapter's getView, so clicking it
        // goes through the same item handler as a real tap.
        ListView dayList = list.getAdapter().getView(0, null, list).findViewById(R.id.list_exper);
        dayList.performItemClick(null, 1, 0);
        Intent article = started(news);
        assertEquals(ExpertHomeDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(HttpUrl.HTTP_SERVER + "articles/n1.html", article.getStringExtra("url"));
        assertEquals("资讯详情", article.getStringExtra("title"));
    }

    @Test
    public void pullingDownTellsTheListItsRowsAreGoneUntilTheyComeAgain() {
        // Refreshes the list and checks that the same 2 rows come back.
        AppDriver.pullDownAgain(AppDriver.launch(intent(ConsultingActivity.class)), R.id.list_consulting, 2);
    }
}
