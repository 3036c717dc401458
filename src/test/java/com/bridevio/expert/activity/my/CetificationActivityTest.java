/*
 * Tests the identity verification screen reached through the profile screen. Missing or malformed
 * input is reported by toast, while the server's own format check comes back as a dialog. A
 * successful submit sets audit status "3" on the server (read with info()) and in preferences.
 * uploaded() watches the "idcar_photo" preference, where the screen keeps the uploaded photo's
 * address. A refused application shows its reason and is resubmitted only when something changed.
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

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.AuditDesk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CetificationActivityTest extends ServerTestCase {

    /** The verification screen as the profile screen opens it. */
    private static Activity verification() {
        // The screen is reached the way a user does: my tab, then rla_information, then
        // rla_certification.
        return open(open(myTab(), R.id.rla_information), R.id.rla_certification);
    }

    /** Waits until the photo is uploaded, which keeps its new address, and answers that address. */
    private static String uploaded(String before) {
        // Passing the previous address makes the wait end only on a replacement, not on any stored
        // value.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.prefs().getString("idcar_photo", "").equals(before), 10000));
        return AppDriver.prefs().getString("idcar_photo", "");
    }

    @Test
    public void aFirstApplicationWithItsIdPhotoWaitsForTheAudit() throws Exception {
        signIn("13800138000", "123456");
        Activity screen = verification();
        assertEquals("13800138000", text(screen, R.id.tv_phone));
        assertEquals("张师傅", text(screen, R.id.edt_name));

        tap(screen, R.id.btn_submit);
        // The card number must be exactly 18 characters; 17 fails the same way as empty.
        waitForToast("输入的身份证号码为空，或者不等于18位！");
        type(screen, R.id.edt_card, "31010119880501123");
        tap(screen, R.id.btn_submit);
        waitForToast("输入的身份证号码为空，或者不等于18位！");
        type(screen, R.id.edt_card, "31010119880501123A");
        tap(screen, R.id.btn_submit);
        // An 18-character number with a letter passes the local length check, so the missing photo
        // is reported next.
        waitForToast("请上传身份证照片！");
        type(screen, R.id.edt_name, "");
        tap(screen, R.id.btn_submit);
        // The photo is still missing, yet the emptied name is reported, so the name is checked
        // before the photo.
        waitForToast("请填写真实姓名！");

        Intent gallery = AppDriver.pickFromGallery(screen, R.id.im_card, AppDriver.png());
        // This screen picks with ACTION_GET_CONTENT, and the placeholder tv_icon is hidden once
        // the upload is done.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        String photo = uploaded("");
        assertEquals(View.GONE, screen.findViewById(R.id.tv_icon).getVisibility());
        assertTrue(photo, photo.startsWith(HttpUrl.HTTP_SERVER + "files/"));

        type(screen, R.id.edt_name, "张伟");
        tap(screen, R.id.btn_submit);
        // The server rejects the trailing "A", and the audit status stays "0".
        confirm("身份证号码格式不正确");
        assertEquals("0", info().get("id_audit_status").getAsString());
        type(screen, R.id.edt_card, "31010119880501123x");
        // A lowercase "x" is accepted and stored uppercased, and the screen closes after the
        // confirmation.
        tap(screen, R.id.btn_submit);
        confirm("提交成功!");
        assertTrue(screen.isFinishing());

        JsonObject user = info();
        assertEquals("3", user.get("id_audit_status").getAsString());
        assertEquals("张伟", user.get("real_name").getAsString());
        assertEquals("31010119880501123X", user.get("idcard").getAsString());
        assertEquals(photo, user.get("idcar_photo").getAsString());
        assertEquals("3", AppDriver.prefs().getString("id_audit_status", ""));
    }

    @Test
    public void aPhoneBoundFromTheScreenIsShownAndLetsTheApplicationGoOn() {
        signIn("13800138000", "123456"); // no profile read yet, so no phone is stored
        AppDriver.prefs().edit().putString("id_audit_status", "0").commit(); // as the profile tab saves it
        Activity screen = AppDriver.launch(AppDriver.intent(CetificationActivity.class));
        // This label appears when no phone number is stored.
        assertEquals("未定手机号", text(screen, R.id.tv_phone));
        Activity bind = open(screen, R.id.rla_phone);
        type(bind, R.id.edt_name, "13700137000");
        // captcha supplies the code sent to the new number.
        type(bind, R.id.edt_validation, captcha(bind, "13700137000"));
        tap(bind, R.id.btn_registered);
        confirm("修改成功!");
        // Handing RESULT_OK back makes the screen show the newly bound number.
        AppDriver.returnTo(screen, bind, Activity.RESULT_OK);
        assertEquals("13700137000", text(screen, R.id.tv_phone));
        tap(screen, R.id.btn_submit);
        // With no profile read, the name is empty, so the submit stops at the name check.
        waitForToast("请填写真实姓名！");
    }

    @Test
    public void aRefusedApplicationShowsTheReasonAndIsSentAgainOnlyWhenChanged() throws Exception {
        // AuditDesk seeds a refused application (status "2") with its card, photo and reason
        // before sign-in.
        AuditDesk.set(server, "13800138000", "idcard", "310101198805011234");
        AuditDesk.set(server, "13800138000", "idcar_photo", HttpUrl.HTTP_SERVER + "files/blurred.jpg");
        AuditDesk.set(server, "13800138000", "id_audit_status", "2");
        AuditDesk.set(server, "13800138000", "auth_reason", "身份证照片模糊");
        signIn("13800138000", "123456");
        Activity screen = verification();
        assertEquals("您的认证信息未通过审核。原因如下:身份证照片模糊", text(screen, R.id.tv_why));
        assertEquals("310101198805011234", text(screen, R.id.edt_card));

        tap(screen, R.id.btn_submit);
        // Nothing changed, so the screen refuses to resubmit.
        waitForToast("您未修改信息！");

        Intent camera = AppDriver.takePhoto(screen, R.id.im_card);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera photo replaces the seeded one, and the wait ends only on a new address.
        String photo = uploaded(HttpUrl.HTTP_SERVER + "files/blurred.jpg");
        tap(screen, R.id.btn_submit);
        confirm("修改成功!");

        JsonObject user = info();
        // Resubmitting puts the status back to "3", clears the reason and keeps the card number.
        assertEquals("3", user.get("id_audit_status").getAsString());
        assertEquals("", user.get("auth_reason").getAsString());
        assertEquals("310101198805011234", user.get("idcard").getAsString());
        assertEquals(photo, user.get("idcar_photo").getAsString());
    }
}
