package com.bridevio.expert.activity.workbench;

import static com.bridevio.expert.activity.workbench.HomeStoresActivityTest.ordersTab;
import static com.bridevio.expert.activity.workbench.HomeStoresActivityTest.rows;
import static com.bridevio.expert.activity.workbench.HomeStoresActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.my.RewardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeclarationActivityTest extends ServerTestCase {

    private static GridView coWorkers(Activity declaration) {
        return declaration.findViewById(R.id.gv_archives);
    }

    /** Opens the photo menu, picks from the gallery, and hands back a picture as the gallery would. */
    private static void pickPhoto(Activity declaration) throws IOException {
        declaration.findViewById(R.id.im_working_drawing).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(declaration).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(declaration).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static String submit(Activity declaration) {
        declaration.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pendingOrderIsDeclaredWithCoWorkersAndAPhotoAndTheTabReloads() throws IOException {
        HomeStoresActivity tab = ordersTab("13800138000", "123456");
        assertTrue(AppDriver.waitFor(() -> rows(tab) == 10, 10000));
        ListView list = tab.findViewById(R.id.list_stores);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(tab).peekNextStartedActivityForResult().intent;
        Activity declaration = AppDriver.follow(tab, 1000);
        assertTrue(declaration instanceof DeclarationActivity);
        assertEquals("1001", opened.getStringExtra("order_id"));
        assertTrue(AppDriver.waitFor(() -> coWorkers(declaration).getAdapter() != null, 10000));
        assertEquals("沪A12345", text(declaration, R.id.tv_licensePlate));
        assertEquals(2, coWorkers(declaration).getAdapter().getCount());

        coWorkers(declaration).performItemClick(null, 0, 0);
        coWorkers(declaration).performItemClick(null, 1, 0);
        pickPhoto(declaration);
        ImageView photo = declaration.findViewById(R.id.im_working_drawing);
        assertTrue(AppDriver.waitFor(() -> photo.getDrawable() != null, 10000));
        declaration.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("报单成功！", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(declaration::isFinishing, 1000));
        assertEquals(10, shadowOf(declaration).getResultCode());

        shadowOf(tab).receiveResult(opened, 10, null);
        assertTrue(AppDriver.waitFor(() -> text(tab, R.id.tv_processed).equals("待处理: 2"), 10000));
        assertEquals("审核中", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void coWorkerLimitsMissingPhotoAndAFailedUploadKeepTheOrderUndeclared() throws IOException {
        signIn("13800138000", "123456");
        Activity declaration = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), DeclarationActivity.class)
                .putExtra("order_id", "1002"));
        assertTrue(AppDriver.waitFor(() -> coWorkers(declaration).getAdapter() != null, 10000));
        assertEquals("请选择共事人员", submit(declaration));
        coWorkers(declaration).performItemClick(null, 0, 0);
        assertEquals("最少选中2人才能报单，请至少选中2人", submit(declaration));
        coWorkers(declaration).performItemClick(null, 1, 0);
        assertEquals("请上传一张照片！", submit(declaration));

        AppDriver.prefs().edit().putString("upload_token", "expired").commit();
        pickPhoto(declaration);
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("没有令牌", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("请上传一张照片！", submit(declaration));
    }

    @Test
    public void photoRulesAndRewardTermsOpenFromTheDeclaration() {
        signIn("13800138000", "123456");
        Activity declaration = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), DeclarationActivity.class)
                .putExtra("order_id", "1001"));
        assertTrue(AppDriver.waitFor(() -> coWorkers(declaration).getAdapter() != null, 10000));
        declaration.findViewById(R.id.tv_specification).performClick();
        Activity rules = AppDriver.follow(declaration, 1000);
        assertTrue(rules instanceof SpecificationActivity);
        assertTrue(AppDriver.visibleTexts(rules).contains("照片规范"));
        declaration.findViewById(R.id.tv_title_operation).performClick();
        assertEquals(RewardActivity.class.getName(), shadowOf(declaration).getNextStartedActivity().getComponent().getClassName());
    }
}
