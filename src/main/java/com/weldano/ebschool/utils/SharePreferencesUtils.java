/*
 * Reads a string from the app-private "share_data" preferences file, giving defValue when the key
 * is absent.
 */
package com.weldano.ebschool.utils;

import android.content.Context;

public class SharePreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
