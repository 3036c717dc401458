/*
 * Drives the withdrawal-password setup, from the My tab through the bonus screen to the phone-code
 * check and then to the new-password screen. Each screen's checks run in a fixed order: empty
 * input, then wrong input, then the valid case. Only after that does the server's isset_cashpwd
 * flag, and the copy kept in preferences, move from "0" to "1". At the end the password screen's
 * result is handed back by hand, because the validation screen only finishes once it receives it.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.confirm;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForToast;
import static com.bridevio.expert.activity.my.MoneySteps.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalValidationActivityTest extends ServerTestCase {

    @Test
    public void theCodeSentToThePhoneLetsTheUserSetTheCashPassword() throws Exception {
        signIn("13900139000", "654321");
        // The inner open starts the bonus screen from the My tab, and the outer one starts the
        // withdrawal check from that screen; each open returns the activity it started.
        Activity validation = open(open(myTab(), R.id.rla_bonus), R.id.rla_withdrawal);
        assertEquals("13900139000", text(validation, R.id.edt_number));
        tap(validation, R.id.btn_registered);
        waitForToast("请输入验证码！");
        String code = captcha(validation, "13900139000");
        // The wrong code is chosen so that it can never equal the issued one: if the real code is
        // "000000" the test types "111111", otherwise it types "000000".
        type(validation, R.id.edt_validation, code.equals("000000") ? "111111" : "000000");
        tap(validation, R.id.btn_registered);
        confirm("验证码错误");
        type(validation, R.id.edt_validation, code);
        tap(validation, R.id.btn_registered);

        Activity password = AppDriver.follow(validation, 10000);
        // The correct code must lead straight to the password screen.
        assertEquals(WithdrawalPasswordActivity.class, password.getClass());
        tap(password, R.id.btn_registered);
        waitForToast("请输入新的提现密码 !");
        // "12345" has five characters, one short of the 6 to 16 range that the toast names.
        type(password, R.id.edt_password, "12345");
        tap(password, R.id.btn_registered);
        waitForToast("输入的密码限制 6 ~ 16 位！");
        type(password, R.id.edt_password, "123456");
        // The confirmation swaps the last two digits, so both fields pass the length check but
        // differ from each other.
        type(password, R.id.edt_qr_newpassword, "123465");
        tap(password, R.id.btn_registered);
        waitForToast("两次输入的密码不一致！");
        // The mismatch is caught before anything is saved, so the server still reports "0".
        assertEquals("0", info().get("isset_cashpwd").getAsString());
        type(password, R.id.edt_qr_newpassword, "123456");
        tap(password, R.id.btn_registered);
        confirm("设置提现密码成功！");
        assertTrue(password.isFinishing());
        assertEquals("1", info().get("isset_cashpwd").getAsString());
        assertEquals("1", AppDriver.prefs().getString("isset_cashpwd", ""));

        // Robolectric does not return results between activities by itself, so the password
        // screen's result code is passed to the validation screen here.
        shadowOf(validation).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
        assertTrue(validation.isFinishing());
    }
}
