/*
 * Reaches the departure screen the way a member does: main screen, workbench, clock-in tile, then
 * the title action. Leaving needs the login password. A wrong password gets an error and leaves
 * the server's join_store_status at "2". The right password unbinds the member, sets result code 4
 * and finishes the screen. Passing that result to the clock-in screen finishes it as well. A pause
 * and resume of the main screen then brings back the join panel.
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.enterPassword;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.activity.stores.StoreSteps.main;
import static com.bridevio.expert.activity.stores.StoreSteps.workbench;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DepartureAvtivityTest extends ServerTestCase {

    /** Types the password into the dialog 解除绑定 asks it in, and answers the message that comes back. */
    private static String leaveWith(Activity departure, String password) {
        // The remove button opens the password dialog; enterPassword fills it in, and alert
        // returns the text of the message that follows.
        departure.findViewById(R.id.btn_remove).performClick();
        enterPassword(password);
        return alert();
    }

    @Test
    public void leavingTheStoreTakesTheLoginPasswordAndUnbindsTheMember() throws Exception {
        signIn("13800138000", "123456");
        ActivityController<MainActivity> main = main();
        HomeWorkbenchActivity workbench = workbench(main);
        GridView tiles = workbench.findViewById(R.id.gv_whkbench);
        // getView builds the tile at position 1 so that performItemClick has a real view to pass
        // to the grid's listener.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 0);
        Activity clock = AppDriver.launch(started(workbench));
        clock.findViewById(R.id.tv_title_operation).performClick();
        Intent leave = started(clock);
        Activity departure = AppDriver.launch(leave);

        assertEquals("登录密码不对", leaveWith(departure, "000000"));
        // A rejected password leaves the membership untouched.
        assertEquals("2", info().get("join_store_status").getAsString());

        assertEquals("解除成功 ！", leaveWith(departure, "123456"));
        // 4 is the result code the clock-in screen receives below.
        assertEquals(4, shadowOf(departure).getResultCode());
        assertTrue(departure.isFinishing());
        assertEquals("0", info().get("join_store_status").getAsString());
        // The clock-in screen must finish when it gets result 4 from the departure screen.
        shadowOf(clock).receiveResult(leave, 4, null);
        assertTrue(clock.isFinishing());

        // Pausing and resuming the main screen makes the workbench show the unbound state, with
        // the join panel visible again.
        main.pause().resume();
        assertEquals(View.VISIBLE, workbench.findViewById(R.id.lla_storeapply).getVisibility());
        assertEquals("您还没加入门店，请先加入门店", text(workbench, R.id.tv_state));
    }
}
