/*
 * Tests the update flow that MainActivity starts by itself. The server offers a newer version, so
 * the version dialog opens; its download button fetches the package to the SD card path, and its
 * install button sends an installer intent for that file. The downloaded file is opened as a zip
 * and its manifest read, to prove it is the package the server served.
 */
package com.bridevio.expert.activity;

import static com.bridevio.expert.AppDriver.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.popwindow.VersionDialog;
import com.bridevio.expert.service.CommonUtil;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest extends ServerTestCase {

    /**
     * getShownDialogs can include dialogs that were dismissed, so only a VersionDialog that is
     * still showing counts. Returns null when there is none.
     */
    private static VersionDialog versionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VersionDialog && dialog.isShowing()) {
                return (VersionDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void atStartANewerVersionOpensTheUpdateDialogWhichDownloadsAndInstalls() throws Exception {
        MainActivity main = (MainActivity) AppDriver.launch(intent(MainActivity.class, "menu_type", "2"));
        // Waits until updateVersionService is set, which means the update check has begun, before
        // looking for the dialog.
        assertTrue(AppDriver.waitFor(() -> main.updateVersionService != null, 5000));
        assertTrue(AppDriver.waitFor(() -> versionDialog() != null, 10000));
        VersionDialog dialog = versionDialog();
        // The dialog shows the version name the server offers.
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());

        dialog.findViewById(R.id.down_btn).performClick();
        View install = dialog.findViewById(R.id.version_update_install_layer);
        assertTrue(AppDriver.waitFor(() -> install.getVisibility() == View.VISIBLE, 10000));
        // Builds the same path the download writes to, from the app's own SD card path helper.
        File apk = new File(new CommonUtil(main).getSDCardPath(), "Bridevio_Mall/Bridevio_Mall.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            String manifest = new String(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF")).readAllBytes());
            // The manifest text is passed as the assertion message, so a failure shows what the
            // file held.
            assertTrue(manifest, manifest.contains("Version-Code: 2"));
        }

        dialog.findViewById(R.id.install_btn).performClick();
        // The installer intent is the next activity the screen started.
        Intent installer = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The intent's data points at the downloaded file's path.
        assertEquals(apk.getPath(), installer.getData().getPath());
    }
}
