/*
 * Checks the withdrawal record list and the settlement details list that are reached from Bonus.
 * In both lists, pull with true appends the next page, pull with false reloads the first one, and
 * after a reload the ListView's count must match its adapter's. Record details show refused and
 * paid withdrawals with different parts hidden. A third test feeds a hand-built refused record to
 * check how the remark and the audit time are laid out.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.openRow;
import static com.bridevio.expert.AppDriver.pull;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.activity.my.MoneySteps.myTab;
import static com.bridevio.expert.activity.my.MoneySteps.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.list.data.WithdrawalRecordData;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalRecordActivityTest extends ServerTestCase {

    /** Bonus as the My tab opens it, once it shows the card. */
    private static Activity bonus() {
        Activity bonus = open(myTab(), R.id.rla_bonus);
        waitForText(bonus, R.id.tv_bank_number, "****  ****  **** 455");
        return bonus;
    }

    @Test
    public void withdrawalsArePagedNewestFirstAndEachShowsItsTimeline() {
        signIn("13800138000", "123456");
        // The record list is opened from the title-bar action of the withdrawal screen, which
        // itself is opened from Bonus.
        Activity records = open(open(bonus(), R.id.btn_withdrawal), R.id.tv_title_operation);
        rows(records, R.id.list_tool, 10);
        // The newest withdrawal comes first and is still pending.
        assertEquals(List.of("2025-03-12 11:00", "150.00", "审核中"), row(records, R.id.list_tool, 0));
        pull(records.findViewById(R.id.refresh_view), true);
        // The second page holds one row, taking the list from 10 to 11; position 10 is the oldest
        // record.
        ListView list = rows(records, R.id.list_tool, 11);
        assertEquals(List.of("2025-01-01 11:00", "300.00", "已到账"), row(records, R.id.list_tool, 10));
        pull(records.findViewById(R.id.refresh_view), false);
        // The ListView's own count must follow the adapter after the reload, and not keep the 11
        // it had before.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        rows(records, R.id.list_tool, 10);

        // Position 2 is a refused record and position 3 a paid one. The refused record hides
        // lla_state, while the paid one shows it and hides tv_why.
        Activity refused = openRow(records, R.id.list_tool, 2);
        assertEquals("中国工商银行（尾数4455）提现申请", text(refused, R.id.tv_bank));
        assertEquals("审核未通过", text(refused, R.id.tv_audit));
        assertEquals("开户行与银行卡不符\n2025-02-27 11:00", text(refused, R.id.tv_audit_time));
        assertEquals(View.GONE, refused.findViewById(R.id.lla_state).getVisibility());

        Activity paid = openRow(records, R.id.list_tool, 3);
        assertEquals("100.00", text(paid, R.id.tv_money));
        assertEquals("已到账", text(paid, R.id.tv_result));
        assertEquals(View.GONE, paid.findViewById(R.id.tv_why).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.lla_state).getVisibility());
    }

    @Test
    public void aRefusalWhoseRemarkIsOnlyTheReasonShowsIt() {
        Intent refusal = intent(WithdrawalRecordDetailsActivity.class, "bank_name", "中国工商银行", "tail", "4455");
        // The record carries only its status, status_format, the remark and the audit time, yet
        // tv_audit_time must still show the remark and the time on two lines.
        refusal.putExtra("data", new Gson().fromJson("{\"data\": [{\"status\": \"199\", \"status_format\": \"审核未通过\", "
                + "\"remark\": \"开户行与银行卡不符\", \"audit_time_format\": \"2025-02-27 11:00\"}]}", WithdrawalRecordData.class).getData().get(0));
        Activity refused = AppDriver.launch(refusal);
        assertEquals("开户行与银行卡不符\n2025-02-27 11:00", text(refused, R.id.tv_audit_time));
    }

    @Test
    public void settlementDetailsListBonusesWithdrawalsAndGivenBackWithdrawalsByPage() {
        signIn("13800138000", "123456");
        Activity details = open(bonus(), R.id.tv_title_operation);
        rows(details, R.id.list_detail, 10);
        // The newest entry is a withdrawal, and it is shown as a negative amount.
        assertTrue(row(details, R.id.list_detail, 0).containsAll(List.of("提现申请", "-¥150.00")));
        pull(details.findViewById(R.id.refresh_view), true);
        // Here the second page adds six rows, from 10 to 16.
        ListView list = rows(details, R.id.list_detail, 16);

        // rowOf finds rows by their text, not their position. The store bonus row splits 200.00
        // among 3 people, and 200 / 3 = 66.666… is shown as 66.67.
        assertTrue(row(details, R.id.list_detail, rowOf(list, "订单号: 1004")).containsAll(
                List.of("门店红包奖金", "报单人数:3", "总奖金: ¥ 200.00", "人均:¥ 66.67")));
        // A cancelled withdrawal returns the money, so it is shown as a positive amount.
        assertTrue(row(details, R.id.list_detail, rowOf(list, "提现取消")).contains("+¥300.00"));
        pull(details.findViewById(R.id.refresh_view), false);
        // As in the record list, after the reload the ListView's count must follow the adapter
        // back to its first page.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        rows(details, R.id.list_detail, 10);
    }
}
