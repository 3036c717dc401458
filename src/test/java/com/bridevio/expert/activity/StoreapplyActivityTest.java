/*
 * Tests the store application screen. After signing in and applying to join a store from the
 * search list, the screen shows the waiting state. Its button cancels the application, which
 * resets the join status on the server and in preferences and sends the user back to the store
 * search.
 */
package com.bridevio.expert.activity;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.stores.SearchStoresActivity;
import com.bridevio.expert.activity.stores.StoreSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreapplyActivityTest extends ServerTestCase {

    @Test
    public void waitingApplicationIsShownAndCancelledBackToJoining() throws Exception {
        signIn("13900139000", "654321");
        // Joins the store at row 1 of a search opened with type "0", which leaves an application
        // waiting for review.
        StoreSteps.joinFromList(intent(SearchStoresActivity.class, "type", "0"), 1);

        Activity apply = AppDriver.launch(intent(StoreapplyActivity.class));
        assertEquals("您加入的 “静安寺店” 门店正在审核中", text(apply, R.id.tv_state));
        assertEquals("取消申请从新加入", text(apply, R.id.btn_join));

        apply.findViewById(R.id.btn_join).performClick();
        waitForToast("取消成功！");
        // Both the server's profile and the saved copy must show status "0", so the cancel is
        // checked on both sides.
        assertEquals("0", info().get("join_store_status").getAsString());
        assertEquals("0", AppDriver.prefs().getString("join_store_status", ""));
        assertEquals("您还没加入门店，请先加入门店", text(apply, R.id.tv_state));
        // The same button both cancels and reopens the store search, with type "0".
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(SearchStoresActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("type"));
    }
}
