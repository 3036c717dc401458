/*
 * Covers the orders tab of MainActivity for a member who has joined a store and for one who has
 * not. ordersTab, which the declaration tests also use, signs in, launches MainActivity with
 * menu_type "2", and returns the tab's child activity. The first test checks the header counts,
 * how a recycled row recolours its status, and where banner taps lead. It also checks paging: each
 * pull up loads more rows until the server has none, and a pull down starts again from the first
 * ten. The second test checks that the join panel replaces the workbench and opens the store
 * search.
 */
package com.bridevio.expert.activity.workbench;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.pull;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.activity.home.ExpertHomeDetailsActivity;
import com.bridevio.expert.activity.my.HuoDongActivity;
import com.bridevio.expert.activity.stores.SearchStoresActivity;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.view.ImageCycleView;
import com.bridevio.expert.tool.view.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStoresActivityTest extends ServerTestCase {

    /** Signs in and opens MainActivity's second tab, the orders tab. */
    static HomeStoresActivity ordersTab(String account, String password) {
        signIn(account, password);
        MainActivity main = (MainActivity) AppDriver.launch(intent(MainActivity.class, "menu_type", "2"));
        return (HomeStoresActivity) AppDriver.tab(main, R.id.rBtmn_menu_bxe);
    }

    @Test
    public void joinedUserSeesBannerPointsPendingCountAndPagesOrdersToTheLast() {
        HomeStoresActivity tab = ordersTab("13800138000", "123456");
        ListView list = rows(tab, R.id.list_stores, 10);
        assertEquals("积分: 0", text(tab, R.id.tv_integral));
        assertEquals("待处理: 3", text(tab, R.id.tv_processed));
        assertEquals(View.GONE, tab.findViewById(R.id.lla_storeapply).getVisibility());
        // A row that showed an order to declare, recycled for another order, shows its status in grey.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("报单", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        // Finds the first row whose text lacks 报单; the loop assumes such a row exists among the
        // loaded ones.
        int other = 0;
        while (AppDriver.row(list, other).contains("报单")) {
            other++;
        }
        // Passing row as convertView makes the adapter reuse it, so the colour check proves the
        // adapter resets the status colour rather than keeping the one set for 报单.
        list.getAdapter().getView(other, row, list);
        assertEquals(tab.getResources().getColor(R.color.gray_001), ((TextView) row.findViewById(R.id.tv_state)).getCurrentTextColor());

        // The banner's pages come from a ViewPager expected as the ImageCycleView's first child,
        // and it gets its adapter only after the banner data loads, hence the wait.
        ViewPager banner = (ViewPager) ((ImageCycleView) tab.findViewById(R.id.ap_advertising)).getChildAt(0);
        assertTrue(AppDriver.waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0, 10000));
        banner.getChildAt(0).performClick();
        assertEquals(HuoDongActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // The third banner is a web page, opened in the app's article screen.
        banner.setCurrentItem(2, false);
        assertTrue(AppDriver.waitFor(() -> banner.getChildCount() == 2, 10000));
        banner.getChildAt(1).performClick();
        Intent article = shadowOf(tab).getNextStartedActivity();
        assertEquals(ExpertHomeDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(HttpUrl.HTTP_SERVER + "articles/n1.html", article.getStringExtra("url"));

        PullToRefreshView refresh = tab.findViewById(R.id.refresh_view);
        // A pull up (true) asks for the next page, which takes 10 rows to 12; the second pull
        // finds nothing more, shows 没有更多数据了 in the footer, and leaves the count at 12.
        pull(refresh, true);
        rows(tab, R.id.list_stores, 12);
        pull(refresh, true);
        assertEquals("没有更多数据了", footerText(refresh));
        assertEquals(12, list.getAdapter().getCount());
        AppDriver.advance(Duration.ofSeconds(1));

        pull(refresh, false);
        // A pull down (false) reloads from the first page, bringing the list back to 10 rows.
        rows(tab, R.id.list_stores, 10);
    }

    private static String footerText(PullToRefreshView refresh) {
        // The footer is taken to be the refresh view's last child, with its text at child index 1.
        android.view.ViewGroup footer = (android.view.ViewGroup) refresh.getChildAt(refresh.getChildCount() - 1);
        return ((TextView) footer.getChildAt(1)).getText().toString();
    }

    @Test
    public void userWhoHasNotJoinedSeesTheJoinPanelWhichOpensTheStoreSearch() {
        HomeStoresActivity tab = ordersTab("13900139000", "654321");
        assertEquals(View.GONE, tab.findViewById(R.id.lla_workbench).getVisibility());
        assertEquals("您还没加入门店，请先加入门店", text(tab, R.id.tv_state));
        assertEquals("加入门店", text(tab, R.id.btn_join));
        tab.findViewById(R.id.btn_join).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(SearchStoresActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("type"));
    }
}
