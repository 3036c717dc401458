/*
 * Tests the bank picker after sign-in. The filter is typed before the bank list has arrived, then
 * the test checks filtering by name and by pinyin, the order of matches, and that clearing the
 * filter restores the full list. Finally it checks that picking a bank finishes the screen and
 * saves its name and code in preferences.
 */
package com.bridevio.expert.activity;

import static com.bridevio.expert.AppDriver.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.list.data.BankData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankActivityTest extends ServerTestCase {

    /**
     * Reads the names in adapter order, so the assertions check order as well as content. Every
     * adapter item must be a BankData.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((BankData) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void banksAreFilteredByNameOrPinyinEvenWhenTypedBeforeTheListArrivesAndAPickIsKept() {
        signIn("13900139000", "654321");
        BankActivity banks;
        EditText filter;
        // The launch and the typing happen while this thread holds the server's lock, so the list
        // can only arrive after "zhao" is already in the field.
        synchronized (server) { // the server answers only once the user has typed
            banks = (BankActivity) AppDriver.launch(intent(BankActivity.class));
            filter = banks.findViewById(R.id.filter_edit);
            filter.setText("zhao");
        }
        ListView list = banks.findViewById(R.id.list_address);
        // The adapter is set only once the list has arrived.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 10000));
        // "zhao" matches by pinyin and leaves a single bank.
        assertEquals(List.of("招商银行"), names(list));

        filter.setText("银行");
        List<String> sorted = names(list);
        // Fifteen banks match; only the first seven are checked for order.
        assertEquals(15, sorted.size());
        assertEquals(List.of("广发银行", "华夏银行", "交通银行", "浦发银行", "平安银行", "兴业银行", "中国工商银行"), sorted.subList(0, 7));
        filter.setText("中国");
        assertEquals(List.of("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "中国邮政储蓄银行", "中国民生银行", "中国光大银行"),
                names(list));
        // An empty filter brings back all 15 entries, in an order that differs from the filtered
        // one.
        filter.setText("");
        assertEquals("中国工商银行", names(list).get(0));
        assertEquals(15, names(list).size());

        // The index comes from the current, unfiltered list, so the click lands on that bank's
        // row.
        shadowOf(list).performItemClick(names(list).indexOf("兴业银行"));
        assertTrue(banks.isFinishing());
        assertEquals("兴业银行", AppDriver.prefs().getString("bankName", ""));
        // The bank's code is saved next to its name, under "banktype".
        assertEquals("CIB", AppDriver.prefs().getString("banktype", ""));
    }
}
