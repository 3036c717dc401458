/*
 * Tests the my tab inside the main screen. It shows the member's name and unread letter count,
 * each row starts its own screen, and a settings result of 2 opens login and closes the tab. A
 * second test takes the avatar from the camera through the crop screen to an upload. The upload
 * must land on the server's profile, in the "portrait" preference and in the avatar view.
 */
package com.bridevio.expert.activity.my;

import static com.bridevio.expert.AppDriver.takePhoto;
import static com.bridevio.expert.AppDriver.tapped;
import static com.bridevio.expert.AppDriver.text;
import static com.bridevio.expert.AppDriver.waitForText;
import static com.bridevio.expert.AppDriver.waitForToast;
import static com.bridevio.expert.activity.my.MoneySteps.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.ServerTestCase;
import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.activity.MainActivity;
import com.bridevio.expert.activity.stores.StoreSteps;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMyActivityTest extends ServerTestCase {

    /**
     * Taps the row and answers the class name of the activity it started.
     */
    private static String opens(Activity my, int row) {
        return tapped(my, row).getComponent().getClassName();
    }

    @Test
    public void theTabShowsNameAndUnreadLettersAndEachRowOpensItsScreen() {
        signIn("13800138000", "123456");
        MainActivity main = StoreSteps.main().get();
        HomeMyActivity my = (HomeMyActivity) AppDriver.tab(main, R.id.rBtmn_menu_dxe);
        waitForText(my, R.id.tv_name, "张师傅");
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_notice).getVisibility());
        // The seeded account has three unread letters, so the badge is visible with that count.
        assertEquals("3", text(my, R.id.tv_notice));
        assertEquals(StandInsideLetterActivity.class.getName(), opens(my, R.id.im_message));
        assertEquals(PersonalActivity.class.getName(), opens(my, R.id.rla_information));
        assertEquals(BonusActivity.class.getName(), opens(my, R.id.rla_bonus));
        assertEquals(CertificateActivity.class.getName(), opens(my, R.id.rla_certificate));
        assertEquals(HuoDongActivity.class.getName(), opens(my, R.id.rla_activity));

        // Settings answer 2 on logging out: the tab opens the login screen and closes.
        my.findViewById(R.id.rla_set).performClick();
        // Settings is started for a result, which is what lets result 2 be matched back to it.
        ShadowActivity.IntentForResult settings = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(SetActivity.class.getName(), settings.intent.getComponent().getClassName());
        shadowOf(my).receiveResult(settings.intent, 2, null);
        Intent login = shadowOf(my).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("login_type"));
        assertTrue(my.isFinishing());
    }

    @Test
    public void aPhotoTakenAndCroppedIsUploadedAndBecomesTheAvatar() throws Exception {
        signIn("13800138000", "123456");
        HomeMyActivity my = myTab();
        Intent camera = takePhoto(my, R.id.im_icon);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's EXTRA_OUTPUT address is the photo that the crop step then works on.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        Intent crop = shadowOf(my).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop asks for 200 pixels of output width, and a 200×200 bitmap is handed back as the
        // result.
        assertEquals(200, crop.getIntExtra("outputX", 0));
        Bundle cropped = new Bundle();
        cropped.putParcelable("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(cropped));
        waitForToast("保存成功！");

        String portrait = info().get("portrait").getAsString();
        assertTrue(portrait, portrait.startsWith(HttpUrl.HTTP_SERVER + "files/"));
        assertEquals(portrait, AppDriver.prefs().getString("portrait", ""));
        ImageView avatar = my.findViewById(R.id.im_icon);
        // The avatar counts as shown once the image loader has set a rounded drawable.
        assertTrue(AppDriver.waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable, 10000));
    }
}
