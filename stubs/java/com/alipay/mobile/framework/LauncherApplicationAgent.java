// Stand-in for the mobile PaaS framework's LauncherApplicationAgent: holds the process's Application
// and MicroApplicationContext and runs the start steps MPInit calls: activity tracking, the framework's
// own services (RpcService, TaskScheduleService), the modules' MetaInfoCfg registrations (listed in
// META-INF/services/com.alipay.mobile.framework.MetaInfoCfg), the network SDK's info adapters and the
// foreground/background callback.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.common.netsdkextdepend.appinfo.DefaultAppInfoManager;
import com.alipay.mobile.common.netsdkextdepend.deviceinfo.DefaultDeviceInfoManager;
import com.alipay.mobile.common.netsdkextdependapi.appinfo.AppInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoUtil;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.DiskCacheService;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.mpaas.mas.adapter.api.MPFgBgCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class LauncherApplicationAgent {
    private static final String TAG = "LauncherApplicationAgent";
    private static final String H5_SERVICE = "com.alipay.mobile.h5container.service.H5Service";
    private static volatile LauncherApplicationAgent instance;

    private final Application application;
    private final QuinoxlessBundleContext bundleContext;
    private final MicroApplicationContext microApplicationContext;
    private final Map<String, List<MicroDescription<?>>> descriptions = new HashMap<>();

    public LauncherApplicationAgent(Application application, QuinoxlessBundleContext bundleContext) {
        this.application = application;
        this.bundleContext = bundleContext;
        this.microApplicationContext = new MicroApplicationContext(application);
        instance = this;
    }

    public static LauncherApplicationAgent getInstance() {
        return instance;
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public QuinoxlessBundleContext getBundleContext() {
        return bundleContext;
    }

    public Object getSystemService(String name) {
        return application.getSystemService(name);
    }

    public File getFilesDir() {
        return application.getFilesDir();
    }

    /** Tracks live activities (top activity, exit) and the process's foreground state. */
    public void preInit() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { microApplicationContext.onActivityCreated(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { microApplicationContext.onActivityResumed(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { microApplicationContext.onActivityDestroyed(a); }
        });
        ProcessFgBgWatcher.watch(application);
    }

    /** The framework's own services; the H5 container's service is built on first lookup. */
    public void init() {
        microApplicationContext.describeService(H5_SERVICE, H5_SERVICE, true);
        microApplicationContext.registerService(RpcService.class.getName(), new RpcService());
        microApplicationContext.registerService(TaskScheduleService.class.getName(), new TaskScheduleService());
        microApplicationContext.registerService(SchemeService.class.getName(), new SchemeService());
        microApplicationContext.registerService(DiskCacheService.class.getName(), new DiskCacheService());
        microApplicationContext.registerService(GenericMemCacheService.class.getName(), new GenericMemCacheService());
        microApplicationContext.describeService(ConfigService.class.getName(), ConfigService.class.getName(), true);
        microApplicationContext.describeService(LongLinkSyncService.class.getName(), LongLinkSyncService.class.getName(), true);
    }

    /** Reads the modules' registrations. */
    public void postLoad() {
        for (MetaInfoCfg cfg : ServiceLoader.load(MetaInfoCfg.class, application.getClassLoader())) {
            cfg.initDescriptionsWithMap(descriptions);
        }
    }

    /** Registers the described services and receivers; a class the APK doesn't hold is logged and skipped. */
    public void loadServices() {
        for (Map.Entry<String, List<MicroDescription<?>>> bundle : descriptions.entrySet()) {
            for (MicroDescription<?> d : new ArrayList<>(bundle.getValue())) {
                if (d instanceof ServiceDescription) {
                    ServiceDescription s = (ServiceDescription) d;
                    microApplicationContext.describeService(s.getInterfaceClass(), s.getClassName(), s.isLazy());
                } else if (d instanceof BroadcastReceiverDescription) {
                    registerReceiver(bundle.getKey(), (BroadcastReceiverDescription) d);
                }
            }
        }
        AppInfoUtil.setAppInfoManager(new DefaultAppInfoManager());
        DeviceInfoUtil.setDeviceInfoManager(new DefaultDeviceInfoManager());
    }

    private void registerReceiver(String bundleName, BroadcastReceiverDescription d) {
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(d.getClassName(), true, application.getClassLoader()).newInstance();
            IntentFilter filter = new IntentFilter();
            for (String code : d.getMsgCode()) {
                filter.addAction(code);
            }
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(TAG, bundleName + ": receiver " + d.getClassName() + " not held: " + e);
        }
    }

    /** Nothing is saved across processes in quinoxless mode. */
    public void restoreState() {
    }

    /** Reports app start and end to the analytics logger. */
    public void postInit() {
        ProcessFgBgWatcher.getInstance().registerCallback(new MPFgBgCallback());
    }
}
