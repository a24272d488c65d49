/*
 * Brings the app up for each test the way its Application start does, and tears it down
 * afterwards, with requests going to a GatewayServer the test controls. startApp must run first.
 * It starts the gateway, clears the static init flags and click clocks left by earlier tests,
 * reruns the Application's onCreate and then builds a host activity. Subclasses then use h5() for
 * the container's pages and logIn to put a user in both the gateway and UserUtil. They use idle,
 * nextStarted or waitFor to let queued main-thread work finish.
 */
package com.weldano.ebschool.h5;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.lordavan.efamily.launcher.api.client.NatureClient;
import com.mpaas.core.impl.MPInit;
import com.weldano.ebschool.response.LoginRsp;
import com.weldano.ebschool.response.UserUtil;
import com.weldano.ebschool.utils.MultiClickUtil;
import com.weldano.ebschool.utils.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.gateway.Accounts;
import stubs.gateway.GatewayServer;

/**
 * The app as MyApp starts it (framework, H5 container with MyJSApiPlugin and the view provider) on a
 * screen, against the gateway stand-in. Robolectric keeps static state between tests, so the
 * framework is started afresh on each test's Application.
 */
public abstract class RouteTestBase {
    protected GatewayServer gateway;
    protected Activity host;

    @Before
    public void startApp() throws Exception {
        // Started before the Application's onCreate below, so it is already serving when the app
        // starts.
        gateway = GatewayServer.start(0).useAsGateway();
        // Both MPInit flags are set back to false; otherwise they would still hold the previous
        // test's values when onCreate runs. getDeclaredField throws if either field is absent.
        for (String flag : new String[]{"initializing", "initialized"}) {
            Field f = MPInit.class.getDeclaredField(flag);
            f.setAccessible(true);
            ((AtomicBoolean) f.get(null)).set(false);
        }
        RuntimeEnvironment.getApplication().onCreate();
        NatureClient.INSTANCE.getInstance();
        // the app's and the picker's double-tap clocks and the app's toast clock, as on a fresh start
        for (Field last : new Field[]{MultiClickUtil.class.getDeclaredField("lastClickTime"),
                com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime"),
                UiUtils.class.getDeclaredField("lastToastTime")}) {
            last.setAccessible(true);
            // Zero puts each clock back to its fresh-start value, so a tap or toast early in this
            // test is not measured against a time left by the previous test.
            last.set(null, 0L);
        }
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void closePagesAndGateway() {
        // Exits pages from the top of the container's stack until none is left, before the gateway
        // stops.
        while (h5().getTopH5Page() != null) {
            h5().getTopH5Page().exitPage();
        }
        gateway.stop();
    }

    protected H5Service h5() {
        // Looked up by interface name on every call from the framework context that startApp set
        // up, so it is only usable after startApp.
        return (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
    }

    /** Logs a new user in as the login screens do; verified: identity checked. */
    protected JSONObject logIn(boolean verified) {
        Accounts accounts = gateway.module(Accounts.class);
        // The mobile is 139 plus an eight-digit tail from 10000000 to 99999998; e.g. a random 0.5
        // gives 44999999 + 10000000, so the mobile is 13954999999.
        JSONObject user = accounts.userByMobile("139" + (10000000 + (int) (Math.random() * 89999999)), true);
        user.put("authStatus", verified ? "2" : "1");
        accounts.login(user);
        // The gateway's login answer is reparsed as a LoginRsp and becomes the app's current user,
        // so the app and the gateway hold the same user.
        UserUtil.setUser(JSON.parseObject(Accounts.userAnswer(user).toJSONString(), LoginRsp.class));
        return user;
    }

    protected Intent nextStarted() {
        // Idling first lets queued startActivity calls run; the shadow then hands back the oldest
        // recorded start, or null if there is none.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds with 25 ms sleeps, about five seconds plus idle time, before the test
        // fails. The condition is checked after each idle so that work handed to the main looper
        // gets to run.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
