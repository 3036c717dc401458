/*
 * Exercises store search as a user with no store, who signs in before each test. There are three
 * ways to join: the nearby list, a keyword search, and scanning a QR code picked from the gallery.
 * A successful join from the search or scan screen sets result code 11 and finishes that screen.
 * Passing 11 to the nearby list by hand finishes the list too. After each step the test checks the
 * join status and store id that the client saves and that the server reports. Helpers build the
 * nearby list, with type "0" as the workbench does, and read each row as "name distance".
 */
package com.bridevio.expert.activity.stores;

import static com.bridevio.expert.AppDriver.closeAlert;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.service.CodeMethods;
import com.bridevio.expert.sortlistview.ClearEditText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchStoresActivityTest extends ServerTestCase {

    @Before
    public void signInUnjoined() {
        signIn("13900139000", "654321");
    }

    /** SearchStoresActivity as the workbench's join button opens it, once its first list has come. */
    private static Activity nearbyStores() {
        // The type "0" extra matches what the workbench's join button sends. The helper returns
        // only after all 4 rows have loaded.
        Activity stores = AppDriver.launch(intent(SearchStoresActivity.class, "type", "0"));
        AppDriver.rows(stores, R.id.list_searchstores, 4);
        return stores;
    }

    /** Each row's name and distance as shown. */
    private static List<String> rows(ListView list) {
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row reads as name, a space, then distance, for example a name followed by
            // "268m".
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_distance)).getText());
        }
        return rows;
    }

    @Test
    public void nearbyListShowsStoresByDistanceAndJoiningOneWaitsForReview() throws Exception {
        Activity stores = nearbyStores();
        ListView list = stores.findViewById(R.id.list_searchstores);
        // Stores are listed nearest first, with distances in metres under a kilometre and in km
        // with one decimal above it.
        assertEquals(List.of("人民广场店 268m", "静安寺店 2.7km", "陆家嘴店 3.2km", "徐家汇店 5.3km"), rows(list));

        // Joining the second row's store saves status "1" and that store's id "2" locally, and the
        // server reports "1" too.
        list.getChildAt(1).findViewById(R.id.btn_join).performClick();
        assertEquals("申请成功，正在等待店主审核！", waitForAlert());
        assertEquals("1", AppDriver.prefs().getString("join_store_status", ""));
        assertEquals("2", AppDriver.prefs().getString("sstore_id", ""));
        assertEquals("1", info().get("join_store_status").getAsString());

        // A second application while the first waits is refused with the server's reason.
        closeAlert();
        // Closing the success alert finishes the list screen.
        assertTrue(stores.isFinishing());
        // The finishing screen's views still accept clicks. The second application is refused, and
        // the saved store id stays "2".
        list.getChildAt(0).findViewById(R.id.btn_join).performClick();
        assertEquals("您加入门店的申请正在审核中，请先取消申请", waitForAlert());
        assertEquals("2", AppDriver.prefs().getString("sstore_id", ""));
    }

    @Test
    public void pullingDownTellsTheListItsRowsAreGoneUntilTheyComeAgain() {
        AppDriver.pullDownAgain(nearbyStores(), R.id.list_searchstores, 4);
    }

    @Test
    public void keywordSearchFindsAStoreWhoseJoinClosesTheListToo() throws Exception {
        Activity stores = nearbyStores();
        Activity search = open(stores, R.id.lla_search);
        assertTrue(search instanceof SearchActivity);
        ClearEditText keyword = search.findViewById(R.id.filter_edit);

        // Sending with an empty field only shows a toast; no list loads.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("输入的值为空!", ShadowToast.getTextOfLatestToast());

        keyword.setText("区");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The one-character keyword returns all 4 stores.
        AppDriver.rows(search, R.id.list_searchstores, 4);
        // A new keyword starts again at the first page.
        keyword.setText("静安");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = AppDriver.rows(search, R.id.list_searchstores, 1);
        assertEquals(List.of("静安寺店 2.7km"), rows(list));

        list.getChildAt(0).findViewById(R.id.btn_join).performClick();
        assertEquals("申请成功，正在等待店主审核！", waitForAlert());
        // Result 11 is set while the alert is still open, and closing the alert finishes the
        // search screen.
        assertEquals(11, shadowOf(search).getResultCode());
        closeAlert();
        assertTrue(search.isFinishing());
        assertEquals("1", info().get("join_store_status").getAsString());

        // The nearby list must finish when it receives result 11 from the search screen.
        shadowOf(stores).receiveResult(search.getIntent(), 11, null);
        assertTrue(stores.isFinishing());
    }

    /** Hands the picture to the scan screen as the gallery does. */
    private static void pick(Activity scan, Bitmap picture) {
        // The picture is encoded as PNG at quality 100 and handed over as gallery bytes through
        // the scan button. The scan screen must have asked for ACTION_GET_CONTENT.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(Intent.ACTION_GET_CONTENT, AppDriver.pickFromGallery(scan, R.id.btn_scan, png.toByteArray()).getAction());
    }

    @Test
    public void scanningAStoresQrCodeJoinsThatStore() throws Exception {
        Activity stores = nearbyStores();
        Activity scan = open(stores, R.id.lla_scan);
        assertTrue(scan instanceof ScanActivity);

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A plain white 200 by 200 picture holds no code, so the scan fails with a toast.
        blank.eraseColor(0xffffffff);
        pick(scan, blank);
        assertEquals("没有识别到二维码，请重试！", ShadowToast.getTextOfLatestToast());

        // A QR code with non-store text is rejected with an alert, and the server status stays
        // "0".
        pick(scan, CodeMethods.createImage(scan, "http://www.example.com/"));
        assertEquals("这不是门店的二维码", waitForAlert());
        closeAlert();
        assertEquals("0", info().get("join_store_status").getAsString());

        pick(scan, CodeMethods.createImage(scan, "FCKS-STORE-0004"));
        // The join request is asynchronous, so the test waits up to 10000 ms for the scan screen
        // to finish.
        assertTrue(AppDriver.waitFor(scan::isFinishing, 10000));
        assertEquals("申请成功，正在等待店主审核！", ShadowToast.getTextOfLatestToast());
        assertEquals(11, shadowOf(scan).getResultCode());
        assertEquals("陆家嘴店", AppDriver.prefs().getString("sstore_name", ""));
        assertEquals("4", AppDriver.prefs().getString("sstore_id", ""));
        // 陆家嘴店's owner takes applications (its join_review), so the server now counts the user in.
        assertEquals("2", info().get("join_store_status").getAsString());

        // As with the search screen, result 11 finishes the nearby list.
        shadowOf(stores).receiveResult(scan.getIntent(), 11, null);
        assertTrue(stores.isFinishing());
    }
}
