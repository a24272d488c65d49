package com.weldano.ebschool.utils.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Asks the system for runtime permissions and hands the answer on as an Observable. Permissions
 * already held are answered at once, without asking.
 */
public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 1 when all are granted, 0 when one was denied but may be asked again, -1 when one was
     * denied for good (only the settings screen can grant it).
     */
    public Observable<Integer> request(String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted ? 1 : p.shouldShowRequestPermissionRationale ? 0 : -1);
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> {
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("rx_permissions_" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher[0].unregister();
                        emitter.onNext(combine(result));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }

    private Permission combine(Map<String, Boolean> result) {
        boolean granted = true;
        boolean rationale = false;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!entry.getValue()) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey());
            }
        }
        return new Permission(String.join(", ", result.keySet()), granted, rationale);
    }

    /**
     * Tells the user which permission to turn on and offers the app's settings page.
     */
    public static void showAlert(Activity activity, String message, int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton("取消", null)
                .show();
    }
}
