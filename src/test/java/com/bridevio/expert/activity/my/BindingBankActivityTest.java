/*
 * Drives bank-card binding through the real screens against the test server, stepping Android's
 * back stack by hand. Screens a test returns to are held as ActivityControllers, so they can be
 * paused, stopped, restarted and resumed. The bank picker's result is delivered with
 * receiveResult. One test changes a verified user's bound card: it picks a new bank and region,
 * confirms with the cash password after one wrong try, reads the card back from the server and
 * sees Bonus show the new bank. The other walks a first binding through each validation toast, the
 * location-filled region, and setting a cash password when asked.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.confirm;
import static com.bridevio.expert.AppDriver.dialog;
import static com.bridevio.expert.AppDriver.enterPassword;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.open;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.tapped;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.AppDriver.waitForToast;
import static com.bridevio.expert.activity.my.MoneySteps.myTab;
import static com.bridevio.expert.activity.my.MoneySteps.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.BankActivity;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AuditDesk;

@RunWith(RobolectricTestRunner.class)
public class BindingBankActivityTest extends ServerTestCase {

    /** Bonus as the My tab opens it, once its card (MyBank) and amounts (withdrawIndex) are shown. */
    private static ActivityController<BonusActivity> bonus() {
        // The intent comes from tapping the bonus row on the My tab, so Bonus starts with the
        // extras the app gives it.
        ActivityController<BonusActivity> bonus = Robolectric.buildActivity(BonusActivity.class,
                tapped(myTab(), R.id.rla_bonus)).setup();
        // Waits up to 10000 ms until the available amount (starting with ¥) and the bank name both
        // show, so both replies are in before the test continues.
        assertTrue(AppDriver.waitFor(() -> text(bonus.get(), R.id.tv_desirable_lines).startsWith("¥")
                && !text(bonus.get(), R.id.tv_bank_name).isEmpty(), 10000));
        return bonus;
    }

    /** The screen the activity started, kept to be stopped and restarted as Android does. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        // Takes the next started intent off the shadow's queue, so each call uses up one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A controller, unlike launch, lets the test step this screen's lifecycle later.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Picks the bank on the bank screen and hands its result back, as Android does when it finishes. */
    private static void pickBank(Activity binding, String name) {
        // tapped returns the intent the bank row started; the same intent is used as the request
        // when the result is handed back.
        Intent pick = tapped(binding, R.id.rla_bank);
        BankActivity banks = (BankActivity) AppDriver.launch(pick);
        ListView list = banks.findViewById(R.id.list_address);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 10000));
        // rowOf gives the position of the named bank; the click must make the bank screen finish.
        shadowOf(list).performItemClick(rowOf(list, name));
        assertTrue(banks.isFinishing());
        // The result goes back as RESULT_CANCELED with no data; the callers then find the bank
        // name shown, so the pick does not travel in this result.
        shadowOf(binding).receiveResult(pick, Activity.RESULT_CANCELED, null);
    }

    /** Opens the region screen, which the binding screen reads when it comes back. */
    private static Activity regions(ActivityController<BindingBankActivity> binding) {
        // The binding screen is paused and stopped once the region screen is up, so the caller's
        // later restart().resume() is what makes it show the chosen region.
        Activity provinces = open(binding.get(), R.id.rla_region);
        binding.pause().stop();
        return provinces;
    }

    /**
     * Sets the cash password on the validation screen as a person does: gets the code sent to the
     * phone, checks it, and types the password twice on the next screen.
     */
    private void setCashPassword(Activity validation, String password) {
        // The code typed is the one captcha returns for the number shown in edt_number.
        type(validation, R.id.edt_validation, captcha(validation, text(validation, R.id.edt_number)));
        tap(validation, R.id.btn_registered);
        // Checking the code opens the next screen, where the password goes in twice; follow waits
        // up to 10000 ms for it.
        Activity next = AppDriver.follow(validation, 10000);
        type(next, R.id.edt_password, password);
        type(next, R.id.edt_qr_newpassword, password);
        tap(next, R.id.btn_registered);
        confirm("设置提现密码成功！");
    }

    @Test
    public void theBoundCardIsChangedWithTheCashPasswordAndBonusShowsTheNewBank() throws Exception {
        // This user's id_audit_status is set to "1" on the server before sign-in, the status under
        // which binding goes ahead.
        AuditDesk.set(server, "13800138000", "id_audit_status", "1");
        signIn("13800138000", "123456");
        ActivityController<BonusActivity> bonus = bonus();
        bonus.get().findViewById(R.id.lla_binding).performClick();
        ActivityController<BindingBankActivity> binding = started(bonus.get(), BindingBankActivity.class);
        BindingBankActivity screen = binding.get();
        // Bonus is stopped while the binding screen is on top and restarted at the end so that it
        // loads again.
        bonus.pause().stop();
        assertEquals("张师傅", text(screen, R.id.tv_people_name));
        assertEquals("中国工商银行", text(screen, R.id.tv_bank_name));
        // The stored number 6222021001122334455 shows as **** **** ****455, only its last three
        // digits; it stays the same, because only the bank and the region are edited.
        assertEquals("**** **** ****455", text(screen, R.id.edt_bank_number));
        assertEquals("上海市上海", text(screen, R.id.tv_region_name));

        pickBank(screen, "招商银行");
        assertEquals("招商银行", text(screen, R.id.tv_bank_name));
        Activity provinces = regions(binding);
        ListView list = provinces.findViewById(R.id.list_province);
        // Picking a province opens the cities screen, and picking a city finishes both screens.
        shadowOf(list).performItemClick(rowOf(list, "江苏"));
        Activity cities = AppDriver.follow(provinces, 1000);
        ListView cityList = cities.findViewById(R.id.list_province);
        shadowOf(cityList).performItemClick(rowOf(cityList, "南京"));
        assertTrue(cities.isFinishing() && provinces.isFinishing());
        // Restarting the binding screen makes it show the new region, province and city joined as
        // 江苏南京.
        binding.restart().resume();
        assertEquals("江苏南京", text(screen, R.id.tv_region_name));

        // Each submit opens the cash-password dialog: 123456 is refused, 888888 is accepted and
        // the binding screen finishes.
        tap(screen, R.id.btn_bank);
        dialog("输入提现密码");
        enterPassword("123456");
        confirm("提现密码错误");
        tap(screen, R.id.btn_bank);
        enterPassword("888888");
        confirm("修改成功!");
        assertTrue(screen.isFinishing());
        // Reads the card back from MyBank: bank_code CMB for the new bank, the number unchanged,
        // and the new region name.
        JsonObject card = call(HttpUrl.MyBank, "").getAsJsonObject("data").getAsJsonObject("data");
        assertEquals("CMB", card.get("bank_code").getAsString());
        assertEquals("6222021001122334455", card.get("bank_card_no").getAsString());
        assertEquals("江苏南京", card.get("bank_region_name").getAsString());

        // Restarting Bonus makes it load the card again, so its bank name turns to the new bank.
        bonus.restart().resume();
        waitForText(bonus.get(), R.id.tv_bank_name, "招商银行");
    }

    @Test
    public void aVerifiedUserSetsTheCashPasswordWhenAskedAndBindsAFirstCard() throws Exception {
        AuditDesk.set(server, "13900139000", "id_audit_status", "1");
        signIn("13900139000", "654321");
        myTab();
        // Opened without extras, as PersonalActivity's binding case opens it.
        ActivityController<BindingBankActivity> binding = Robolectric.buildActivity(BindingBankActivity.class,
                intent(BindingBankActivity.class)).setup();
        BindingBankActivity screen = binding.get();
        // With no extras, the holder's name still comes from the signed-in account.
        assertEquals("李师傅", text(screen, R.id.tv_people_name));

        // Each submit toasts the first empty or invalid field in order: bank, card number, card
        // number format, region.
        tap(screen, R.id.btn_bank);
        waitForToast("请选择银行！");
        pickBank(screen, "交通银行");
        tap(screen, R.id.btn_bank);
        waitForToast("请输入银行卡号！");
        // The 14-digit 62258801123456 is rejected as a card number; the 16-digit 6225880112345678
        // passes.
        type(screen, R.id.edt_bank_number, "62258801123456");
        tap(screen, R.id.btn_bank);
        waitForToast("请输入正确的银行卡号！");
        type(screen, R.id.edt_bank_number, "6225880112345678");
        tap(screen, R.id.btn_bank);
        waitForToast("请选择开户行省市区！");

        // The location's city heads the region list.
        Activity provinces = regions(binding);
        // The region screen's top row shows the current location, 上海市上海; tapping it finishes the
        // screen at once, with no city step.
        waitForText(provinces, R.id.tv_address, "上海市上海");
        provinces.findViewById(R.id.lla_address).performClick();
        assertTrue(provinces.isFinishing());
        binding.restart().resume();
        assertEquals("上海市上海", text(screen, R.id.tv_region_name));

        tap(screen, R.id.btn_bank);
        // With no cash password yet, submit offers to set one, and confirming opens
        // WithdrawalValidationActivity.
        dialog("温馨提示，您还没设置提现密码").findViewById(R.id.btn_determine).performClick();
        Activity validation = AppDriver.follow(screen, 1000);
        assertEquals(WithdrawalValidationActivity.class, validation.getClass());
        setCashPassword(validation, "147258");

        // Back on the binding screen, the same submit now accepts the new password.
        tap(screen, R.id.btn_bank);
        enterPassword("147258");
        confirm("添加成功!");
        JsonObject card = call(HttpUrl.MyBank, "").getAsJsonObject("data").getAsJsonObject("data");
        assertEquals("BOCOM", card.get("bank_code").getAsString());
        assertEquals("6225880112345678", card.get("bank_card_no").getAsString());
        // The stored card has BOCOM, the typed number and the region id of the location pick.
        assertEquals("310100", card.get("bank_region_id").getAsString());
        // Both account flags, bank_status and isset_cashpwd, turn "1" after the card and cash
        // password are set.
        assertEquals("1", info().get("bank_status").getAsString());
        assertEquals("1", info().get("isset_cashpwd").getAsString());
    }
}
