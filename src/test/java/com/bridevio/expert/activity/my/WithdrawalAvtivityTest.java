/*
 * Exercises the withdrawal screen that Bonus opens. It covers the amount checks and input
 * filtering on the screen, the withdrawal password prompt, and how accepted and refused
 * withdrawals change the server figures read back through withdrawIndex. A screen opened before a
 * withdrawal still offers the old amount, so the server's own balance check is tested too. A last
 * withdrawal of the exact remaining amount brings the accounts figure down to the frozen amount.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.confirm;
import static com.bridevio.expert.AppDriver.enterPassword;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.tapped;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.AppDriver.waitForToast;
import static com.bridevio.expert.activity.my.MoneySteps.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalAvtivityTest extends ServerTestCase {

    /** The withdrawal screen as Bonus opens it, once Bonus shows the available amount. */
    private static Activity withdrawal(Activity bonus) {
        return AppDriver.launch(tapped(bonus, R.id.btn_withdrawal));
    }

    @Test
    public void theAmountRulesHoldAndAWithdrawalLowersTheAvailableAmount() throws Exception {
        signIn("13800138000", "123456");
        Activity bonus = open(myTab(), R.id.rla_bonus);
        // Bonus is used only after the card number shows, so its figures are loaded before the
        // withdrawal screen is opened from it.
        waitForText(bonus, R.id.tv_bank_number, "****  ****  **** 455");
        Activity screen = withdrawal(bonus);
        assertEquals("\u00a51080.5", text(screen, R.id.tv_withdrawalLines));

        // Four rejected submits, each with its own toast: an empty field, 1080.51 (one cent over
        // the available 1080.5), 0, and 99.99 (one cent under 100).
        tap(screen, R.id.btn_determine);
        waitForToast("\u8bf7\u8f93\u5165\u63d0\u73b0\u989d\u5ea6 !");
        type(screen, R.id.edt_password, "1080.51");
        tap(screen, R.id.btn_determine);
        waitForToast("\u63d0\u73b0\u989d\u5ea6\u8d85\u8fc7\u53ef\u63d0\u73b0\u989d\u5ea6!");
        type(screen, R.id.edt_password, "0");
        tap(screen, R.id.btn_determine);
        waitForToast("\u63d0\u73b0\u989d\u5ea6\u4e0d\u80fd\u4e3a 0!");
        type(screen, R.id.edt_password, "99.99");
        tap(screen, R.id.btn_determine);
        waitForToast("\u6ee1100\u624d\u53ef\u63d0\u73b0\uff01");
        // Typing is filtered: "05" is cut to "0", a bare "." gains a leading zero, and a third
        // decimal is dropped, so "100.145" becomes "100.14".
        type(screen, R.id.edt_password, "05");
        assertEquals("0", text(screen, R.id.edt_password));
        type(screen, R.id.edt_password, ".");
        assertEquals("0.", text(screen, R.id.edt_password));
        type(screen, R.id.edt_password, "100.145");
        assertEquals("100.14", text(screen, R.id.edt_password));

        tap(screen, R.id.btn_determine);
        enterPassword("123456");
        // A wrong withdrawal password gives only a toast and leaves the screen open, so the
        // correct password is tried on the same screen.
        waitForToast("提现密码错误");
        tap(screen, R.id.btn_determine);
        enterPassword("888888");
        confirm("\u7533\u8bf7\u6210\u529f\uff01");
        assertTrue(screen.isFinishing());
        JsonObject amounts = call(HttpUrl.withdrawIndex, "").getAsJsonObject("data");
        // Before this withdrawal, accounts was 1080.5 available plus 200.00 frozen, which is
        // 1280.50. Taking off 100.14 leaves 1180.36, and the 100.14 joins the withdrawing amount,
        // making 450.14.
        assertEquals("1180.36", amounts.get("accounts").getAsString());
        assertEquals("200.00", amounts.get("frozen_amount").getAsString());
        assertEquals("450.14", amounts.get("withdrawing_cash_amount").getAsString());

        // A screen opened before that withdrawal still offers the old amount; the server refuses it.
        Activity stale = withdrawal(bonus);
        type(stale, R.id.edt_password, "1000");
        tap(stale, R.id.btn_determine);
        enterPassword("888888");
        waitForToast("可提现余额不足");
        // accounts is unchanged at 1180.36, so the refused request took nothing.
        assertEquals("1180.36", call(HttpUrl.withdrawIndex, "").getAsJsonObject("data").get("accounts").getAsString());

        Activity again = open(myTab(), R.id.rla_bonus);
        // A fresh Bonus shows the available 980.36, which is 1180.36 minus the 200.00 frozen, next
        // to the total of 1180.36.
        waitForText(again, R.id.tv_desirable_lines, "¥980.36");
        assertEquals("¥1180.36", text(again, R.id.tv_lines));

        // The whole available amount, to the cent, can be withdrawn.
        waitForText(again, R.id.tv_bank_number, "****  ****  **** 455");
        Activity whole = withdrawal(again);
        type(whole, R.id.edt_password, "980.36");
        tap(whole, R.id.btn_determine);
        enterPassword("888888");
        confirm("\u7533\u8bf7\u6210\u529f\uff01");
        // Withdrawing all 980.36 leaves accounts equal to the frozen 200.00.
        assertEquals("200.00", call(HttpUrl.withdrawIndex, "").getAsJsonObject("data").get("accounts").getAsString());
    }
}
