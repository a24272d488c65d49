/*
 * Runs the one-time startup of the framework for the host Application: init stores the application
 * and parameters, then setup walks a fixed sequence of steps and finally invokes the user
 * callback. Optional pieces (logging, monitor, device info, the Tianyan meta class) are reached by
 * reflection, and a failure in any of them is only logged, so startup goes on. The launcher agent
 * lifecycle runs only in the main or lite process; other processes skip it. Each stage logs
 * elapsed milliseconds under the MP_INIT tag.
 */
package com.mpaas.core.impl;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.mpaas.core.process.ProcessInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.mpaas.core.MPInitParam;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class MPInit {

    private static volatile MPInit instance;

    private Application application;

    private static volatile MPInitParam mpInitParam;

    private static boolean constructed = false;

    /**
     * Together with initialized, this makes init return early while a call is under way;
     * initialized is never cleared, so once setup has finished any later init, even with other
     * params, is ignored.
     */
    private static AtomicBoolean initializing = new AtomicBoolean(false);

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private MPInit() {
        constructed = true;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock stops two threads from each constructing one.
     */
    public static MPInit getInstance() {

        if (instance == null) {

            synchronized (MPInit.class) {

                if (instance == null) {
                    instance = new MPInit();
                }
            }

        }

        return instance;
    }

    public void init(Application application, MPInitParam params) {

        // A skipped call leaves the stored application and params untouched, so a second caller's
        // callback is never invoked.
        if (initializing.get() || initialized.get()) {
            return;
        }

        initializing.set(true);

        this.application = application;
        // mpInitParam is static, so this replaces anything set earlier through setMPInitParam.
        this.mpInitParam = params;

        setup();

        initialized.set(true);
        initializing.set(false);
    }

    public static synchronized MPInitParam getMPInitParam() {
        return mpInitParam;
    }

    public static synchronized void setMPInitParam(MPInitParam param) {
        mpInitParam = param;
    }

    public boolean hasInit() {
        return initialized.get();
    }

    private void setup() {

        long start = System.currentTimeMillis();
        Log.d("MP_INIT", "start: " + start);
        QuinoxlessFramework.setQuinoxlessMode(application);
        ProcessInfo processInfo = new ProcessInfo(application);
        // The service list is read only in the main process, so in every other process
        // MPInfo.hasComponent returns false for all names.
        if (processInfo.isMainProcess()) {
            initSpiServices();
        }

        setupLogging();
        long setupLogging = System.currentTimeMillis();
        Log.d("MP_INIT", "setupLogging: " + setupLogging + ", cost: " + (setupLogging - start));

        preloadDeviceInfo();
        setupMonitor();
        setupTianyan();

        long setupOther = System.currentTimeMillis();
        Log.d("MP_INIT", "setupOther: " + setupOther + ", cost: " + (setupOther - setupLogging));

        // 判断是否为主进程/蓝藻进程
        if (processInfo.isMainProcess() || processInfo.isLiteProcess()) {
            // The constructed agent is not stored here; later steps reach it through
            // LauncherApplicationAgent.getInstance().
            QuinoxlessBundleContext bundleContext = new QuinoxlessBundleContext(application);
            // 初始化MicroApplicationContext，供其他地方获取
            new LauncherApplicationAgent(application, bundleContext);

            long newAgent = System.currentTimeMillis();
            // Measured from the setupLogging timestamp, so this cost also includes the device
            // info, monitor and Tianyan steps.
            Log.d("MP_INIT", "newAgent: " + newAgent + ", cost: " + (newAgent - setupLogging));

            initLocale(application);
            // The agent lifecycle is driven in a fixed order: preInit, init, postLoad,
            // loadServices, restoreState, postInit, then the two pipelines; the saved locale is
            // restored before any of them.
            LauncherApplicationAgent.getInstance().preInit();
            LauncherApplicationAgent.getInstance().init();

            long agentInit = System.currentTimeMillis();
            Log.d("MP_INIT", "agentInit: " + agentInit + ", cost: " + (agentInit - newAgent));

            LauncherApplicationAgent.getInstance().postLoad();
            LauncherApplicationAgent.getInstance().loadServices();

            long agentLoad = System.currentTimeMillis();
            Log.d("MP_INIT", "agentLoad: " + agentLoad + ", cost: " + (agentLoad - agentInit));

            LauncherApplicationAgent.getInstance().restoreState();
            LauncherApplicationAgent.getInstance().postInit();

            long agentPost = System.currentTimeMillis();
            Log.d("MP_INIT", "agentPost: " + agentPost + ", cost: " + (agentPost - agentLoad));

            LauncherApplicationAgent.getInstance().getMicroApplicationContext().setStartActivityContext(application);

            // 第二启动管道，由框架触发
            ActivityHelper.startFrameworkSecondPipeLine();

            ActivityHelper.startClientStartedPipeline();
            long pipelineDone = System.currentTimeMillis();
            Log.d("MP_INIT", "pipelineDone: " + pipelineDone + ", cost: " + (pipelineDone - agentPost));

            // Measured from setupOther, so this is the total for the whole agent block, not only
            // the pipeline stage.
            long setupAgent = System.currentTimeMillis();
            Log.d("MP_INIT", "setupAgent: " + setupAgent + ", cost: " + (setupAgent - setupOther));
        }
        long end = System.currentTimeMillis();
        Log.d("MP_INIT", "setupAll: " + end + ", all cost: " + (end - start));
        //初始化完毕，回调给用户
        if (mpInitParam != null && mpInitParam.getCallback() != null) {
            // Runs on the thread that called init, after every step above, in any process type;
            // skipped when params or the callback is null.
            mpInitParam.getCallback().onInit();
        }
    }

    private void initSpiServices() {
        long start = SystemClock.elapsedRealtime();
        // Timed with elapsedRealtime, unlike the wall-clock timestamps used in setup.
        MPInfo.initSpi(application);
        Log.d("MP_INIT", "init spi cost: " + (SystemClock.elapsedRealtime() - start));
    }

    private void setupLogging() {
        try {
            // LoggerFactory is loaded through the application's class loader and its static
            // initQuinoxless(Context) invoked reflectively; afterwards the mode string is "aar"
            // when MPInfo finds its marker class, otherwise "inside".
            Class<?> loggerFactoryClass = application.getClassLoader().loadClass("com.alipay.mobile.common.logging.api.LoggerFactory");
            Method initQuinoxlessMethod = loggerFactoryClass.getDeclaredMethod("initQuinoxless", Context.class);
            initQuinoxlessMethod.invoke(null, application);
            //设置mpaasMode
            if (MPInfo.isAarMode()) {
                LoggerFactory.getLogContext().setMpaasMode("aar");
            } else {
                LoggerFactory.getLogContext().setMpaasMode("inside");
            }
            LoggerFactory.getTraceLogger().debug("MP_INIT", "mpaas access_mode" + LoggerFactory.getLogContext().getMpaasMode());
            TraceLogger.d("MP_INIT", "Init MonitorLogger: " + MonitorLogger.class.getName());
            MonitorLogger.init();
        } catch (Throwable e) {
            TraceLogger.w("MP_INIT", e);
        }
    }

    /**
     * 初始化 ClientMonitor
     */
    private void setupMonitor() {
        long startTime = System.currentTimeMillis();
        try {
            Class<?> clientMonitor = getClass().getClassLoader().loadClass("com.alipay.mobile.monitor.api.ClientMonitor");
            Method createInstanceMethod = clientMonitor.getDeclaredMethod("createInstance", Context.class);
            // setAccessible lets a non-public createInstance be invoked; the class comes from this
            // class's own loader, not the application's.
            createInstanceMethod.setAccessible(true);
            createInstanceMethod.invoke(null, application);
        } catch (Throwable e) {
            TraceLogger.w("MP_INIT", e);
        }
        long endTime = System.currentTimeMillis();
        TraceLogger.i("MP_INIT", "setupMonitor cost: " + (endTime - startTime));
    }

    private void preloadDeviceInfo() {
        try {
            Class deviceInfoClass = Class.forName("com.alipay.mobile.common.info.DeviceInfo");
            Method method = deviceInfoClass.getDeclaredMethod("createInstance", Context.class);
            // Passes the application's base context, not the Application itself.
            method.invoke(null, application.getBaseContext());
        } catch (Throwable e) {
            TraceLogger.w("MP_INIT", "preload device info failed.", e);
        }
    }

    /**
     * init locale
     */
    private static void initLocale(Application application) {
        try {
            LocaleHelper.getInstance().initSavedLocale(application);
        } catch (Exception e) {
            TraceLogger.w("MP_INIT", e);
        }
    }

    private static void setupTianyan() {
        // Only construction matters; the new instance is discarded, and a failure is logged with a
        // fixed message that leaves out the exception.
        try {
            // 加载天眼 MetaInfo
            Class.forName("com.alipay.android.phone.mobilesdk.tianyanadapter.MetaInfo").newInstance();
        } catch (Throwable e) {
            TraceLogger.w("MP_INIT", "setup tianyan failed.");
        }
    }
}
