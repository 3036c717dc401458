/*
 * Checks the service list reached through the fourth workbench tile (position 3). Each of the two
 * group rows holds a nested ListView of items. The test builds one "title | name price | …" line
 * per group and compares the lines as a whole, so order and grouping both count. It then clicks
 * the second upkeep item and checks that the details screen it starts shows that item's name,
 * price and description.
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.activity.stores.StoreSteps.openTile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToresServiceActivityTest extends ServerTestCase {

    @Test
    public void servicesAreGroupedByTypeAndOpenTheirDetails() {
        signIn("13800138000", "123456");
        Activity services = openTile(3);
        ListView groups = rows(services, R.id.list_toresservice, 2);
        shadowOf(groups).populateItems();
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < groups.getChildCount(); g++) {
            View group = groups.getChildAt(g);
            ListView items = group.findViewById(R.id.list_data);
            // The nested list has no children until it is populated itself; the outer
            // populateItems only creates the group rows.
            shadowOf(items).populateItems();
            StringBuilder text = new StringBuilder(((TextView) group.findViewById(R.id.tv_title)).getText());
            for (int i = 0; i < items.getChildCount(); i++) {
                text.append(" | ").append(((TextView) items.getChildAt(i).findViewById(R.id.tv_name)).getText())
                        .append(' ').append(((TextView) items.getChildAt(i).findViewById(R.id.tv_price)).getText());
            }
            shown.add(text.toString());
        }
        assertEquals(List.of("保养 | 小保养 ¥198 | 大保养 ¥598", "洗车美容 | 精致洗车 ¥35"), shown);

        ListView upkeep = groups.getChildAt(0).findViewById(R.id.list_data);
        // Position 1 of the first group is 大保养, the second entry of the first line compared above.
        upkeep.performItemClick(upkeep.getChildAt(1), 1, 0);
        Activity details = AppDriver.launch(started(services));
        assertEquals("大保养", text(details, R.id.tv_name));
        assertEquals("¥598", text(details, R.id.tv_price));
        assertEquals("更换机油、三滤，检查刹车与底盘", text(details, R.id.tv_information));
    }
}
