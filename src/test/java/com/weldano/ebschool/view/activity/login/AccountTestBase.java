package com.weldano.ebschool.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavan.efamily.launcher.api.client.NatureClient;
import com.mpaas.core.impl.FrameworkRestart;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.UserUtil;
import com.weldano.ebschool.utils.MultiClickUtil;
import com.weldano.ebschool.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.gateway.AccountOperations;
import stubs.gateway.GatewayServer;

/** The gateway on a free loopback port and the app as MyApp starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    protected GatewayServer gateway;
    protected AccountOperations accounts;

    @Before
    public void boot() throws Exception {
        gateway = GatewayServer.start(0).useAsGateway();
        accounts = gateway.module(AccountOperations.class);
        // MyApp's start once more on this test's Application: the framework boots once per process
        FrameworkRestart.reset();
        RuntimeEnvironment.getApplication().onCreate();
        Field proxy = NatureClient.class.getDeclaredField("SINGLETON");
        proxy.setAccessible(true);
        proxy.set(null, null);
        // a fresh process: screens of earlier tests are no longer subscribed
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        waitOutThrottle();
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As if the user waited past the app's 600 ms click and toast throttles (MultiClickUtil, UiUtils). */
    protected static void waitOutThrottle() {
        try {
            for (Field last : new Field[]{MultiClickUtil.class.getDeclaredField("lastClickTime"), UiUtils.class.getDeclaredField("lastToastTime")}) {
                last.setAccessible(true);
                last.set(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Runs the main looper until the condition holds (RxJava answers arrive from Schedulers.io()). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached; toasts " + ShadowToast.shownToastCount() + " last " + toast() + ", alert " + alert(), condition.getAsBoolean());
    }

    /** Waits for the code the screen asked for to arrive (and the screen to say so), and returns it. */
    protected String codeSent(String mobile, String scene) throws InterruptedException {
        until(() -> accounts.sentCode(mobile, scene) != null && "已发送验证码".equals(toast()));
        return accounts.sentCode(mobile, scene);
    }

    /** Logs in on the login screen with an SMS code, as a user would. */
    protected LoginActivity smsLogin(String mobile) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone_et, mobile);
        ((CheckBox) login.findViewById(R.id.check_img)).setChecked(true);
        tap(login, R.id.sendCode_tv);
        type(login, R.id.codeMsg_et, codeSent(mobile, "200"));
        tap(login, R.id.next_bt);
        until(login::isFinishing);
        assertEquals(mobile, UserUtil.getUser().getMobile());
        return login;
    }
}
