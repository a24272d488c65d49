/*
 * Boots the framework on a plain Application the way the launcher agent does, with upgrade
 * settings in the package metadata. The upgrade services point at a GatewayServer stub whose
 * UpgradeOperations module decides the version-check answer and whose file server hands out a
 * generated package. Each test publishes a release and drives one entry point: the about-page
 * check, the mPaaS check with a recording callback, the login check, a direct update, a silent
 * download or a pushed sync message. It then asserts on the dialogs, started intents, stored
 * counters and files that follow. These effects appear only after main-looper work, so the tests
 * poll through await.
 */
package com.alipay.mobile.android.security.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.service.UpgradeSilentManager;
import com.alipay.mobile.android.security.upgrade.service.impl.UpdateServicesImpl;
import com.alipay.mobile.android.security.upgrade.sync.UpgradeSyncManager;
import com.alipay.mobile.android.security.upgrade.util.MD5Util;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobile.upgrade.service.mpaas.impl.MPaaSCheckVersionServiceImpl;
import com.alipay.mobile.upgrade.service.normal.CheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import stubs.gateway.GatewayServer;
import stubs.gateway.UpgradeOperations;

/**
 * The upgrade service as the framework runs it (services found by interface name), against the
 * gateway stand-in's upgrade check and its file server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UpgradeServiceTest {
    /**
     * Guide memo that each release carries; the dialogs are expected to show it as their message.
     */
    private static final String MEMO = "修复了若干问题";
    /**
     * Name of the package in the file server's directory; download URLs end in /files/ plus this
     * name.
     */
    private static final String APK = "app-1.0.1.apk";

    private Application app;
    private MicroApplicationContext context;
    private GatewayServer gateway;
    private UpgradeOperations upgrade;
    private Activity activity;
    /**
     * Digest of the generated package, passed with each release so that a correct download matches
     * it and the stored file can be compared against it.
     */
    private String apkMd5;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots of the first test's data dir; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Robolectric's package info may carry no metaData bundle, so one is made before the
        // upgrade settings go in.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("upgrade_alert_pages", Activity.class.getName());
        // This biz name matches the one set on the sync message in the push test.
        info.metaData.putString("upgrade_sync_biz", "UPGRADE-SYNC");
        // The agent runs its start-up steps in this order, and services are looked up by interface
        // only after loadServices.
        LauncherApplicationAgent agent = new LauncherApplicationAgent(app, new QuinoxlessBundleContext(app));
        agent.preInit();
        agent.init();
        agent.postLoad();
        agent.loadServices();
        LoggerFactory.initQuinoxless(app);
        // The user id u1 matches the one passed to checkUpdate and the one set on the sync
        // message.
        LoggerFactory.getLogContext().setUserId("u1");
        context = agent.getMicroApplicationContext();

        File files = Files.createTempDirectory("upgrade-files").toFile();
        File apk = new File(files, APK);
        // 100000 null chars replaced by 'a' give a 100000-byte file in UTF-8.
        Files.write(apk.toPath(), new String(new char[100000]).replace('\0', 'a').getBytes("UTF-8"));
        apkMd5 = MD5Util.md5sum(apk.getPath());
        // Port 0 leaves the choice of port to the server, and the tests read the address back
        // through getBaseUrl.
        gateway = GatewayServer.start(0).useAsGateway();
        gateway.setFilesDir(files);
        upgrade = gateway.module(UpgradeOperations.class);
        // The stored time of the last upgrade dialog starts at zero in each test.
        UpdateUtils.setPopUpgradeDialogTime(0);
        // setup takes the activity through create, start and resume, so it can host the dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
        // The force-exit callback is set through a static setter, so it is cleared here to keep
        // one test's callback out of the next.
        MPaaSCheckVersionServiceImpl.setForceExitCallBack(null);
    }

    @Test
    public void aboutPageCheckShowsTheOfferedVersionAndKeepsTheAnswer() {
        upgrade.release("1.0.1", null, APK, apkMd5, MEMO);
        CheckVersionService service = (CheckVersionService) context.findServiceByInterface(CheckVersionService.class.getName());

        // The 1.0.1 release is expected to be offered as new, shown with the new-version title and
        // the memo.
        service.checkNewVersion(activity, null);

        AlertDialog dialog = await(this::upgradeDialog);
        assertEquals(app.getString(R.string.about_update_find_new_version), shadowOf(dialog).getTitle().toString());
        assertEquals(MEMO, shadowOf(dialog).getMessage().toString());
        upgrade.release("1.0.0.1", null, APK, apkMd5, MEMO);
        assertEquals(UpgradeConstants.HAS_NEW_VERSION, service.checkHasNewVersion());
    }

    @Test
    public void mpaasCheckReportsNoNewVersionToItsCallback() {
        upgrade.release("1.0.0.1", null, APK, apkMd5, MEMO);
        RecordingCallback callback = new RecordingCallback();
        MPaaSCheckVersionService service = (MPaaSCheckVersionService) context.findServiceByInterface(MPaaSCheckVersionService.class.getName());
        service.setMPaaSCheckCallBack(callback);

        service.checkNewVersion(activity);

        await(() -> callback.calls.contains("dealHasNoNewVersion 201"));
        assertEquals("startCheck", callback.calls.get(0));
    }

    @Test
    public void mpaasCheckOffersTheUpgradeAgainOnceTheConfiguredIntervalIsOver() throws Exception {
        upgrade.release("1.0.1", null, APK, apkMd5, MEMO);
        RecordingCallback callback = new RecordingCallback();
        MPaaSCheckVersionService service = (MPaaSCheckVersionService) context.findServiceByInterface(MPaaSCheckVersionService.class.getName());
        service.setMPaaSCheckCallBack(callback);

        service.checkNewVersion(activity);
        await(() -> callback.calls.contains("showUpgradeDialog 202 false"));
        // A few milliseconds pass so that the second check starts after the time recorded for the
        // first dialog.
        Thread.sleep(5);
        service.checkNewVersion(activity);

        // A second non-forced offer with status 202 must follow the first, with no onLimit
        // anywhere in the calls.
        await(() -> callback.calls.lastIndexOf("showUpgradeDialog 202 false") > callback.calls.indexOf("showUpgradeDialog 202 false"));
        assertFalse(callback.calls.toString(), callback.calls.toString().contains("onLimit"));
    }

    @Test
    public void loginCheckDownloadsThePackageAndHandsItToTheInstaller() {
        upgrade.release("1.0.1", null, APK, apkMd5, MEMO);
        List<Integer> progress = new CopyOnWriteArrayList<>();
        // Collects the progress values of local broadcasts whose status is downloading, to show
        // that the download reported progress.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if ("downloading".equals(intent.getStringExtra("status"))) {
                    progress.add(intent.getIntExtra("progress", 0));
                }
            }
        }, new IntentFilter("com.alipay.android.EXT_DOWNLOAD_EVENT_FILTER"));
        UpdateServices services = (UpdateServices) context.getExtServiceByInterface(UpdateServices.class.getName());

        services.checkUpdate("u1");
        AlertDialog dialog = await(this::upgradeDialog);
        assertEquals(MEMO, shadowOf(dialog).getMessage().toString());
        // The positive button starts the download, and the install intent follows when it ends.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package goes out through the app's FileProvider and is stored as mPaaS_Upgrade_ plus
        // the version; its digest must equal the served file's.
        assertEquals("com.weldano.ebschool.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/mPaaS_Upgrade_1.0.1.apk"));
        assertEquals(apkMd5, MD5Util.md5sum(UpdatePackageManager.getInstance().getUpgradeApkFilePath("1.0.1")));
        assertFalse(progress.isEmpty());
        // The main link recorder logs the dialog time in the normal update phase.
        assertTrue(ShadowLog.getLogsForTag("MainLinkRecorder").toString().contains("linkId:NORMAL_UPDATE phases:normalUpdate_Bombox_Time="));
    }

    @Test
    public void forcedUpgradeOffersNoLaterAndExitsAfterHandingOver() {
        // The second version argument, also 1.0.1, is what makes this release forced.
        upgrade.release("1.0.1", "1.0.1", APK, apkMd5, MEMO);
        AtomicReference<Boolean> exit = new AtomicReference<>();
        MPaaSCheckVersionServiceImpl.setForceExitCallBack(new UpgradeForceExitCallback() {
            @Override
            public boolean needForceExit(boolean forceExitApp, MicroApplicationContext c) {
                return true;
            }

            @Override
            public void doForceExit(boolean forceExitApp, MicroApplicationContext c) {
                exit.set(forceExitApp);
            }
        });
        UpdateServices services = (UpdateServices) context.getExtServiceByInterface(UpdateServices.class.getName());

        services.checkUpdate("u1");
        AlertDialog dialog = await(this::upgradeDialog);
        // A forced offer hides the negative button, so the upgrade cannot be put off.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(Intent.ACTION_VIEW, await(() -> shadowOf(app).getNextStartedActivity()).getAction());
        // After the installer starts, doForceExit is expected to be called with forceExitApp true.
        assertTrue(await(exit::get));
    }

    @Test
    public void packageWithWrongMd5IsDroppedCountedAndOfferedForRetry() {
        UpdateServices services = (UpdateServices) context.getExtServiceByInterface(UpdateServices.class.getName());

        // These 32 hex digits differ from the served file's digest, so the download completes but
        // fails the check.
        services.update(gateway.getBaseUrl() + "/files/" + APK, "0123456789abcdef0123456789abcdef", false, version("1.0.1"));

        AlertDialog retry = await(this::upgradeDialog);
        assertEquals(app.getString(R.string.retry_download_title), shadowOf(retry).getTitle().toString());
        // One failed digest check is counted, no installer is started, and the bad file is later
        // removed.
        assertEquals(1, SharePreferenceUtil.getDownloadMd5FailedCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        await(() -> !new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath("1.0.1")).exists());
    }

    @Test
    public void failedForcedDownloadIsCountedAndOffersOnlyRetry() {
        UpdateServices services = (UpdateServices) context.getExtServiceByInterface(UpdateServices.class.getName());

        // The file server has no missing.apk, so the download fails; forced is true here.
        services.update(gateway.getBaseUrl() + "/files/missing.apk", apkMd5, true, version("1.0.1"));

        AlertDialog retry = await(this::upgradeDialog);
        // Because the download is forced, the retry dialog offers only its retry button.
        assertEquals(app.getString(R.string.retry_download), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(retry.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertEquals(1, SharePreferenceUtil.getDownloadFailedCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void silentlyDownloadedPackageIsOfferedForInstall() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The silent download runs with a connected Wi-Fi network set as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String path = UpdatePackageManager.getInstance().getUpgradeApkFilePath("1.0.1");

        UpgradeSilentManager.startSilentDownload(gateway.getBaseUrl() + "/files/" + APK, "1.0.1", apkMd5);
        // Waits until the full file is on disk with the right digest and the silent download for
        // that URL and version has ended.
        await(() -> apkMd5.equals(MD5Util.md5sum(path)) && !UpgradeSilentManager.isSilentDownloading(gateway.getBaseUrl() + "/files/" + APK, "1.0.1"));
        upgrade.release("1.0.1", null, APK, apkMd5, MEMO);
        ((UpdateServices) context.getExtServiceByInterface(UpdateServices.class.getName())).checkUpdate("u1");

        AlertDialog dialog = await(this::upgradeDialog);
        // With the package already downloaded, the check offers it under the silent-update title,
        // and a click goes straight to the installer.
        assertEquals(app.getString(R.string.silent_update_find_new_version), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> shadowOf(app).getNextStartedActivity()).getData().getPath().endsWith("/mPaaS_Upgrade_1.0.1.apk"));
    }

    @Test
    public void pushedUpgradeRpcRunsTheCheckAndPromptsOnTheConfiguredSyncBiz() throws Exception {
        upgrade.release("1.0.1", null, APK, apkMd5, MEMO);
        new UpgradeSyncManager().registUpgradeSync();
        SyncMessage message = new SyncMessage();
        message.biz = "UPGRADE-SYNC";
        message.id = "m1";
        message.userId = "u1";
        // The payload nests JSON as text: msgData is an array of objects whose pl is a string, and
        // pl's data is itself a string with both wait values set to zero.
        JSONObject data = new JSONObject().put("delayTime", "0").put("maxRandomTime", "0");
        JSONObject pl = new JSONObject().put("type", "upgrade-rpc").put("data", data.toString());
        message.msgData = new JSONArray().put(new JSONObject().put("pl", pl.toString())).toString();

        // onMessageArrived returns true for this biz and runs the upgrade check, which leads to
        // the dialog.
        assertTrue(((LongLinkSyncService) context.findServiceByInterface(LongLinkSyncService.class.getName())).onMessageArrived(message));

        AlertDialog dialog = await(this::upgradeDialog);
        assertEquals(MEMO, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void updateRules() {
        UpdateUtils.setUpgradeTimeInterval(0);
        UpdateUtils.setPopUpgradeDialogTime(System.currentTimeMillis() - 100000);
        // With an interval of 0 the check reports true for a dialog shown 100000 ms ago; with 60
        // it reports false.
        assertTrue(UpdateUtils.isInUpgradeInterval());
        UpdateUtils.setUpgradeTimeInterval(60);
        assertFalse(UpdateUtils.isInUpgradeInterval());

        ClientUpgradeRes res = new ClientUpgradeRes();
        res.resultStatus = 202;
        res.downloadURL = "http://127.0.0.1/files/a.apk";
        res.guideMemo = MEMO;
        res.netType = "ALL";
        res.newestVersion = "1.0.1";
        res.upgradeVersion = "1.0.1";
        // A 202 answer without fullMd5 is rejected, and the same data passes once the digest is
        // set.
        assertFalse(UpdateUtils.checkRPCDataIsValid(res));
        res.fullMd5 = apkMd5;
        assertTrue(UpdateUtils.checkRPCDataIsValid(res));

        // The channel match ignores case: c2 is found in c1,C2 and c3 is not.
        assertTrue(UpdateServicesImpl.isHaveCurrentChannelId("c2", "c1,C2", ","));
        assertFalse(UpdateServicesImpl.isHaveCurrentChannelId("c3", "c1,C2", ","));
        // 10.2 and 10.2.0 compare as equal, and parts compare as numbers, so 10.10 ranks above
        // 10.9.
        assertEquals(0, SharePreferenceUtil.compareVersionIgnoreLength("10.2", "10.2.0"));
        assertTrue(SharePreferenceUtil.compareVersionIgnoreLength("10.10", "10.9") > 0);
    }

    /**
     * Extras for a direct update call, holding the target version under update_version.
     */
    private static Bundle version(String version) {
        Bundle bundle = new Bundle();
        bundle.putString("update_version", version);
        return bundle;
    }

    /** The newest upgrade or retry dialog on screen (progress dialogs left out). */
    private AlertDialog upgradeDialog() {
        // Dialogs are scanned from the newest. ProgressDialog extends AlertDialog, so it is
        // excluded by type, and dismissed dialogs are skipped through isShowing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Runs the main looper (its clock moving on) until the supplier gives a value other than null or false. */
    private static <T> T await(Supplier<T> supplier) {
        // The 30-second limit is wall-clock time. Each round moves the main looper's clock on by
        // 100 ms and runs what is due, then sleeps 20 ms of real time for work off the main
        // thread.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = supplier.get();
            // Boolean.FALSE counts as not ready, so the supplier may return either a condition or
            // an object.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    /**
     * Records each callback as a string with its status and force flag, so tests can search for
     * calls by text.
     */
    private static class RecordingCallback implements MPaaSCheckVersionService.MPaaSCheckCallBack {
        /**
         * A copy-on-write list lets await read the calls while more may still be added.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void isUpdating() {
            calls.add("isUpdating");
        }

        public void startCheck() {
            calls.add("startCheck");
        }

        public void dealHasNoNewVersion(Activity a, ClientUpgradeRes res) {
            calls.add("dealHasNoNewVersion " + (res == null ? null : res.resultStatus));
        }

        public void dealDataInValid(Activity a, ClientUpgradeRes res) {
            calls.add("dealDataInValid");
        }

        public void onException(Throwable e) {
            calls.add("onException " + e);
        }

        public void alreadyDownloaded(Activity a, ClientUpgradeRes res, boolean force) {
            calls.add("alreadyDownloaded " + res.resultStatus + " " + force);
        }

        public void showUpgradeDialog(Activity a, ClientUpgradeRes res, boolean force) {
            calls.add("showUpgradeDialog " + res.resultStatus + " " + force);
        }

        public void onLimit(Activity a, ClientUpgradeRes res, String msg) {
            calls.add("onLimit");
        }
    }
}
