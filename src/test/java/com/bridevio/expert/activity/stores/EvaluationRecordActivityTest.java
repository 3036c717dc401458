/*
 * Checks the store's review screen. For a member it loads a summary (total count, good, medium and
 * bad counts, average score) and one row per review. A pull-down reload must replace those rows,
 * not append to them. For someone who is not in the store it shows a toast explaining why, and a
 * pull-down still closes its header afterwards. The rows helper turns each row into a " | "-joined
 * string so a whole list can be compared at once.
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.pull;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForText;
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
import com.bridevio.expert.tool.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluationRecordActivityTest extends ServerTestCase {

    /** Each review row's plate, goods and three scores as shown. */
    private static List<String> rows(Activity reviews) {
        ListView list = reviews.findViewById(R.id.list_stores);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            // Each of the five fields is followed by " | " except the last, tv_technology, so a
            // row reads like "plate | goods | 环境: 2.0 | 态度: 1.0 | 技术: 2.0".
            for (int id : new int[] {R.id.tv_number, R.id.tv_name, R.id.tv_environment, R.id.tv_attitude, R.id.tv_technology}) {
                text.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tv_technology ? "" : " | ");
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void reviewsShowTheSummaryAndEachReviewsThreeScores() {
        signIn("13800138000", "123456");
        Activity reviews = openTile(0);
        // The summary arrives asynchronously, so the test waits for the total of 3 before reading
        // anything else.
        waitForText(reviews, R.id.tv_evaluation_several, "3");
        assertEquals("好评: 1", text(reviews, R.id.tv_five_star));
        assertEquals("中评: 1", text(reviews, R.id.tv_four_star));
        assertEquals("差评: 1", text(reviews, R.id.tv_three_star));
        // 3.2 agrees with the nine scores in the rows below: they add up to 28.5, and 28.5 / 9 ≈
        // 3.17, which rounds to 3.2 at one decimal.
        assertEquals("3.2", text(reviews, R.id.tv_score));
        List<String> expected = List.of(
                "沪B67890 | 大保养 | 环境: 2.0 | 态度: 1.0 | 技术: 2.0",
                "暂无车牌 | 精致洗车 | 环境: 3.0 | 态度: 4.0 | 技术: 3.0",
                "沪A12345 | 小保养 | 环境: 5.0 | 态度: 4.5 | 技术: 4.0");
        // The rows must appear in exactly this order.
        assertEquals(expected, rows(reviews));

        // Pulling down reloads from the first page instead of adding to the list.
        pull(reviews.findViewById(R.id.refresh_view), false);
        PullToRefreshView refresh = reviews.findViewById(R.id.refresh_view);
        assertTrue(AppDriver.waitFor(() -> refresh.getScrollY() == 0, 10000));
        // If the reload added to the old list, there would be six rows instead of these three.
        assertEquals(expected, rows(reviews));
    }

    @Test
    public void someoneNotInTheStoreIsToldWhyThereAreNoReviewsAlsoOnAPull() {
        signIn("13900139000", "654321");
        // Launched directly rather than from a workbench tile.
        Activity reviews = AppDriver.launch(intent(EvaluationRecordActivity.class));
        waitForToast("您还不是该门店的员工");

        PullToRefreshView refresh = reviews.findViewById(R.id.refresh_view);
        pull(refresh, false);
        // A negative scrollY means the header is pulled down. It has to return to 0 even though
        // this user gets no reviews.
        assertTrue(refresh.getScrollY() < 0);
        assertTrue(AppDriver.waitFor(() -> refresh.getScrollY() == 0, 10000));
    }
}
