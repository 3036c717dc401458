/*
 * Holds the Robolectric shadows that let MainActivity's TabHost run its real code and host real
 * tab activities. The three empty shadows declare no Implementation methods, so the framework's
 * own methods run. LocalActivityManagerShadow keeps one controller per tab id, tracks the shown
 * tab in current and the stopped tabs in a set, and moves each tab through its lifecycle as the
 * host starts a tab or is paused, stopped or resumed.
 */
package com.bridevio.expert;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric is the app's host here. For MainActivity's tabs it fakes TabHost (tabs are only
 * listed, no content is shown) and cannot run an activity inside another. These shadows put the
 * real TabHost, TabSpec and TabActivity code back, and run the tab activities.
 */
public final class TabHostShadows {

    /**
     * Never instantiated; the class only groups the nested shadows.
     */
    private TabHostShadows() {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ShadowActivityGroup {
    }

    /**
     * Robolectric, the app's host here, cannot run an activity inside another (its ActivityThread
     * fails in startActivityNow), which MainActivity's TabHost needs. This does what Android does
     * there: creates the tab's activity once, keeps the shown one resumed and the others paused, and
     * hands its window to the TabHost; when MainActivity pauses, stops and comes back, the tabs do
     * too, the shown one through onRestart, onStart and onResume.
     */
    @Implements(LocalActivityManager.class)
    public static class LocalActivityManagerShadow {

        /**
         * One controller per tab id, created on the first start and reused afterwards, so each id
         * keeps the same activity instance.
         */
        private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
        /**
         * The controller whose activity is shown; null until the first tab starts.
         */
        private ActivityController<? extends Activity> current;
        /**
         * Controllers stopped by dispatchStop. A controller leaves the set when it is restarted,
         * so each stop is matched by one restart.
         */
        private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> controller = activities.get(id);
            // Pauses the tab shown so far before switching; starting the shown id again leaves it
            // running.
            if (current != null && current != controller) {
                current.pause();
            }
            if (controller == null) {
                try {
                    // The class comes from the intent's explicit component. A name that does not
                    // load becomes an IllegalStateException.
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // Runs create, start, postCreate and resume in that order, as a newly launched
                    // activity goes through them.
                    controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                activities.put(id, controller);
            } else if (current != controller) {
                resume(controller);
            }
            current = controller;
            // Returning the tab activity's window is what lets the TabHost show that tab's
            // content.
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> controller = activities.get(id);
            return controller == null ? null : controller.get();
        }

        private void resume(ActivityController<? extends Activity> controller) {
            // remove returns whether the controller was stopped. After dispatchStop, the shown tab
            // therefore gets restart and then resume, while a tab that was never stopped gets only
            // resume.
            if (stopped.remove(controller)) {
                controller.restart();
            }
            controller.resume();
        }

        @Implementation
        protected void dispatchResume() {
            // Only the shown tab resumes; the other tabs stay paused.
            if (current != null) {
                resume(current);
            }
        }

        @Implementation
        protected void dispatchStop() {
            for (ActivityController<? extends Activity> controller : activities.values()) {
                // Every tab is stopped, shown or not. add returns false for a tab that is already
                // stopped, so a second dispatchStop does not stop it twice.
                if (stopped.add(controller)) {
                    controller.stop();
                }
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            // Only the shown tab needs pausing, because the others were paused when they stopped
            // being shown. The finishing flag is not used.
            if (current != null) {
                current.pause();
            }
        }
    }
}
