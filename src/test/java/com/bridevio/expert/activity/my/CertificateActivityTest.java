/*
 * Robolectric tests that drive the certificates screen against the test server. open() launches
 * the screen and waits until its three lists have loaded. Each test then reads rows, taps rows or
 * headers, and follows the screens they start: course application, training progress,
 * self-reported certificate upload and its large preview. Training-list positions come from the
 * constants, so the tests rely on the seeded course order of the signed-in account. Some tests
 * switch accounts midway, and an already open screen then acts for whoever signed in last. Results
 * are checked on views and on the screen's public lists, polled with waitFor after each return
 * because reloads complete later.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.confirm;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.openRow;
import static com.bridevio.expert.AppDriver.pickFromGallery;
import static com.bridevio.expert.AppDriver.png;
import static com.bridevio.expert.AppDriver.returnTo;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.tool.http.service.HttpUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics backs the bitmaps the tests create and the drawables that shows() compares with
 * real graphics code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateActivityTest extends ServerTestCase {

    /** Seeded courses of the training list, in order. */
    private static final int OPEN = 0, REFUSED = 1, ONE_PLACE = 2, PHOTO_STEP = 3, ISSUED = 4;

    /** The certificates screen as My tab's certificate row opens it, with its three lists loaded. */
    private static CertificateActivity open() {
        // launch answers a plain Activity, so the cast is what lets later steps read the screen's
        // public data fields.
        CertificateActivity certificates = (CertificateActivity) AppDriver.launch(intent(CertificateActivity.class));
        // All three fields must be non-null within the limit, so open() never hands back a partly
        // loaded screen and fails the test instead.
        assertTrue(AppDriver.waitFor(() -> certificates.CertificationData != null && certificates.MaplecarData != null
                && certificates.AutobiographyData != null, 10000));
        return certificates;
    }

    /**
     * Drawables inflated from one resource share a constant state, so comparing states tells which
     * resource the ImageView shows without comparing pixels; a view with no drawable throws here.
     */
    private static boolean shows(Activity activity, int id, int drawableId) {
        Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
        return shown.getConstantState().equals(activity.getDrawable(drawableId).getConstantState());
    }

    @Test
    public void theThreeListsLoadAndTheLastTwoCollapse() {
        signIn("13800138000", "123456");
        CertificateActivity certificates = open();
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Column 4 of a training row is its button label; rows with an application show "查看",
            // open ones show "我要报名".
            states.add(row(certificates, R.id.list_certification, i).get(4));
        }
        // Only OPEN and ONE_PLACE have no application for this account, which gives positions 0
        // and 2 the sign-up label.
        assertEquals(List.of("我要报名", "查看", "我要报名", "查看", "查看"), states);
        List<String> first = row(certificates, R.id.list_certification, OPEN);
        // Only the prefix of the date column is pinned; the rest of the date is not checked.
        assertTrue(first.get(0).startsWith("培训日期 : 2026-03-"));
        assertEquals(List.of("汽车机电维修技师认证培训", "培训地点 : 上海市浦东新区张江路88号柠果培训中心", "限报名人数 : 30", "我要报名"),
                first.subList(1, 5));

        View issued = certificates.findViewById(R.id.list_maplecar);
        // The issued list starts collapsed, and each tap on its header row flips it between
        // VISIBLE and GONE.
        assertEquals(View.GONE, issued.getVisibility());
        certificates.findViewById(R.id.rla_maplecar).performClick();
        assertEquals(View.VISIBLE, issued.getVisibility());
        // The expanded header shows icon_arrow3 as its arrow.
        assertTrue(shows(certificates, R.id.im_maplecar, R.drawable.icon_arrow3));
        assertTrue(row(certificates, R.id.list_maplecar, 0).containsAll(List.of("汽车发动机维修技师认证培训",
                "发动机维修（高级）", "NG20250912001", "柠果汽车服务有限公司", "2025-09-12")));
        certificates.findViewById(R.id.rla_maplecar).performClick();
        assertEquals(View.GONE, issued.getVisibility());

        View own = certificates.findViewById(R.id.list_autobiography);
        assertEquals(View.GONE, own.getVisibility());
        certificates.findViewById(R.id.rla_autobiography).performClick();
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals(List.of("汽车维修工（中级）", "四级"), row(certificates, R.id.list_autobiography, 0));
        certificates.findViewById(R.id.rla_autobiography).performClick();
        assertEquals(View.GONE, own.getVisibility());
        // The empty-list prompt stays hidden because this account has an issued certificate.
        assertEquals(View.GONE, certificates.findViewById(R.id.tv_maple_prompt).getVisibility());
    }

    @Test
    public void emptyCollapsedListsShowTheirPromptWhenOpened() {
        // The second account has no issued or self-reported certificates, and its course at the
        // ISSUED position is still open for sign-up.
        signIn("13900139000", "654321");
        CertificateActivity certificates = open();
        assertEquals("我要报名", row(certificates, R.id.list_certification, ISSUED).get(4));
        View prompt = certificates.findViewById(R.id.tv_maple_prompt);
        certificates.findViewById(R.id.rla_maplecar).performClick();
        // Expanding an empty list shows its prompt in place of rows, and collapsing hides the
        // prompt again.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        certificates.findViewById(R.id.rla_maplecar).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        certificates.findViewById(R.id.rla_autobiography).performClick();
        // The self-reported list uses its own prompt view, lla_examination_prompt.
        assertEquals(View.VISIBLE, certificates.findViewById(R.id.lla_examination_prompt).getVisibility());
    }

    @Test
    public void applyingForACourseTakesAPlaceAndTheApplicationWaitsForTheAudit() {
        signIn("13800138000", "123456");
        CertificateActivity certificates = open();
        // An open course's row starts TrainingApplyActivity, which shows the remaining places and
        // the fee.
        TrainingApplyActivity apply = (TrainingApplyActivity) openRow(certificates, R.id.list_certification, OPEN);
        assertEquals("剩余名额 : 30", text(apply, R.id.tv_number));
        assertEquals(" 800元 (柠果代付)", text(apply, R.id.tv_money));
        apply.findViewById(R.id.btn_applfor).performClick();
        confirm("提交申请成功！");
        // Result code 2 handed back makes the certificates screen reload, and waitFor polls until
        // the row's label flips to "查看".
        returnTo(certificates, apply, 2);
        assertTrue(AppDriver.waitFor(() -> row(certificates, R.id.list_certification, OPEN).contains("查看"), 10000));

        TrainingActivity training = (TrainingActivity) openRow(certificates, R.id.list_certification, OPEN);
        // The same row now starts TrainingActivity with type "1". Step 2 shows applyfor5 and the
        // photo section stays hidden.
        assertEquals("1", training.getIntent().getStringExtra("type"));
        assertEquals(View.VISIBLE, training.findViewById(R.id.lla_process).getVisibility());
        assertTrue(shows(training, R.id.im_process2, R.drawable.applyfor5));
        assertEquals(View.GONE, training.findViewById(R.id.lla_photo).getVisibility());
        // The course's apply_num in Certificatio reflects the new application.
        assertEquals("1", certificates.Certificatio.get(OPEN).getApply_num());
    }

    @Test
    public void theLastPlaceTakenMeanwhileIsRefusedAndTheCourseThenShowsFull() {
        signIn("13800138000", "123456");
        // The first account opens the one-place course while the place is still free; this screen
        // stays open through the account switches below.
        TrainingApplyActivity late = (TrainingApplyActivity) openRow(open(), R.id.list_certification, ONE_PLACE);
        assertEquals("剩余名额 : 1", text(late, R.id.tv_number));

        signIn("13900139000", "654321");
        // The second account takes the last place first.
        TrainingApplyActivity first = (TrainingApplyActivity) openRow(open(), R.id.list_certification, ONE_PLACE);
        first.findViewById(R.id.btn_applfor).performClick();
        confirm("提交申请成功！");

        signIn("13800138000", "123456");
        // The stale screen still offers the button, so the refusal comes back as a dialog and the
        // screen stays open.
        late.findViewById(R.id.btn_applfor).performClick();
        confirm("名额已满，请下次再报名");
        assertFalse(late.isFinishing());

        // A freshly loaded screen shows 0 places and the full label on a button with no click
        // listener, so it cannot submit.
        TrainingApplyActivity full = (TrainingApplyActivity) openRow(open(), R.id.list_certification, ONE_PLACE);
        assertEquals("剩余名额 : 0", text(full, R.id.tv_number));
        assertEquals("亲，名额已满，请下次再报名吧", text(full, R.id.btn_applfor));
        assertFalse(full.findViewById(R.id.btn_applfor).hasOnClickListeners());
    }

    @Test
    public void atThePhotoStepA1InchPhotoIsPickedUploadedAndKeptForTheCertificate() throws IOException {
        signIn("13800138000", "123456");
        CertificateActivity certificates = open();
        // The course at PHOTO_STEP opens with the photo section visible and the passed-audit
        // message.
        TrainingActivity training = (TrainingActivity) openRow(certificates, R.id.list_certification, PHOTO_STEP);
        assertEquals(View.VISIBLE, training.findViewById(R.id.lla_photo).getVisibility());
        assertTrue(text(training, R.id.tv_returnstate).startsWith("恭喜，您已通过柠果公司的考核，请上传一张一寸照片"));

        // pickFromGallery answers the pick intent; the picked image then starts a crop intent on
        // its content address.
        Intent pick = pickFromGallery(training, R.id.im_photo, png());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent crop = shadowOf(training).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        // The ratio check is cross-multiplied, so aspectX:aspectY must equal outputX:outputY
        // without integer division. For example, aspect 1:1 with output 200×200 gives 1·200 =
        // 1·200.
        assertEquals(crop.getIntExtra("aspectX", 0) * crop.getIntExtra("outputY", 0),
                crop.getIntExtra("aspectY", 0) * crop.getIntExtra("outputX", 0));
        Bundle cropped = new Bundle();
        cropped.putParcelable("data", Bitmap.createBitmap(120, 180, Bitmap.Config.ARGB_8888));
        // The crop result carries the bitmap under "data", which the screen uploads before
        // confirming the submit.
        shadowOf(training).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(cropped));
        confirm("提交申请成功！");
        returnTo(certificates, training, 2);

        // The reloaded list's head_img is filled in and served under HTTP_SERVER + "files/".
        // Reopening keeps the photo section, so the step does not advance by itself.
        assertTrue(AppDriver.waitFor(() -> !certificates.Certificatio.get(PHOTO_STEP).getUser_is_apply().getHead_img().isEmpty(), 10000));
        assertTrue(certificates.Certificatio.get(PHOTO_STEP).getUser_is_apply().getHead_img().startsWith(HttpUrl.HTTP_SERVER + "files/"));
        TrainingActivity again = (TrainingActivity) openRow(certificates, R.id.list_certification, PHOTO_STEP);
        assertEquals(View.VISIBLE, again.findViewById(R.id.lla_photo).getVisibility());
    }

    @Test
    public void theStepsFollowTheApplicationsStatus() {
        signIn("13800138000", "123456");
        CertificateActivity certificates = open();
        TrainingActivity refused = (TrainingActivity) openRow(certificates, R.id.list_certification, REFUSED);
        // A refused application shows the reason text and applyfor7 at step 2, without the photo
        // section.
        assertEquals("您好，工作人员未通过您的申请，主要原因如下:从业年限不满两年", text(refused, R.id.tv_returnstate));
        assertTrue(shows(refused, R.id.im_process2, R.drawable.applyfor7));
        assertEquals(View.GONE, refused.findViewById(R.id.lla_photo).getVisibility());

        TrainingActivity issued = (TrainingActivity) openRow(certificates, R.id.list_certification, ISSUED);
        // An issued certificate marks step 4 with applyfor6 and hides both the return-state and
        // photo sections.
        assertTrue(shows(issued, R.id.im_process4, R.drawable.applyfor6));
        assertEquals(View.GONE, issued.findViewById(R.id.lla_returnstate).getVisibility());
        assertEquals(View.GONE, issued.findViewById(R.id.lla_photo).getVisibility());
    }

    @Test
    public void aSelfReportedCertificateIsAddedWithItsPhotoWhichOpensLarge() throws IOException {
        signIn("13800138000", "123456");
        CertificateActivity certificates = open();
        // btn_certificate opens the upload form with type "1", the same type the validation test
        // launches with.
        UploadCertificateActivity upload = (UploadCertificateActivity) AppDriver.open(certificates, R.id.btn_certificate);
        assertEquals("1", upload.getIntent().getStringExtra("type"));

        pickFromGallery(upload, R.id.im_certificate, png());
        // file is filled only after the picked image has uploaded, so the preview is opened after
        // waitFor.
        assertTrue(AppDriver.waitFor(() -> !upload.file.isEmpty(), 10000));
        Activity large = AppDriver.open(upload, R.id.im_certificate);
        assertTrue(large instanceof LargerVersionActivity);
        // Tapping the certificate image opens LargerVersionActivity on the same uploaded file.
        assertEquals(upload.file, ((LargerVersionActivity) large).file);
        assertEquals("预览图片", text(large, R.id.tv_title_name));

        ((EditText) upload.findViewById(R.id.edt_name)).setText("汽车电工（高级）");
        ((EditText) upload.findViewById(R.id.edt_level)).setText("三级");
        upload.findViewById(R.id.btn_determine).performClick();
        confirm("\u63d0\u4ea4\u6210\u529f\uff01");
        // Result code 3 makes the certificates screen reload. The new entry is appended after the
        // seeded one, at index 1, with the uploaded image.
        returnTo(certificates, upload, 3);
        assertTrue(AppDriver.waitFor(() -> certificates.Autobiography.size() == 2, 10000));
        assertEquals(List.of("汽车电工（高级）", "三级"), row(certificates, R.id.list_autobiography, 1));
        assertEquals(upload.file, certificates.Autobiography.get(1).getCert_img());
    }

    @Test
    public void aNewCertificateNeedsANameUpTo20AndALevelUpTo10AndAPhoto() {
        signIn("13800138000", "123456");
        UploadCertificateActivity upload = (UploadCertificateActivity) AppDriver.launch(intent(UploadCertificateActivity.class, "type", "1"));
        EditText name = upload.findViewById(R.id.edt_name);
        EditText level = upload.findViewById(R.id.edt_level);
        // Each case holds a name, a level and the expected toast. Each case passes every earlier
        // check, so exactly the next one fires: empty name, 21-character name, empty level,
        // 11-character level, then the missing photo. A 20-character name and a 10-character level
        // are accepted.
        String[][] cases = {
            {"", "", "\u8bf7\u8f93\u5165\u8bc1\u4e66\u540d\u79f0\uff01"},
            {"一二三四五六七八九十一二三四五六七八九十一", "", "\u60a8\u8f93\u5165\u7684\u8bc1\u4e66\u540d\u79f0\u8fc7\u957f\uff01"},
            {"一二三四五六七八九十一二三四五六七八九十", "", "\u8bf7\u8f93\u5165\u8bc1\u4e66\u7ea7\u522b\uff01"},
            {"汽车电工", "一二三四五六七八九十一", "\u60a8\u8f93\u5165\u7684\u6280\u80fd\u7ea7\u522b\u8fc7\u957f"},
            {"汽车电工", "一二三四五六七八九十", "\u8bf7\u4e0a\u4f20\u8bc1\u4e66\u76f8\u7247\uff01"},
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            level.setText(c[1]);
            upload.findViewById(R.id.btn_determine).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Validation reports only by toast; no alert dialog is raised on this path.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aBlankFormOpenedWithAnotherTypeIsCheckedAsANewCertificate() {
        signIn("13800138000", "123456");
        // A type other than "1" with a blank form still gets the new-certificate checks.
        UploadCertificateActivity upload = (UploadCertificateActivity) AppDriver.launch(intent(UploadCertificateActivity.class, "type", "0"));
        upload.findViewById(R.id.btn_determine).performClick();
        assertEquals("\u8bf7\u8f93\u5165\u8bc1\u4e66\u540d\u79f0\uff01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditNeedsAChangeAndANameAndKeepsThePictureUnlessANewOneIsUploaded() throws IOException {
        signIn("13800138000", "123456");
        CertificateActivity certificates = open();
        certificates.findViewById(R.id.rla_autobiography).performClick();
        // A self-reported row opens the same upload screen prefilled and read-only, with the name
        // disabled.
        UploadCertificateActivity edit = (UploadCertificateActivity) openRow(certificates, R.id.list_autobiography, 0);
        EditText name = edit.findViewById(R.id.edt_name);
        assertEquals("汽车维修工（中级）", name.getText().toString());
        assertFalse(name.isEnabled());
        edit.findViewById(R.id.btn_determine).performClick();
        // Submitting without any change is refused by toast.
        assertEquals("\u60a8\u672a\u4fee\u6539\u4fe1\u606f\uff01", ShadowToast.getTextOfLatestToast());

        // The title operation button unlocks the fields.
        edit.findViewById(R.id.imgV_title_operation).performClick();
        assertTrue(name.isEnabled());
        name.setText("");
        edit.findViewById(R.id.btn_determine).performClick();
        // In edit mode an empty name is reported by a dialog rather than by the toast used for new
        // certificates.
        confirm("请输入证书名称");
        name.setText("汽车维修工（高级）");
        pickFromGallery(edit, R.id.im_certificate, png());
        assertTrue(AppDriver.waitFor(() -> !edit.file.isEmpty(), 10000));
        edit.findViewById(R.id.btn_determine).performClick();
        confirm("\u4fee\u6539\u6210\u529f\uff01");
        returnTo(certificates, edit, 3);
        // Result code 3 reloads the list, and entry 0 takes the new image and name.
        assertTrue(AppDriver.waitFor(() -> edit.file.equals(certificates.Autobiography.get(0).getCert_img()), 10000));
        assertEquals("汽车维修工（高级）", certificates.Autobiography.get(0).getCert_name());

        UploadCertificateActivity again = (UploadCertificateActivity) openRow(certificates, R.id.list_autobiography, 0);
        again.findViewById(R.id.imgV_title_operation).performClick();
        ((EditText) again.findViewById(R.id.edt_level)).setText("三级");
        // Changing only the level keeps the image uploaded in the previous edit, because no new
        // picture was sent.
        again.findViewById(R.id.btn_determine).performClick();
        confirm("\u4fee\u6539\u6210\u529f\uff01");
        returnTo(certificates, again, 3);
        assertTrue(AppDriver.waitFor(() -> certificates.Autobiography.get(0).getSkill_level().equals("三级"), 10000));
        assertEquals(edit.file, certificates.Autobiography.get(0).getCert_img());
    }
}
