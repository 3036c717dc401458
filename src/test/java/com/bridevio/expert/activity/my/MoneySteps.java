/*
 * Shared steps for the My tab and money tests. One opens the My tab and waits for its profile to
 * arrive; the other finds a list row by the text it draws, so a test can locate a row by its
 * content and not by its position.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.text;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;

/** What the My-tab and money tests do as a person would. */
final class MoneySteps {

    private MoneySteps() {
    }

    /** The My tab as MainActivity starts it, once its Info has arrived (the profile is then in the app's preferences). */
    static HomeMyActivity myTab() {
        HomeMyActivity my = (HomeMyActivity) AppDriver.launch(intent(HomeMyActivity.class));
        // tv_name stays empty until Info answers, so a non-empty name is the readiness signal. The
        // message "Info" names the wait that failed.
        assertTrue("Info", AppDriver.waitFor(() -> text(my, R.id.tv_name).length() > 0, 10000));
        return my;
    }

    /** The position of the list's row that shows that text, as the list draws it; -1 when none does. */
    static int rowOf(ListView list, String text) {
        // Checks adapter positions in order and returns the first row that contains the text, so a
        // text shown in several rows resolves to the lowest position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
