/* Stand-in for Umeng analytics' MobclickAgent (an outside analytics service, not rebuilt): the
 * served jar (com.umeng.sdk:analytics 7.5.3 with common 1.5.3) fails bytecode verification under
 * Robolectric, so the app's calls land here and report nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }
}
