package com.mpaas.core.impl;

import android.app.Application;

import com.mpaas.core.MPInitParam;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric keeps static state from test to test while each test gets a new Application, so a test
 * that needs the framework booted on its own Application starts the process state afresh here.
 */
public final class FrameworkRestart {
    private FrameworkRestart() {
    }

    public static void boot(Application app, MPInitParam param) throws Exception {
        reset();
        MPInit.getInstance().init(app, param);
    }

    /** Lets the next MPInit.init (e.g. MyApp.onCreate on this test's Application) boot again. */
    public static void reset() throws Exception {
        for (String flag : new String[]{"initializing", "initialized"}) {
            Field f = MPInit.class.getDeclaredField(flag);
            f.setAccessible(true);
            ((AtomicBoolean) f.get(null)).set(false);
        }
        MPInit.setMPInitParam(null);
    }
}
