package com.bridevio.expert;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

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
     * hands its window to the TabHost.
     */
    @Implements(LocalActivityManager.class)
    public static class LocalActivityManagerShadow {

        private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
        private ActivityController<? extends Activity> current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> controller = activities.get(id);
            if (current != null && current != controller) {
                current.pause();
            }
            if (controller == null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                activities.put(id, controller);
            } else if (current != controller) {
                controller.resume();
            }
            current = controller;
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

        @Implementation
        protected void dispatchResume() {
            if (current != null) {
                current.resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null) {
                current.pause();
            }
        }
    }
}
