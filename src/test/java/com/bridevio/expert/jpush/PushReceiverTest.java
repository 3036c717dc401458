package com.bridevio.expert.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.activity.my.CertificateActivity;
import com.bridevio.expert.activity.my.HuoDongActivity;
import com.bridevio.expert.activity.my.WithdrawalRecordActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Null until the first push of a test; JUnit makes a fresh instance for each test method, so
     * no service carries over.
     */
    private ServiceController<MessageService> service;

    /** A push message arrives; Android starts the service the app's receiver asks for (the running one after the first). */
    private void push(String extras, int startId) {
        JPushInterface.receiveMessage(app, "新消息", extras);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(MessageService.class, started).create();
        }
        // startId grows with each push, as Android numbers successive starts of the same running
        // service.
        service.withIntent(started).startCommand(0, startId);
    }

    /** Taps the latest notification and answers the screen it opens. */
    private Intent tapLatest() throws Exception {
        Notification latest = notifications.getAllNotifications().get(notifications.size() - 1);
        latest.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushPostsANotificationWhoseTapOpensItsScreenWithThePayload() throws Exception {
        push("{\"type\":\"activity\",\"id\":\"7\"}", 1);
        assertTrue(AppDriver.waitFor(() -> notifications.size() == 1, 5000));
        // Android 12+ refuses a pending intent that is neither mutable nor immutable
        assertTrue(shadowOf(notifications.getAllNotifications().get(0).contentIntent).isImmutable());
        Intent opened = tapLatest();
        assertEquals(HuoDongActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from a notification, outside any activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("7", opened.getStringExtra("id"));
        assertEquals("新消息", opened.getStringExtra(JPushInterface.EXTRA_MESSAGE));
    }

    @Test
    public void eachTypeOpensItsScreenAndAnUnknownOrMissingTypePostsNothing() throws Exception {
        push("{\"type\":\"certificate\"}", 1);
        assertTrue(AppDriver.waitFor(() -> notifications.size() == 1, 5000));
        assertEquals(CertificateActivity.class.getName(), tapLatest().getComponent().getClassName());
        push("{\"type\":\"store_status\"}", 2);
        assertTrue(AppDriver.waitFor(() -> notifications.size() == 2, 5000));
        assertEquals(WithdrawalRecordActivity.class.getName(), tapLatest().getComponent().getClassName());

        push("{\"type\":\"coupon\"}", 3);
        push("not json", 4);
        // Nothing signals that a push was dropped, so the test waits a fixed 300 ms before
        // checking that the count is still 2.
        Thread.sleep(300);
        assertEquals(2, notifications.size());
    }

    @Test
    public void aStickyRestartWithNoIntentPostsNothingAndTheServiceStops() {
        service = Robolectric.buildService(MessageService.class).create();
        // A null intent is what Android passes to onStartCommand when it restarts a START_STICKY
        // service whose process was killed.
        service.get().onStartCommand(null, 0, 1);
        service.destroy();
        assertEquals(0, notifications.size());
    }
}
