/*
 * Changes three profile fields on PersonalActivity and its sub-screens, and after each one checks
 * both the screen and the server's info record. Work age and gift sizes are picked from popup
 * lists through choose. Work type is picked on its own list screen, after which the personal
 * screen is taken through pause, stop, restart and resume so that it shows the new value. Every
 * submit is confirmed by waiting for its toast before anything is asserted.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.tapped;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForToast;
import static com.bridevio.expert.activity.my.MoneySteps.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest extends ServerTestCase {

    /**
     * Collects each adapter item's toString in position order, so indexOf on the result is the
     * position to click, or -1 when the label is missing.
     */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(adapter.getItem(i).toString());
        }
        return labels;
    }

    /** Opens the screen's row and picks the label from the list that pops up. */
    private static void choose(Activity activity, int row, String label) {
        activity.findViewById(row).performClick();
        // Reads the latest popup the application shadow recorded, so this must run right after the
        // row click that opened it.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_workage);
        // The toast is cleared just before the pick, so waitForToast sees this submit's toast and
        // not an identical one left from an earlier step.
        ShadowToast.reset();
        shadowOf(list).performItemClick(labels(list).indexOf(label));
    }

    @Test
    public void workAgeWorkTypeAndGiftSizesAreChangedOnTheServer() throws Exception {
        signIn("13800138000", "123456");
        // The screen is built with a controller and not launched, so the test can drive its
        // lifecycle later. Its intent is the one the My tab's information row starts.
        ActivityController<PersonalActivity> screen = Robolectric.buildActivity(PersonalActivity.class,
                tapped(myTab(), R.id.rla_information)).setup();
        PersonalActivity personal = screen.get();
        assertEquals("点击认证", text(personal, R.id.tv_state));
        assertEquals("5年", text(personal, R.id.tv_workage));
        // The work-age options arrive asynchronously, so the popup is opened only once
        // workageValue holds some.
        assertTrue(AppDriver.waitFor(() -> personal.workageValue.length > 0, 10000));
        choose(personal, R.id.rla_workage, "3年");
        waitForToast("提交成功！");
        assertEquals("3年", text(personal, R.id.tv_workage));
        assertEquals("3年", info().get("work_age_trans").getAsString());

        Activity workType = open(personal, R.id.rla_work_frind);
        ListView types = workType.findViewById(R.id.list_workfrind);
        assertTrue(AppDriver.waitFor(() -> types.getAdapter() != null, 10000));
        ShadowToast.reset();
        shadowOf(types).performItemClick(labels(types).indexOf("喷漆"));
        waitForToast("提交成功！");
        assertTrue(workType.isFinishing());
        // After the work-type screen finishes, this lifecycle cycle is what brings the personal
        // screen's label up to date before the label is read.
        screen.pause().stop().restart().resume();
        assertEquals("喷漆", text(personal, R.id.tv_work_frind));
        assertEquals("喷漆", info().get("work_type_trans").getAsString());

        Activity gift = open(personal, R.id.rla_gift);
        assertEquals("男", text(gift, R.id.tv_sex));
        choose(gift, R.id.rla_size_clothes, "XL");
        waitForToast("提交成功！");
        choose(gift, R.id.rla_sex, "女");
        waitForToast("提交成功！");
        assertEquals("XL", text(gift, R.id.tv_size_clothes));
        assertEquals("女", text(gift, R.id.tv_sex));
        assertEquals("XL", info().get("clothes_size").getAsString());
        // The sex choice is stored on the server as a code and not as the label the screen shows.
        assertEquals("2", info().get("gender").getAsString());
    }
}
