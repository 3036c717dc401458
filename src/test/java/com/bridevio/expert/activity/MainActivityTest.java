/*
 * Tests the unread-letter badge on MainActivity. After sign-in it shows while the server holds an
 * unread letter, and it hides once the letter is marked read on the server and the screen is
 * paused and resumed.
 */
package com.bridevio.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.stores.StoreSteps;
import com.bridevio.expert.tool.http.service.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestCase {

    @Test
    public void badgeShowsWhileALetterIsUnreadAndHidesOnceItIsRead() throws Exception {
        signIn("13900139000", "654321");
        // StoreSteps.main returns a controller, so the test can drive pause and resume itself.
        ActivityController<MainActivity> main = StoreSteps.main();
        View badge = main.get().findViewById(R.id.imgv_maintabs_prompt);
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        assertEquals("1", AppDriver.prefs().getString("unread_notice", ""));

        // The user reads their one letter (as the letter screen marks it), and comes back to the workbench tab.
        assertEquals("0", call(HttpUrl.SetSead, "id=7").get("errcode").getAsString());
        // Pausing and resuming makes the screen check again, and the badge hides only after that
        // answer arrives.
        main.pause().resume();
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.GONE, 10000));
        // The saved unread count follows the badge down to "0".
        assertEquals("0", AppDriver.prefs().getString("unread_notice", ""));
    }
}
