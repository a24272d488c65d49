/*
 * Starts the framework with only preInit and registers an H5Service. It opens one page for a fixed
 * app id over a resumed host activity and fetches the resume-event plugin from that service. Tests
 * hold tasks on the plugin per app id and drive the host through pause and resume. A held task
 * runs on the first resume of its app's page and never again, and the tasks of an app whose page
 * was closed are dropped.
 */
package com.alipay.mobile.nebulaappproxy.tinypermission;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

// The framework is started here as MPInit starts it, on a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5PermissionResumeEventInterceptPluginTest {
    private static final String APP_ID = "2021000000000001";

    private H5Service h5Service;
    private MicroApplicationContext context;
    private ActivityController<Activity> host;
    private H5PermissionResumeEventInterceptPlugin plugin;
    /**
     * Counts runs of the task held for APP_ID; JUnit makes a new test instance for each test, so
     * every test starts at zero.
     */
    private final AtomicInteger runs = new AtomicInteger();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherApplicationAgent agent = new LauncherApplicationAgent(app, new QuinoxlessBundleContext(app));
        agent.preInit();
        context = agent.getMicroApplicationContext();
        context.registerService(H5Service.class.getName(), new H5Service());
        h5Service = (H5Service) context.findServiceByInterface(H5Service.class.getName());
        host = Robolectric.buildActivity(Activity.class).setup();
        // The plugin is taken from the service by its class name.
        plugin = (H5PermissionResumeEventInterceptPlugin) h5Service.getPlugin(H5PermissionResumeEventInterceptPlugin.class.getName());
        startPage(APP_ID);
    }

    private void startPage(String appId) {
        Bundle params = new Bundle();
        params.putString("appId", appId);
        // Opens the page under the top running app, with the app id passed in the bundle.
        h5Service.startPage(context.findTopRunningApp(), new H5Bundle(params));
    }

    @Test
    public void heldTaskRunsOnceWhenItsAppsPageResumes() {
        AtomicInteger otherRuns = new AtomicInteger();
        plugin.addPendingTask(APP_ID, runs::incrementAndGet);
        // No page is open for this app id, so its task must stay unrun.
        plugin.addPendingTask("2021000000000002", otherRuns::incrementAndGet);

        host.pause().resume();
        // The second resume shows that a task runs at most once.
        host.pause().resume();

        assertEquals(1, runs.get());
        assertEquals(0, otherRuns.get());
    }

    @Test
    public void closingThePageDropsItsAppsTasks() {
        plugin.addPendingTask(APP_ID, runs::incrementAndGet);

        // Closing the page and opening a new one for the same app id drops the held task, so the
        // later resume runs nothing.
        h5Service.getTopH5Page().exitPage();
        startPage(APP_ID);
        host.pause().resume();

        assertEquals(0, runs.get());
    }
}
