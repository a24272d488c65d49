// Stand-in for the mobile PaaS framework's APSharedPreferences: preferences whose writes are kept until
// commit().
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.SharedPreferences;

public class APSharedPreferences {
    private final SharedPreferences mPreferences;
    private final SharedPreferences.Editor mEditor;

    APSharedPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
        mEditor = preferences.edit();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public APSharedPreferences putLong(String key, long value) {
        mEditor.putLong(key, value);
        return this;
    }

    public boolean commit() {
        return mEditor.commit();
    }
}
