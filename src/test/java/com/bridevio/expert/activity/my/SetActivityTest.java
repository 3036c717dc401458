/*
 * Tests the settings screen: where each row leads and what extras it passes, the share text behind
 * the recommend row, and the version check in both outcomes. The outcome is steered through the
 * installed versionCode. Left as is, the server offers a newer release, which brings a badge and a
 * dialog that downloads the package to external storage and hands it to the installer. With
 * versionCode set to 2 there is no badge, and a toast answers the row tap.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.clickInPopup;
import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.tapped;
import static com.bridevio.expert.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.popwindow.VersionDialog;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest extends ServerTestCase {

    /** Settings as HomeMyActivity opens them, for a signed-in user. */
    private static SetActivity openSettings() {
        return (SetActivity) AppDriver.launch(intent(SetActivity.class));
    }

    @Test
    public void rowsOpenTheirScreensAndTheRecommendRowSharesTheApp() {
        signIn("13800138000", "123456");
        SetActivity set = openSettings();
        // With no phone_mob stored, the phone row starts the bind flow with type "new". The same
        // row opens OldNumberActivity once a phone is stored, as checked below.
        assertEquals("new", tapped(set, R.id.rla_modify_phone).getStringExtra("type"));
        assertEquals("修改密码", tapped(set, R.id.rla_modify_password).getStringExtra("title"));
        // rows and screens are parallel arrays: the i-th row must start the i-th class.
        int[] rows = {R.id.rla_modify_withdrawal, R.id.rla_instructions, R.id.rla_reward, R.id.rla_about};
        Class<?>[] screens = {WithdrawalValidationActivity.class, InstructionsActivity.class, RewardActivity.class, AboutMyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tapped(set, rows[i]).getComponent().getClassName());
        }
        assertEquals("2", tapped(set, R.id.rla_quickly).getStringExtra("type"));

        AppDriver.prefs().edit().putString("phone_mob", "13800138000").commit();
        // A new settings instance is opened after phone_mob is stored, instead of tapping the
        // existing one again.
        Intent oldNumber = tapped(openSettings(), R.id.rla_modify_phone);
        assertEquals(OldNumberActivity.class.getName(), oldNumber.getComponent().getClassName());
        assertEquals("13800138000", oldNumber.getStringExtra("old_phone"));

        // The recommend row's intent is launched for real so that its share popup can be used.
        Activity recommend = AppDriver.launch(tapped(set, R.id.rla_master));
        assertEquals("推荐安装枫车师傅", text(recommend, R.id.tv_title_name));
        recommend.findViewById(R.id.imgV_title_operation).performClick();
        clickInPopup(R.id.btn_share);
        // The share goes through a chooser, so the text sits on the intent wrapped in the
        // chooser's EXTRA_INTENT.
        Intent sent = shadowOf(recommend).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("枫车师傅\n专业培训，提升技能；获取好评，报单有奖！\nhttp://www.app-vendor.example/index.php?act=fc_tech_app_release",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNewerVersionShowsTheBadgeAndTheDialogDownloadsAndInstallsThePackage() throws Exception {
        // The package is saved under external storage, so its state is set to mounted before
        // anything starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("13800138000", "123456");
        SetActivity set = openSettings();
        View badge = set.findViewById(R.id.im_version);
        // The badge appears only after the version check answers, so the test polls for up to 10
        // s.
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        assertEquals("1.0", text(set, R.id.tv_versionName));

        set.findViewById(R.id.rla_version).performClick();
        // Idling the main looper runs the work the click posted, so the dialog exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VersionDialog && dialog.isShowing());
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        assertEquals("修复已知问题，提升稳定性", ((TextView) dialog.findViewById(R.id.version_update_content)).getText().toString().trim());

        dialog.findViewById(R.id.down_btn).performClick();
        View install = dialog.findViewById(R.id.version_update_install_layer);
        // The install layer turning visible marks the end of the download, and progress above zero
        // shows that progress was reported along the way.
        assertTrue(AppDriver.waitFor(() -> install.getVisibility() == View.VISIBLE, 10000));
        assertTrue(((ProgressBar) dialog.findViewById(R.id.vesion_update_down_progress)).getProgress() > 0);
        File apk = new File(Environment.getExternalStorageDirectory(), "Bridevio_Mall/Bridevio_Mall.apk");
        // Opening the file as a zip and reading its manifest shows a complete package was saved,
        // and Version-Code 2 ties it to the offered release.
        try (ZipFile zip = new ZipFile(apk)) {
            String manifest = new String(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF")).readAllBytes());
            assertTrue(manifest, manifest.contains("Version-Code: 2"));
        }

        dialog.findViewById(R.id.install_btn).performClick();
        Intent installer = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        // Starting the installer also closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void noNewerVersionLeavesNoBadgeAndSaysSo() {
        // the installed app is already at the server's latest level
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        signIn("13800138000", "123456");
        SetActivity set = openSettings();
        TextView versionName = set.findViewById(R.id.tv_versionName);
        // Waiting for the version name makes sure the check has answered; otherwise a GONE badge
        // could just be its initial state.
        assertTrue(AppDriver.waitFor(() -> versionName.getText().length() > 0, 10000));
        assertEquals(View.GONE, set.findViewById(R.id.im_version).getVisibility());
        set.findViewById(R.id.rla_version).performClick();
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        // The row tap gives only the toast; the latest dialog, if there is one, must not be a
        // VersionDialog.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof VersionDialog));
    }
}
