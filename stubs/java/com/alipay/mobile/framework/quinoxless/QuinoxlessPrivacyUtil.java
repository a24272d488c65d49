// Stand-in for the mobile PaaS framework's QuinoxlessPrivacyUtil: keeps the user's privacy consent in
// SharedPreferences and announces it with a package-local broadcast (ACTION_PRIVACY_AGREED).
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.Intent;

public class QuinoxlessPrivacyUtil {
    public static final String ACTION_PRIVACY_AGREED = "com.alipay.mobile.framework.quinoxless.PRIVACY_AGREED";
    private static final String PREFS = "mpaas_privacy";
    private static final String KEY_AGREED = "user_agreed";

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void sendPrivacyAgreedBroadcast(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
        context.sendBroadcast(new Intent(ACTION_PRIVACY_AGREED).setPackage(context.getPackageName()));
    }
}
