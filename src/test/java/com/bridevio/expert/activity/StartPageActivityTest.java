/*
 * Tests where the launch screen leads, depending on what preferences already hold. Nothing saved
 * leads to the guide; a "slide" mark without a login leads to login; a saved account and password
 * that the server accepts lead to MainActivity; one it refuses leads to login. save writes the
 * preferences before startApp launches the app.
 */
package com.bridevio.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.home.ExpertHomeActivity;
import com.bridevio.expert.activity.my.HomeMyActivity;
import com.bridevio.expert.activity.stores.HomeWorkbenchActivity;
import com.bridevio.expert.activity.workbench.HomeStoresActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest extends ServerTestCase {

    private static void save(String... keysAndValues) {
        SharedPreferences.Editor editor = AppDriver.prefs().edit();
        // Keys sit at even indexes with their values right after them, so the argument count must
        // be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // commit writes synchronously, so the values are in place before the app launches.
        editor.commit();
    }

    /** Launches the app as the launcher does and returns the screen after the splash. */
    private static Activity startApp() {
        Activity splash = AppDriver.launch(AppDriver.launcherIntent());
        assertTrue(splash instanceof StartPageActivity);
        // Moves the clock two seconds so the launch screen's wait ends without real time passing.
        AppDriver.advance(Duration.ofSeconds(2));
        // Allows up to 10000 ms, since the next screen can depend on a server answer.
        Activity next = AppDriver.follow(splash, 10000);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstRunShowsTheGuideWhichEndsInLogin() {
        Activity guide = startApp();
        assertTrue(guide instanceof PreviewActivity);
        Activity login = AppDriver.open(guide, R.id.btn_start);
        assertTrue(login instanceof LoginActivity);
        // The guide opens the login screen with login_type "1".
        assertEquals("1", login.getIntent().getStringExtra("login_type"));
    }

    @Test
    public void laterRunWithoutASavedLoginOpensLogin() {
        // A saved "slide" mark means the guide was seen, so it is skipped.
        save("slide", "slide");
        assertTrue(startApp() instanceof LoginActivity);
    }

    @Test
    public void savedLoginOpensMainWhoseRadioButtonsSwitchTheFourTabs() {
        save("userName", "13800138000", "password", "123456");
        MainActivity main = (MainActivity) startApp();
        // The first tab shown is ExpertHomeActivity.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ExpertHomeActivity);
        int[] buttons = {R.id.rBtmn_menu_axe, R.id.rBtmn_menu_bxe, R.id.rBtmn_menu_cxe, R.id.rBtmn_menu_dxe};
        // Paired by index with buttons: for example, the third button gives ExpertHomeActivity.
        Class<?>[] tabs = {HomeWorkbenchActivity.class, HomeStoresActivity.class, ExpertHomeActivity.class, HomeMyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(tabs[i], AppDriver.tab(main, buttons[i]).getClass());
        }
    }

    @Test
    public void savedLoginThatTheServerRefusesOpensLogin() {
        // Combines the guide mark with a wrong password, so the refused automatic login ends on
        // the login screen and not the guide.
        save("slide", "slide", "userName", "13800138000", "password", "wrong");
        assertTrue(startApp() instanceof LoginActivity);
    }
}
