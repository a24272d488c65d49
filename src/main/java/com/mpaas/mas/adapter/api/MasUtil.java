package com.mpaas.mas.adapter.api;

import android.content.Context;

/**
 * Analytics helpers.
 */
public class MasUtil {
    /**
     * True until the first start has been recorded in this installation.
     */
    public static synchronized boolean isFirstStart(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("mas_start", Context.MODE_PRIVATE);
        if (sp.getBoolean("started", false)) {
            return false;
        }
        sp.edit().putBoolean("started", true).apply();
        return true;
    }
}
