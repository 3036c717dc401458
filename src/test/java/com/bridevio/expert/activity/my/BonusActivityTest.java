/*
 * Tests the Bonus screen opened from the My tab. For a user with a bound card, it shows the
 * balance, the available amount, the masked card and the cash-password state. It passes the
 * available amount and the card tail to the withdrawal screen, and its other controls open
 * settlement details and cash-password validation. Without a card, withdrawing asks for a card
 * first. Binding is held back by the real-name check, which leads either to certification or to a
 * notice that the audit is still pending.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.confirm;
import static com.bridevio.expert.AppDriver.dialog;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.tapped;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.activity.my.MoneySteps.myTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AuditDesk;

@RunWith(RobolectricTestRunner.class)
public class BonusActivityTest extends ServerTestCase {

    @Test
    public void balanceAvailableAmountAndTheMaskedCardAreShownAndLeadToWithdrawing() {
        signIn("13800138000", "123456");
        Activity bonus = open(myTab(), R.id.rla_bonus);
        // Waits for the card reply; the number keeps only its tail 455, spaced more widely than
        // the binding screen's mask.
        waitForText(bonus, R.id.tv_bank_number, "****  ****  **** 455");
        assertEquals("中国工商银行", text(bonus, R.id.tv_bank_name));
        assertEquals("已绑定", text(bonus, R.id.tv_bank_bound));
        assertEquals("¥1280.5", text(bonus, R.id.tv_lines));
        assertEquals("¥1080.5", text(bonus, R.id.tv_desirable_lines));
        assertEquals("已设置", text(bonus, R.id.tv_state));

        Intent withdraw = tapped(bonus, R.id.btn_withdrawal);
        assertEquals(WithdrawalAvtivity.class.getName(), withdraw.getComponent().getClassName());
        // The extras carry the available 1080.5, not the 1280.5 balance, and the tail without ¥ or
        // mask.
        assertEquals("1080.5", withdraw.getStringExtra("withdrawalLines"));
        assertEquals("455", withdraw.getStringExtra("tail"));
        assertEquals(SettlementDetailActivity.class.getName(), tapped(bonus, R.id.tv_title_operation).getComponent().getClassName());
        assertEquals(WithdrawalValidationActivity.class.getName(), tapped(bonus, R.id.rla_withdrawal).getComponent().getClassName());

        // Binding a card waits for the real-name verification.
        bonus.findViewById(R.id.lla_binding).performClick();
        // No audit status is set for this user here, so binding asks for verification and the
        // dialog's confirm button opens CetificationActivity.
        dialog("温馨提示，认证通过后才可参加活动，先去认证一下吧").findViewById(R.id.btn_determine).performClick();
        assertEquals(CetificationActivity.class.getName(), shadowOf(bonus).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutACardThereIsNothingToWithdrawAndBindingWaitsForTheAudit() {
        // With id_audit_status "3", the same dialog ends in the audit-pending notice rather than
        // opening certification.
        AuditDesk.set(server, "13900139000", "id_audit_status", "3");
        signIn("13900139000", "654321");
        Activity bonus = open(myTab(), R.id.rla_bonus);
        // With no card, both amounts read ¥0.0, and withdrawing only asks for a card to be bound.
        waitForText(bonus, R.id.tv_desirable_lines, "¥0.0");
        assertEquals("¥0.0", text(bonus, R.id.tv_lines));
        bonus.findViewById(R.id.btn_withdrawal).performClick();
        confirm("您还未绑定银行卡，请先绑定银行卡");
        bonus.findViewById(R.id.lla_binding).performClick();
        dialog("温馨提示，认证通过后才可参加活动，先去认证一下吧").findViewById(R.id.btn_determine).performClick();
        confirm("温馨提示：实名认证审核中，请审核通过在绑定银行卡");
    }
}
