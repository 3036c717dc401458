/*
 * Pages the store's red-packet list, opened from workbench tile 2. The first page holds 10 rows
 * and hides the empty prompt. One pull-up adds the last 2 rows, making 12, and a further pull-up
 * adds nothing. A pull-down clears the list and loads the first 10 rows again. Tapping the first
 * row opens its details, and the share popup there produces a text carrying that packet's
 * bonus_id.
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.clickInPopup;
import static com.bridevio.expert.AppDriver.pull;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.activity.stores.StoreSteps.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.tool.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityTest extends ServerTestCase {

    /** Pulls up at the list's end for the next page and waits until it has come. */
    private static void more(Activity packets) {
        // pull(..., true) drags out the footer. A positive scrollY shows the footer is out, and a
        // return to 0 shows the page request has finished.
        PullToRefreshView refresh = packets.findViewById(R.id.refresh_view);
        pull(refresh, true);
        assertTrue(refresh.getScrollY() > 0);
        assertTrue(AppDriver.waitFor(() -> refresh.getScrollY() == 0, 10000));
    }

    @Test
    public void redPacketsComeTenAPageAndOneSharesItsLink() {
        signIn("13800138000", "123456");
        Activity packets = openTile(2);
        ListView list = rows(packets, R.id.list_redpacket, 10);
        // The prompt stays hidden because the list has rows.
        assertFalse(packets.findViewById(R.id.tv_prompt).isShown());
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals("普通红包", ((TextView) first.findViewById(R.id.tv_redPacket_type)).getText().toString());
        assertEquals("¥170", ((TextView) first.findViewById(R.id.tv_lines)).getText().toString());

        more(packets);
        // The first page held 10 rows and this page adds the remaining 2, giving 12.
        assertEquals(12, list.getAdapter().getCount());
        more(packets);
        // A pull-up past the last page must leave the count at 12, with no rows repeated.
        assertEquals(12, list.getAdapter().getCount());
        // Pulling down empties the list, and the list is told so before the first page comes again.
        pull(packets.findViewById(R.id.refresh_view), false);
        // ListView.getCount reports the count the list was last told about. Equality here means
        // the emptied adapter was announced to the list before the first page returned.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        rows(packets, R.id.list_redpacket, 10);

        // The view captured before the reload is still clicked at position 0, which again holds
        // the same packet.
        list.performItemClick(first, 0, 0);
        Activity details = AppDriver.launch(started(packets));
        assertEquals("170", text(details, R.id.tv_totalAmount));
        // The state line reads 2 of 10 packets claimed, 60 of 170 yuan.
        assertEquals("已领取2/10个,共60/170元", text(details, R.id.tv_redPacket_state));

        details.findViewById(R.id.btn_share).performClick();
        clickInPopup(R.id.btn_share);
        // As on the workbench, the send intent sits inside the chooser intent as EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("点击领取红包\n人民广场店送红包了，赶紧去领\nhttp://h5.shop.example/iCar/packet/shop/index.html?bonus_id=12",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
