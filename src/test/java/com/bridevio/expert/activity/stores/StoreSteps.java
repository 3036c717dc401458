/*
 * Shared Robolectric steps for the store tests. main() builds and sets up MainActivity with a
 * menu_type extra of "0", and workbench() takes the child activity that MainActivity's
 * LocalActivityManager currently shows, then waits until it shows the member's store name.
 * openTile chains the two, clicks one grid tile and launches the activity that click started.
 * joinFromList opens the store list from the given intent, clicks the join button in one row,
 * dismisses the dialog that follows, and checks that the list screen then finishes. Callers must
 * be signed in first, since the workbench wait expects that member's store.
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.waitForText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the store tests share: opening the workbench and its tiles, and joining a store. */
public final class StoreSteps {

    private StoreSteps() {
    }

    /** MainActivity opened on its workbench tab, as after a login. */
    public static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class, "menu_type", "0")).setup();
    }

    /** The workbench tab once it shows the member's store. */
    public static HomeWorkbenchActivity workbench(ActivityController<MainActivity> main) {
        HomeWorkbenchActivity workbench = (HomeWorkbenchActivity) main.get().getLocalActivityManager().getCurrentActivity();
        waitForText(workbench, R.id.tv_stores_name, "人民广场店");
        return workbench;
    }

    /** The screen that the workbench tile at that position opens, for the signed-in member. */
    public static Activity openTile(int position) {
        HomeWorkbenchActivity workbench = workbench(main());
        GridView tiles = workbench.findViewById(R.id.gv_whkbench);
        // performItemClick needs a view, so the adapter builds a fresh one for that position
        // instead of relying on the grid having laid out its children yet.
        tiles.performItemClick(tiles.getAdapter().getView(position, null, tiles), position, 0);
        return AppDriver.launch(started(workbench));
    }

    /** Applies, through the nearby list that the intent opens, to the store in that row. */
    public static void joinFromList(Intent search, int row) {
        Activity stores = AppDriver.launch(search);
        ListView list = rows(stores, R.id.list_searchstores, 4);
        // populateItems makes the ListView create its child views, without which getChildAt(row)
        // would return null.
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.btn_join).performClick();
        alert();
        assertTrue(stores.isFinishing());
    }
}
