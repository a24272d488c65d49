package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Dynamic release settings, kept in the "DynamicReleaseStrategy" preferences: the user tag, the
 * largest diff worth downloading, and whether Wi-Fi-only items are fetched only on Wi-Fi.
 */
public class StrategyFactory {

    private final SharedPreferences mSp;

    private StrategyFactory(Context context) {
        mSp = context.getSharedPreferences("DynamicReleaseStrategy", Context.MODE_PRIVATE);
    }

    public static StrategyFactory getInstance(Context context) {
        return new StrategyFactory(context);
    }

    public String getUserTag() {
        return mSp.getString("user_tag", null);
    }

    public int getMaxDiffSize() {
        return mSp.getInt("max_diff_size", 10 * 1024 * 1024);
    }

    public boolean getSetOnlyWifiRequest() {
        return mSp.getBoolean("only_wifi_request", true);
    }
}
