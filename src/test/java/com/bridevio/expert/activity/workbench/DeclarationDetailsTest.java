/*
 * Opens the third row on the orders tab, an order that has already been declared, and checks that
 * it leads to DeclarationDetails rather than the declaration form. It waits for the order id to
 * fill in and then compares each field with the seeded order 1003. The attendees line joins the
 * co-workers' names with a tab character.
 */
package com.bridevio.expert.activity.workbench;

import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.activity.workbench.HomeStoresActivityTest.ordersTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeclarationDetailsTest extends ServerTestCase {

    @Test
    public void declaredOrderOpensItsReadOnlyDetailsWithTheCoWorkers() {
        HomeStoresActivity tab = ordersTab("13800138000", "123456");
        ListView list = rows(tab, R.id.list_stores, 10);
        list.performItemClick(list.getChildAt(2), 2, 0);
        Activity details = AppDriver.follow(tab, 1000);
        assertTrue(details instanceof DeclarationDetails);
        // The fields stay empty until the details have loaded, so a non-empty order id is taken as
        // the sign that the other fields are set too.
        assertTrue(AppDriver.waitFor(() -> text(details, R.id.tv_orderId).length() > 0, 10000));
        assertEquals("1003", text(details, R.id.tv_orderId));
        assertEquals("审核中", text(details, R.id.tv_orderstate));
        assertEquals("沪C34567", text(details, R.id.tv_licensePlate));
        assertEquals("更换刹车片", text(details, R.id.tv_name));
        assertEquals("前轮刹车片", text(details, R.id.tv_content));
        assertEquals("张师傅", text(details, R.id.tv_operation));
        assertEquals("张师傅\t王师傅", text(details, R.id.tv_attend));
    }
}
