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
            idle(Duration.ofSeconds(5));
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("screen: " + splash.getClass().getSimpleName() + " with the privacy dialog");
            print(dialog.getWindow().getDecorView());
            System.out.println("-> tap 同意");
            dialog.findViewById(R.id.btn_call).performClick();
            Activity main = open(splash);
            save(main, "target/screen.png");
            System.out.println("== second launch");
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle(Duration.ofSeconds(5));
            open(splash);
        }

        private Activity open(Activity from) {
            idle(Duration.ZERO);
            Intent next = shadowOf(from).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            waitFor(() -> texts(main.getWindow().getDecorView()).size() > 4);
            System.out.println("screen: " + main.getClass().getSimpleName());
            print(main.getWindow().getDecorView());
            return main;
        }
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
