package com.weldano.ebschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldano.ebschool.view.activity.MainActivity;
import com.weldano.ebschool.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.gateway.GatewayServer;

/**
 * Starts the app under Robolectric as a phone would (MyApp, then SplashActivity) against the gateway
 * stand-in on a loopback port: agrees to the privacy dialog, prints the screen reached and the texts
 * it shows, saves a picture of it to target/screen.png, then launches again with consent given.
 * Run: mvn -q test-compile exec:exec@start
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        GatewayServer gateway = GatewayServer.start(Integer.getInteger("gateway.port", 0)).useAsGateway();
        System.out.println("gateway stand-in at " + gateway.getBaseUrl());
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        gateway.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            System.out.println("== first launch: " + RuntimeEnvironment.getApplication().getClass().getName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Dialog dialog = privacyDialog();
            System.out.println("screen: " + splash.getClass().getSimpleName() + " with the privacy dialog");
            print(dialog.getWindow().getDecorView());
            System.out.println("-> tap 同意, then allow the permissions asked");
            allowPermissions();
            dialog.findViewById(R.id.btn_call).performClick();
            Activity main = open(splash);
            save(main, "target/screen.png");
            System.out.println("== second launch");
            open(Robolectric.buildActivity(SplashActivity.class).setup().get());
        }

        private Activity open(Activity from) {
            Activity main = Robolectric.buildActivity(MainActivity.class, started(from, MainActivity.class)).setup().get();
            waitFor(() -> texts(main.getWindow().getDecorView()).size() > 4);
            System.out.println("screen: " + main.getClass().getSimpleName());
            print(main.getWindow().getDecorView());
            return main;
        }
    }

    /** The splash screen's privacy dialog, shown once its timer (a real-time RxJava timer) and zoom have run. */
    public static Dialog privacyDialog() {
        waitFor(() -> {
            idle(Duration.ofSeconds(4));
            return ShadowDialog.getLatestDialog() != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The user allows what the privacy step asks for (location, phone state, storage). */
    public static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The intent with which the given activity started the screen named, once it has. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            idle(Duration.ofSeconds(4));
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets background work (the RPC calls on RxJava's io threads) deliver to the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The texts the shown views hold, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static void print(View view) {
        for (String text : texts(view)) System.out.println("  | " + text.replace('\n', ' '));
    }

    static void save(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + file);
    }
}
