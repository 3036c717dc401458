package com.bridevio.expert.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.my.CertificateActivity;
import com.bridevio.expert.activity.my.HuoDongActivity;
import com.bridevio.expert.activity.my.WithdrawalRecordActivity;

/**
 * Builds one notification per start command from the "type" extra of the starting intent, and
 * posts it from a background thread.
 */
public class MessageService extends Service {

    private String TAG = "sc";
    private Intent messageIntent = null;
    //通知栏消息
    private int messageNotificationID = 1000;
    private Notification messageNotification = null;
    private RemoteViews contentView = null;
    NotificationManager notificationManager;
    private MessageThread messageThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each call replaces the shared notification, content view and target intent. The thread it
     * starts keeps its own copies of them, so it posts what this call stored even after a later
     * call has replaced them. A restart of the sticky service brings a null intent, which posts
     * nothing.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        messageNotification = new Notification();
        messageNotification.icon = R.drawable.title_logo;
        messageNotification.tickerText = "枫车师傅提醒通知";


        contentView = new RemoteViews(getPackageName(),
                R.layout.itme_notice);
        contentView.setImageViewResource(R.id.image, R.drawable.title_logo1);
        messageNotification.contentView = contentView;
        messageNotification.defaults = Notification.DEFAULT_SOUND;
        messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The "type" extra picks the screen opened on tap: "activity", "certificate" or
        // "store_status".
        String type = intent == null ? null : intent.getStringExtra("type");
        if ("activity".equals(type)) {
            messageIntent = new Intent(this, HuoDongActivity.class);
        } else if ("certificate".equals(type)) {
            messageIntent = new Intent(this, CertificateActivity.class);
        } else if ("store_status".equals(type)) {
            messageIntent = new Intent(this, WithdrawalRecordActivity.class);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
        // All extras of the starting intent are copied onto the target intent, so the opened
        // screen receives the push payload.
        messageIntent.putExtras(intent.getExtras());
        System.out.println("----AAAAA----" + startId);
        // startId becomes the pending intent's request code, so pending intents from different
        // starts stay distinct instead of one replacing another.
        messageThread = new MessageThread(startId, notificationManager); //启动推送线程
        messageThread.isRunning = true;
        messageThread.start();
        Log.i(TAG, "startCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    class MessageThread extends Thread {
        public boolean isRunning = true;

        int startId;
        NotificationManager notificationManager;
        // This start's notification, view and target intent, taken when the thread is made.
        private final Notification messageNotification = MessageService.this.messageNotification;
        private final RemoteViews contentView = MessageService.this.contentView;
        private final Intent messageIntent = MessageService.this.messageIntent;

        public MessageThread(int startId, NotificationManager notificationManager) {
            this.startId = startId;
            this.notificationManager = notificationManager;
        }

        public void run() {
            // The loop posts once and then clears isRunning. It still sleeps 10 seconds before it
            // exits. An interrupt during the sleep is printed, and the loop rechecks the flag.
            while (isRunning) {
                try {
                    String serverMessage = "查看消息";
                    if (serverMessage != null && !"".equals(serverMessage)) {
                        contentView.setTextViewText(R.id.text, serverMessage);
                        messageIntent.putExtra("message", serverMessage);
                        messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent messagePendingIntent = PendingIntent.getActivity(
                                MessageService.this, startId, messageIntent,
                                PendingIntent.FLAG_IMMUTABLE);
                        messageNotification.contentIntent = messagePendingIntent;
                        //发送通知
                        // The ID starts at 1000 and rises after each post, so a new notification
                        // does not replace an earlier one; threads take their IDs one at a time.
                        synchronized (MessageService.this) {
                            notificationManager.notify(messageNotificationID,
                                    messageNotification);
                            messageNotificationID++;
                        }
                        isRunning = false;
                    }
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onDestroy() {
        // This only stops the loop at its next check; the thread may still be sleeping. A service
        // that posted nothing (a null intent or an unknown type) has no thread.
        if (messageThread != null) {
            messageThread.isRunning = false;
        }
        super.onDestroy();
        Log.i(TAG, "destroy");
    }

}
