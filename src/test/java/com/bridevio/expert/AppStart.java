/*
 * Runs the whole app in one JUnit test under Robolectric and walks it screen by screen while the
 * in-process server answers its calls. main runs that test through JUnitCore. start launches from
 * the launcher intent and asks next for each following screen until none comes or MainActivity is
 * reached, where it switches through the four tabs. next first waits for the app to move on by
 * itself and acts only on the guide and login screens. print writes one line per screen. The
 * server is stopped in a finally block, so a failed step still stops it.
 */
package com.bridevio.expert;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.activity.PreviewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Starts the app from its launcher under Robolectric, with the replacement server beside it, and
 * prints each screen reached. Where a screen waits for a person, it goes on as one would: through
 * the guide, then a login with the account given by -Daccount and -Dpassword, then each tab.
 * Run it with the README's start command (its main method).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // runClasses honours the class's RunWith, so Robolectric still hosts the app when this is
        // started from main.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit code 1 on any failure lets a calling script tell a failed walk from a good one, and
        // System.exit ends the JVM even if threads remain.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Activity screen = AppDriver.launch(AppDriver.launcherIntent());
            print(screen);
            // Moves the clock two seconds so the launch screen's timed step can run before the
            // loop looks for the next screen.
            AppDriver.advance(Duration.ofSeconds(2));
            // Ends when next returns null, which means a screen that did not move on by itself
            // within 3000 ms and is neither the guide nor the login screen.
            while ((screen = next(screen)) != null) {
                print(screen);
                if (screen instanceof MainActivity) {
                    for (int id : new int[] {R.id.rBtmn_menu_axe, R.id.rBtmn_menu_bxe, R.id.rBtmn_menu_cxe, R.id.rBtmn_menu_dxe}) {
                        AppDriver.tab((MainActivity) screen, id);
                        // A condition that never holds makes waitFor use its whole 1000 ms, giving
                        // the tab's requests time to answer before the screen is printed.
                        AppDriver.waitFor(() -> false, 1000);
                        print(screen);
                    }
                    // MainActivity is the last screen this walk drives, so the loop stops after
                    // its tabs.
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    /** The screen the app goes to next, acting as a person where the screen waits for one. */
    private static Activity next(Activity screen) {
        // Gives the screen up to 3000 ms to start another by itself, as the launch screen does
        // after its delay.
        Activity next = AppDriver.follow(screen, 3000);
        if (next != null) {
            return next;
        }
        if (screen instanceof PreviewActivity) {
            ViewPager pager = screen.findViewById(R.id.vp_guide);
            // Jumps straight to the last guide page without animation, where a person who swiped
            // through would end up.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            AppDriver.waitFor(() -> false, 100);
            print(screen);
            screen.findViewById(R.id.btn_start).performClick();
        } else if (screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.det_name)).setText(System.getProperty("account", "13800138000"));
            ((EditText) screen.findViewById(R.id.det_password)).setText(System.getProperty("password", "123456"));
            print(screen);
            screen.findViewById(R.id.btn_login).performClick();
        } else {
            return null;
        }
        next = AppDriver.follow(screen, 10000);
        // Failing here, instead of returning null, makes the run fail when acting on a screen
        // leads nowhere, rather than ending the walk silently.
        assertNotNull("no screen after " + screen.getClass().getSimpleName(), next);
        return next;
    }

    private static void print(Activity screen) {
        // For a TabActivity this adds the shown tab's class name. It relies on a current tab
        // activity, which LocalActivityManagerShadow sets once a tab has started.
        String tab = screen instanceof TabActivity
                ? " (tab " + ((TabActivity) screen).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + ")" : "";
        // replaceFirst puts the tab text before the first colon, so a description "Main: x" prints
        // as "[screen] Main (tab Home): x".
        System.out.println("[screen] " + AppDriver.describe(screen).replaceFirst(":", tab + ":"));
    }
}
