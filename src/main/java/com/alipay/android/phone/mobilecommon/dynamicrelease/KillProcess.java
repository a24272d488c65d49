/*
 * Keeps restart state in the private "DynamicReleaseKillProcess" preferences. A per-application
 * singleton writes the kill flag through markKillProcessFlag and prefixed items through addParams,
 * and clearKillProcessFlag wipes the whole file. The static setNeedRestart writes the need-restart
 * mark without going through the singleton. The pause flag lives only in memory, so it resets with
 * the process or with a new instance.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Restart bookkeeping after an update that takes effect only on the next launch: the kill flag,
 * the need-restart mark, the items that wait for it, and a pause while bundles are changing.
 */
public class KillProcess {

    private static final String SP_NAME = "DynamicReleaseKillProcess";
    private static final String KEY_KILL_FLAG = "kill_flag";
    private static final String KEY_NEED_RESTART = "need_restart";
    /**
     * Item keys get this prefix, so "foo" is stored as "param_foo" and cannot collide with the two
     * flag keys.
     */
    private static final String PREFIX_PARAM = "param_";

    private static KillProcess sInstance;

    private final Context mContext;
    private final SharedPreferences mSp;
    /**
     * volatile so a pause set on one thread is seen by another without locking.
     */
    private volatile boolean mPaused;

    private KillProcess(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized KillProcess getInstance(Context context) {
        // A different application context produces a fresh instance, which starts unpaused.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new KillProcess(context.getApplicationContext());
        }
        return sInstance;
    }

    public static void setNeedRestart(Context context, boolean needRestart) {
        // commit writes synchronously, so the mark is on disk when this returns.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_NEED_RESTART, needRestart).commit();
    }

    public void clearKillProcessFlag(Context context) {
        // Clearing the file also removes the need-restart mark and every param_ item, not just the
        // kill flag.
        mSp.edit().clear().commit();
    }

    public void pauseKillProcess() {
        mPaused = true;
    }

    public void resumeKillProcess() {
        mPaused = false;
    }

    public void addParams(String key, String value) {
        mSp.edit().putString(PREFIX_PARAM + key, value).commit();
    }

    public void markKillProcessFlag() {
        mSp.edit().putBoolean(KEY_KILL_FLAG, true).commit();
    }
}
