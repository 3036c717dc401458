/* Stand-in for JPush's JPushInterface (the push service is an outside service, not rebuilt):
 * init gives this install a registration id kept in its preferences; setAliasAndTags records
 * the alias there and answers the callback with success; onResume/onPause do nothing;
 * receiveMessage is where a custom message arrives from the push service, and hands it to the
 * app's receivers as JPush's MESSAGE_RECEIVED broadcast. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** A custom message for this app: its text and its key-value extras as JSON text. */
    public static void receiveMessage(Context context, String message, String extras) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SharedPreferences prefs = preferences(context);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** "" until init has run, as the push service answers before registering. */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registration_id", "");
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        preferences(context).edit().putString("alias", alias).apply();
        if (callback != null) {
            // The callback always gets code 0 here, whereas JPush reports non-zero codes when
            // setting the alias or tags fails.
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
        }
    }

    /**
     * Empty here; in JPush, onResume and onPause report usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
