/*
 * Drives the declaration screen in three ways. A pending order is opened from the orders tab: two
 * co-workers are chosen, a gallery photo is attached, the order is submitted, and the tab is
 * reloaded with the order under review. Order 1002 is launched directly to collect each refusal
 * message in the order the submit checks give them. Order 1001 is launched to open the photo rules
 * and reward screens. The helpers keep each step to one line: coWorkers finds the co-worker grid,
 * pickPhoto goes through the gallery path, and submit clicks and returns the latest toast. Every
 * test first waits for the grid adapter, which is set only once the order's data has arrived.
 */
package com.bridevio.expert.activity.workbench;

import static com.bridevio.expert.AppDriver.alert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.pickFromGallery;
import static com.bridevio.expert.AppDriver.png;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForAlert;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.activity.workbench.HomeStoresActivityTest.ordersTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.my.RewardActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeclarationActivityTest extends ServerTestCase {

    private static GridView coWorkers(Activity declaration) {
        return declaration.findViewById(R.id.gv_archives);
    }

    /** Opens the photo menu, picks from the gallery, and hands back a picture as the gallery would. */
    private static void pickPhoto(Activity declaration) throws IOException {
        // pickFromGallery returns the intent the screen sent for a picture; asserting
        // ACTION_GET_CONTENT confirms that the gallery branch of the photo menu was taken.
        assertEquals(Intent.ACTION_GET_CONTENT, pickFromGallery(declaration, R.id.im_working_drawing, png()).getAction());
    }

    private static String submit(Activity declaration) {
        declaration.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pendingOrderIsDeclaredWithCoWorkersAndAPhotoAndTheTabReloads() throws IOException {
        HomeStoresActivity tab = ordersTab("13800138000", "123456");
        ListView list = rows(tab, R.id.list_stores, 10);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The row is opened for a result, and its intent is kept so that the same intent can be
        // handed back to the tab with receiveResult below.
        Intent opened = shadowOf(tab).peekNextStartedActivityForResult().intent;
        Activity declaration = AppDriver.follow(tab, 1000);
        assertTrue(declaration instanceof DeclarationActivity);
        assertEquals("1001", opened.getStringExtra("order_id"));
        assertTrue(AppDriver.waitFor(() -> coWorkers(declaration).getAdapter() != null, 10000));
        assertEquals("沪A12345", text(declaration, R.id.tv_licensePlate));
        assertEquals(2, coWorkers(declaration).getAdapter().getCount());

        // Clicking positions 0 and 1 with a null view selects both co-workers, which meets the
        // minimum of two that the second test shows the screen requires.
        coWorkers(declaration).performItemClick(null, 0, 0);
        coWorkers(declaration).performItemClick(null, 1, 0);
        pickPhoto(declaration);
        ImageView photo = declaration.findViewById(R.id.im_working_drawing);
        assertTrue(AppDriver.waitFor(() -> photo.getDrawable() != null, 10000));
        declaration.findViewById(R.id.btn_submit).performClick();
        assertEquals("报单成功！", alert());
        assertTrue(AppDriver.waitFor(declaration::isFinishing, 1000));
        assertEquals(10, shadowOf(declaration).getResultCode());

        // Result code 10 is the one the declaration screen finished with; after it is delivered,
        // the tab's pending count drops from 3 to 2, and the first row reads 审核中 instead of 报单.
        shadowOf(tab).receiveResult(opened, 10, null);
        waitForText(tab, R.id.tv_processed, "待处理: 2");
        assertEquals("审核中", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void coWorkerLimitsMissingPhotoAndAFailedUploadKeepTheOrderUndeclared() throws IOException {
        signIn("13800138000", "123456");
        Activity declaration = AppDriver.launch(intent(DeclarationActivity.class, "order_id", "1002"));
        assertTrue(AppDriver.waitFor(() -> coWorkers(declaration).getAdapter() != null, 10000));
        // Each submit adds just enough to pass the previous check: no co-worker, then only one,
        // then two co-workers but no photo.
        assertEquals("请选择共事人员", submit(declaration));
        coWorkers(declaration).performItemClick(null, 0, 0);
        assertEquals("最少选中2人才能报单，请至少选中2人", submit(declaration));
        coWorkers(declaration).performItemClick(null, 1, 0);
        assertEquals("请上传一张照片！", submit(declaration));

        // With an expired upload token, the photo upload is refused with the server's 没有令牌
        // message, so no photo is kept and submit still asks for one.
        AppDriver.prefs().edit().putString("upload_token", "expired").commit();
        pickPhoto(declaration);
        assertEquals("没有令牌", waitForAlert());
        assertEquals("请上传一张照片！", submit(declaration));
    }

    @Test
    public void photoRulesAndRewardTermsOpenFromTheDeclaration() {
        signIn("13800138000", "123456");
        Activity declaration = AppDriver.launch(intent(DeclarationActivity.class, "order_id", "1001"));
        assertTrue(AppDriver.waitFor(() -> coWorkers(declaration).getAdapter() != null, 10000));
        Activity rules = open(declaration, R.id.tv_specification);
        assertTrue(rules instanceof SpecificationActivity);
        assertTrue(AppDriver.visibleTexts(rules).contains("照片规范"));
        // Only the intent started by the title bar's operation button is checked; the reward
        // screen itself is not launched.
        declaration.findViewById(R.id.tv_title_operation).performClick();
        assertEquals(RewardActivity.class.getName(), shadowOf(declaration).getNextStartedActivity().getComponent().getClassName());
    }
}
