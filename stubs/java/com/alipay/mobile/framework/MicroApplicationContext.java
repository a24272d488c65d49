// Stand-in for the mobile PaaS framework's MicroApplicationContext: the process's service registry
// (services registered by the framework or described by MetaInfoCfg classes, built on first lookup),
// the live activities, and the progress dialog / toast helpers.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps services in a map, builds a described service by reflection on its first lookup (calling
 * its onCreate with a null Bundle) and then stores it, and orders live activities by last resume
 * so the last one counts as the top. findTopRunningApp returns the one launcher app made from the
 * package name on every call, whereas the framework reports whichever micro app is on top of its
 * running stack.
 */
public class MicroApplicationContext {
    private static final String TAG = "MicroApplicationContext";

    private final Application application;
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, String> describedServices = new ConcurrentHashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MicroApplication launcherApp;
    private Context startActivityContext;
    private ProgressDialog progressDialog;

    MicroApplicationContext(Application application) {
        this.application = application;
        this.launcherApp = new MicroApplication(application.getPackageName());
    }

    public Context getApplicationContext() {
        return application;
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    void describeService(String interfaceName, String className, boolean lazy) {
        describedServices.put(interfaceName, className);
        if (!lazy) {
            findServiceByInterface(interfaceName);
        }
    }

    /** The service registered or described under the name, built on first use; null if none can be had. */
    public Object findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service != null) {
            return service;
        }
        String className = describedServices.get(name);
        if (className == null) {
            return null;
        }
        synchronized (this) {
            service = services.get(name);
            if (service == null) {
                try {
                    service = Class.forName(className, true, application.getClassLoader()).newInstance();
                    if (service instanceof ExternalService) {
                        Method onCreate = ExternalService.class.getDeclaredMethod("onCreate", Bundle.class);
                        onCreate.setAccessible(true);
                        onCreate.invoke(service, (Bundle) null);
                    }
                    services.put(name, service);
                } catch (ReflectiveOperationException | LinkageError e) {
                    Log.w(TAG, "service " + name + " (" + className + ") can't be built: " + e);
                    return null;
                }
            }
            return service;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtServiceByInterface(String name) {
        return (T) findServiceByInterface(name);
    }

    public MicroApplication findTopRunningApp() {
        return launcherApp;
    }

    public void setStartActivityContext(Context context) {
        startActivityContext = context;
    }

    public Context getStartActivityContext() {
        return startActivityContext;
    }

    synchronized void onActivityCreated(Activity activity) {
        activities.add(activity);
    }

    synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public synchronized WeakReference<Activity> getTopActivity() {
        return new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true, null);
    }

    public void showProgressDialog(final String msg, final boolean cancelable, final DialogInterface.OnCancelListener listener) {
        mainHandler.post(() -> {
            Activity top = getTopActivity().get();
            if (top == null || top.isFinishing()) {
                return;
            }
            dismissNow();
            progressDialog = new ProgressDialog(top);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(listener);
            progressDialog.show();
        });
    }

    public void dismissProgressDialog() {
        mainHandler.post(this::dismissNow);
    }

    private void dismissNow() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void Toast(final String msg, final int duration) {
        mainHandler.post(() -> android.widget.Toast.makeText(application, msg, duration).show());
    }

    /** Finishes every live activity. */
    public void exit() {
        mainHandler.post(() -> {
            List<Activity> live;
            synchronized (MicroApplicationContext.this) {
                live = new ArrayList<>(activities);
            }
            for (Activity a : live) {
                a.finish();
            }
        });
    }
}
