/*
 * Each test runs Robolectric with a fresh loopback file server over a temporary "served" folder,
 * and release chains legality check, download, bundle processing and result handling in that
 * order. The main test installs old bundles, releases a whole-file update, then a diff update with
 * a rollback, and checks bundle versions, merged contents, fetched URLs, the local broadcast,
 * callback events and the log context. The other tests cover a download whose MD5 does not match
 * and coverage logging that repeats only after a reset. requested and events collect what the
 * server thread and the callback see across these steps.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.monitor.SceneCoverage;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RequestInfo;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist.MonitorCoverage;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist.CheckLegal;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist.HandleResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleRequestParameter;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download.ResourceFetcher;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Release answers processed as the framework's release run does it: legality check, download (whole
 * or as a diff merged onto the installed bundle) from a loopback file server, bundle manager update
 * with its local broadcast, and the result bookkeeping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class DynamicReleaseTest {

    /**
     * Fresh folder per test, removed afterwards by the rule.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Synchronized because the server handler appends from its own thread while the test thread
     * reads.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private LauncherApplication app;
    private File served;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // Logger setup comes first, before any code under test logs or reads the log context.
        LoggerFactory.initQuinoxless(app);
        served = tmp.newFolder("served");
        // A new server per test; tearDown stops it so ports and threads do not leak between tests.
        server = BundleFixtures.fileServer(served, requested);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * name must be a plain file name, because the server resolves it directly under served; the
     * URL embeds the port the server actually got.
     */
    private String serve(String name, byte[] content) throws IOException {
        Files.write(new File(served, name).toPath(), content);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private static DynamicResourceItem item(String resId, String resVersion, int resStatus) {
        DynamicResourceItem item = new DynamicResourceItem();
        item.resId = resId;
        item.resVersion = resVersion;
        item.resStatus = resStatus;
        return item;
    }

    /**
     * success and bizType BUNDLE are fixed here; version is the release number that later shows up
     * in file paths and the log context.
     */
    private static DynamicResourceInfo answer(String version, DynamicResourceItem... items) {
        DynamicResourceInfo info = new DynamicResourceInfo();
        info.success = true;
        info.bizType = DynamicResourceBizType.BUNDLE;
        info.version = version;
        info.item = new ArrayList<DynamicResourceItem>(Arrays.asList(items));
        return info;
    }

    /**
     * Events are stored as strings such as "post:demo:true" so tests can assert order, e.g. that
     * "finish:false" comes last; progress updates are left out.
     */
    private final IDynamicReleaseCallback callback = new IDynamicReleaseCallback() {
        public void onFinish(boolean needRestart) { events.add("finish:" + needRestart); }
        public void onError(int code, String msg) { events.add("error:" + code); }
        public void onDownloadCancelled(String resId, boolean isDiff) { events.add("cancelled:" + resId); }
        public void onPreDownload(String resId, boolean isDiff) { events.add("pre:" + resId + ":" + isDiff); }
        public void onPostDownload(String resId, boolean isDiff) { events.add("post:" + resId + ":" + isDiff); }
        public void onDownloadProgressUpdate(String resId, double percent, boolean isDiff) { }
        public void onDownloadFailed(String resId, int code, String msg, boolean isDiff) { events.add("failed:" + resId); }
    };

    /** One release run over an answer: check, fetch the items to apply, apply and roll back, record. */
    private boolean release(DynamicResourceInfo info) {
        // An answer refused here stops the run before any download.
        if (!new CheckLegal().checkLegal(app, info)) {
            return false;
        }
        List<DynamicResourceItem> toApply = new ArrayList<DynamicResourceItem>();
        List<DynamicReleaseEntity> rollback = new ArrayList<DynamicReleaseEntity>();
        for (DynamicResourceItem item : info.item) {
            // Status 1 means apply; any other value, 0 in these tests, means roll back.
            if (item.resStatus == 1) {
                toApply.add(item);
            } else {
                rollback.add(new DynamicReleaseEntity(info.version, item.resId, item.resVersion, item.resType, item.issueDesc, null));
            }
        }
        // Returns one entity per item that was downloaded and verified; on a wrong MD5 the test
        // below gets an empty list.
        List<DynamicReleaseEntity> apply = new ResourceFetcher(app).downloadItems(info, toApply, new RequestInfo(), 0, 3, callback);
        // Any failed download ends the run before processing, so no bundle is changed for a partly
        // downloaded answer.
        if (apply.size() != toApply.size()) {
            return false;
        }
        DynamicReleaseProcessResult result = new BundleProcessor(app).process(rollback, apply);
        // The run's result is whatever handleProcessResult returns, after it has also fired the
        // callback.
        return new HandleResult().handleProcessResult(app, result, info.bizType.name(), info.version, rollback, apply, callback);
    }

    /**
     * Each call needs its own file name because the jar stays in tmp's root, whose path is what
     * the bundle manager is given.
     */
    private void install(String name, byte[] content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), content);
        app.getBundleManager().updateBundles(Collections.singletonList(file.getAbsolutePath()), new ArrayList<String>(),
                new HashSet<String>(), false, false, new android.os.Bundle());
    }

    @Test
    public void releaseAppliesDiffAndRollsBackOverTheFileServer() throws Exception {
        // The host as installed: its APK and its native library directory.
        File hostApk = new File(tmp.getRoot(), "host.apk");
        Files.write(hostApk.toPath(), BundleFixtures.zip("assets/host.txt", BundleFixtures.bytes("host")));
        // Points the app at an APK and a library folder that actually exist under tmp.
        app.getApplicationInfo().sourceDir = hostApk.getAbsolutePath();
        app.getApplicationInfo().nativeLibraryDir = tmp.newFolder("lib").getAbsolutePath();
        // demo 1 is oldBundle, the exact base that the patch of release 101 is computed against.
        install("demo-1.jar", BundleFixtures.oldBundle(tmp.getRoot()));
        install("other-1.jar", BundleFixtures.simpleBundle("other", "1", "other one"));

        // The release query lists the installed bundles.
        DynamicResourceParam param = new BundleRequestParameter(app).getRequestParam();
        Map<String, String> listed = new HashMap<String, String>();
        // The request lists installed bundles by id and version, e.g. demo -> 1.
        for (DynamicResourceIdv idv : param.dynamicResourceIdv) {
            listed.put(idv.resId, idv.resVersion);
        }
        assertEquals(DynamicResourceBizType.BUNDLE, param.bizType);
        assertEquals("1", listed.get("demo"));
        assertEquals("1", listed.get("other"));

        // Release 100 updates "other" to version 2 from the whole file.
        byte[] other2 = BundleFixtures.simpleBundle("other", "2", "other two");
        DynamicResourceItem otherItem = item("other", "2", 1);
        // Only a whole file is offered, with a matching MD5, so release 100 installs other 2 from
        // it.
        otherItem.fileUrl = serve("other@2.jar", other2);
        otherItem.fileMD5 = BundleFixtures.md5(other2);
        assertTrue(release(answer("100", otherItem)));
        assertEquals("2", new com.alipay.mobile.quinox.bundle.BundleManager(app).getBundles().get("other").getVersion());

        // Release 101 updates "demo" through a diff and rolls "other" back.
        final List<Intent> broadcasts = new ArrayList<Intent>();
        // Registered only now, so the single broadcast counted later belongs to release 101 alone.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.alipay.mobile.dynamicrelease.bundle.update"));
        byte[] patch = BundleFixtures.patch();
        DynamicResourceItem demoItem = item("demo", "2", 1);
        // diffFileSize is the exact patch length; this diff is what the run is expected to fetch.
        demoItem.diffUrl = serve("demo@2_diff.jar", patch);
        demoItem.diffMD5 = BundleFixtures.md5(patch);
        demoItem.diffFileSize = patch.length;
        // The full file is empty bytes with its own correct MD5; the later check that it was never
        // requested shows the diff path was taken.
        demoItem.fileUrl = serve("demo@2.jar", new byte[0]);
        demoItem.fileMD5 = BundleFixtures.md5(new byte[0]);
        // The second item rolls back other 2, the version applied by release 100.
        assertTrue(release(answer("101", demoItem, item("other", "2", 0))));
        // Runs tasks queued on the main looper, so any broadcast posted there has arrived before
        // it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Bundle> bundles = new com.alipay.mobile.quinox.bundle.BundleManager(app).getBundles();
        assertEquals("2", bundles.get("demo").getVersion());
        // Flattens the merged jar on disk and compares every entry, nested ones included, with
        // EXPECTED.
        assertEquals(BundleFixtures.EXPECTED, BundleFixtures.contents(Files.readAllBytes(new File(bundles.get("demo").getLocation()).toPath())));
        assertEquals("1", bundles.get("other").getVersion());
        assertTrue(requested.contains("demo@2_diff.jar"));
        assertFalse(requested.contains("demo@2.jar"));
        assertEquals(1, broadcasts.size());
        assertEquals(Arrays.asList("demo"), broadcasts.get(0).getStringArrayListExtra("applyBundles"));
        assertEquals(Arrays.asList("other"), broadcasts.get(0).getStringArrayListExtra("rollbackBundles"));
        // The log context carries the release number of the last processed answer.
        assertEquals("101", LoggerFactory.getLogContext().getBundleVersion());
        assertTrue(events.contains("post:demo:true"));
        assertEquals("finish:false", events.get(events.size() - 1));

        // "other" 2 is no longer applied, so rolling it back again is refused.
        assertFalse(new CheckLegal().checkLegal(app, answer("102", item("other", "2", 0))));
    }

    @Test
    public void downloadWithWrongMd5IsRefused() throws Exception {
        DynamicResourceItem item = item("other", "2", 1);
        item.fileUrl = serve("other@2.jar", BundleFixtures.simpleBundle("other", "2", "other two"));
        // The MD5 of different text, so the download completes but verification fails.
        item.fileMD5 = BundleFixtures.md5(BundleFixtures.bytes("something else"));
        DynamicResourceInfo info = answer("100", item);
        // The answer itself is legal; the refusal has to come from the download step.
        assertTrue(new CheckLegal().checkLegal(app, info));

        List<DynamicReleaseEntity> entities = new ResourceFetcher(app).downloadItems(info, info.item, new RequestInfo(), 0, 3, callback);

        assertTrue(entities.isEmpty());
        assertTrue(requested.contains("other@2.jar"));
        // Nothing is left at the path built from release version and "resId@resVersion".
        assertFalse(new File(app.getFilesDir(), "bundle/100/other@2.jar").exists());
        // The failure increments a counter in the DynamicReleaseRetry preferences, keyed by "0@"
        // plus the URL, from 0 to 1.
        assertEquals(1, app.getSharedPreferences("DynamicReleaseRetry", Context.MODE_PRIVATE).getInt("0@" + item.fileUrl, 0));
    }

    @Test
    public void coverageIsLoggedOncePerDayAndBundle() throws Exception {
        install("demo-1.jar", BundleFixtures.simpleBundle("demo", "1", "demo one"));
        // Marks demo 1 as processed in release 100, giving coverage an applied bundle to report.
        DynamicReleaseDatabaseHelper.getInstance(app).updateDynamicResourceItemProcessed("BUNDLE", "100",
                null, Collections.singletonList(new DynamicReleaseEntity("100", "demo", "1", null, null, null)), new HashSet<String>());
        SceneCoverage sceneCoverage = new SceneCoverage();

        // Two global writes in a row give only one log line.
        MonitorCoverage.writeLog(app, false);
        MonitorCoverage.writeLog(app, false);
        // The second identical check adds nothing; after reset the same check logs again, giving
        // two scene lines.
        sceneCoverage.check("demo", "home");
        sceneCoverage.check("demo", "home");
        sceneCoverage.reset(Collections.singletonList("demo"));
        sceneCoverage.check("demo", "home");

        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BehavorLogger")) {
            logs.add(item.msg);
        }
        // Three lines: one global and two scene.
        assertEquals(3, logs.size());
        assertTrue(logs.get(0), logs.get(0).contains("userCaseID=global") && logs.get(0).contains("demo=1"));
        assertTrue(logs.get(1), logs.get(1).contains("userCaseID=scene") && logs.get(1).contains("param1=home param2=true") && logs.get(1).contains("demo=1"));
        // The scene line after reset is identical to the first one.
        assertEquals(logs.get(1), logs.get(2));
    }
}
