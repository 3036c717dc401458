/*
 * Covers the workbench for a member and for a user who has no store yet. NATIVE graphics mode
 * makes the QR code a real bitmap that ScanActivity.decode can read. The member test checks the
 * store card and scores, the saved store id, the tile labels and the hidden join panel. It also
 * checks the QR dialog's code and that tiles 0 to 4 start their five screens in order. The
 * recommend test follows the share popup into the chooser's wrapped send intent. The last test
 * follows the join panel through no application, waiting, cancelled, refused and accepted. It uses
 * pause and resume of the main screen to make the workbench reload its state.
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.clickInPopup;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.AppDriver.waitForToast;
import static com.bridevio.expert.activity.stores.StoreSteps.joinFromList;
import static com.bridevio.expert.activity.stores.StoreSteps.main;
import static com.bridevio.expert.activity.stores.StoreSteps.workbench;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.activity.my.RecommendMasterActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWorkbenchActivityTest extends ServerTestCase {

    /** The nearby list the join button opened. */
    private static Intent opened(HomeWorkbenchActivity workbench) {
        // Returns the intent the join button started, after checking it targets
        // SearchStoresActivity with type "0", so that joinFromList can open it.
        Intent search = started(workbench);
        assertEquals(SearchStoresActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("0", search.getStringExtra("type"));
        return search;
    }

    @Test
    public void memberSeesTheStoreCardItsQrCodeAndTilesThatOpenTheirScreens() throws Exception {
        signIn("13800138000", "123456");
        HomeWorkbenchActivity workbench = workbench(main());
        assertEquals("地址 : 上海市黄浦区西藏中路268号", text(workbench, R.id.tv_address));
        assertEquals("环境   4.8", text(workbench, R.id.tv_environment));
        assertEquals("态度   4.9", text(workbench, R.id.tv_attitudes));
        assertEquals("技术   4.7", text(workbench, R.id.tv_technology));
        // The store's id is saved in preferences once the store card has loaded.
        assertEquals("1", AppDriver.prefs().getString("sstore_id", ""));
        List<String> shown = AppDriver.visibleTexts(workbench);
        // containsAll only requires these labels to be present. Passing the whole list as the
        // message makes a failure show what was actually on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("评价记录", "打卡", "门店红包", "门店服务", "推荐下载")));
        assertEquals(View.GONE, workbench.findViewById(R.id.lla_storeapply).getVisibility());

        workbench.findViewById(R.id.im_code).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals("人民广场店", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());
        ImageView qr = code.findViewById(R.id.im_code);
        // The dialog's QR bitmap is decoded back to text, which has to equal the first store's
        // code.
        assertEquals("FCKS-STORE-0001", ScanActivity.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        GridView tiles = workbench.findViewById(R.id.gv_whkbench);
        // The array is in tile order: position i must start screens[i].
        Class<?>[] screens = {EvaluationRecordActivity.class, ClockInActivity.class, RedPacketActivity.class,
            ToresServiceActivity.class, RecommendMasterActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, 0);
            // started takes the next intent the workbench started, so each click is checked
            // against its own screen.
            assertEquals(screens[i].getName(), started(workbench).getComponent().getClassName());
        }
    }

    @Test
    public void recommendTileSharesTheAppUnderItsNameWithTheDownloadLink() {
        signIn("13800138000", "123456");
        Activity recommend = StoreSteps.openTile(4);
        assertEquals("推荐安装枫车快手", text(recommend, R.id.tv_title_name));
        assertEquals("推荐你的车主扫描二维码下载枫车快手 APP", text(recommend, R.id.tv_introduce));

        recommend.findViewById(R.id.imgV_title_operation).performClick();
        // The share button opens a chooser, and the actual ACTION_SEND intent is carried inside it
        // as EXTRA_INTENT.
        clickInPopup(R.id.btn_share);
        Intent share = shadowOf(recommend).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("枫车快手", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("枫车快手\n枫车快手，汽车后市场服务集成商！\nhttp://www.app-vendor.example/index.php?act=fc_app_release",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void joinPanelFollowsTheApplicationFromNoneToWaitingCancelledAndRefused() throws Exception {
        signIn("13900139000", "654321");
        ActivityController<MainActivity> main = main();
        AppDriver.tab(main.get(), R.id.rBtmn_menu_bxe);
        // Visiting the orders tab first means it already exists before the user joins. The final
        // check depends on that already-created tab picking up the new store.
        HomeWorkbenchActivity workbench = (HomeWorkbenchActivity) AppDriver.tab(main.get(), R.id.rBtmn_menu_axe);
        assertEquals(View.GONE, workbench.findViewById(R.id.lla_stores).getVisibility());
        assertEquals("您还没加入门店，请先加入门店", text(workbench, R.id.tv_state));
        assertEquals("加入门店", text(workbench, R.id.btn_join));

        workbench.findViewById(R.id.btn_join).performClick();
        joinFromList(opened(workbench), 1);
        // Pause and resume make the workbench read the pending application; without them the panel
        // would still show "no store".
        main.pause().resume();
        assertEquals("申请成功！正在等待\"静安寺店\"审核", text(workbench, R.id.tv_state));
        assertEquals("取消申请,重新选择", text(workbench, R.id.btn_join));

        // While an application is pending, the same button cancels it, and the server's status
        // goes back to "0".
        workbench.findViewById(R.id.btn_join).performClick();
        waitForToast("取消成功！");
        assertEquals("您还没加入门店，请先加入门店", text(workbench, R.id.tv_state));
        assertEquals("0", info().get("join_store_status").getAsString());

        // 徐家汇店's owner turns applications down; the workbench shows it as soon as Info answers.
        joinFromList(opened(workbench), 3);
        // The refusal appears only after the workbench's status request answers, hence
        // waitForText.
        main.pause().resume();
        waitForText(workbench, R.id.tv_state, "徐家汇店拒绝了你的申请");
        assertEquals("重新加入门店", text(workbench, R.id.btn_join));

        // 陆家嘴店's owner accepts: the workbench shows the store, and the orders tab, made before, loads its orders.
        workbench.findViewById(R.id.btn_join).performClick();
        // Store position 2 in the nearby list accepts the application.
        joinFromList(opened(workbench), 2);
        main.pause().resume();
        waitForText(workbench, R.id.tv_stores_name, "陆家嘴店");
        assertEquals(View.VISIBLE, workbench.findViewById(R.id.lla_stores).getVisibility());
        Activity orders = AppDriver.tab(main.get(), R.id.rBtmn_menu_bxe);
        // The orders tab, created earlier, now loads this store's figures.
        waitForText(orders, R.id.tv_processed, "待处理: 0");
        assertEquals("积分: 0", text(orders, R.id.tv_integral));
    }
}
