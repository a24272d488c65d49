/*
 * Checks the server for a newer client build, keeps the first non-null answer in memory, and turns
 * it into a result code or an upgrade dialog. checkNewVersion runs the check on a background
 * executor. It shows and later dismisses a progress dialog, and it screens the answer in order:
 * result status, allowed network, then data validity. Valid answers are pushed to UpdateServices'
 * silent-upgrade cache. A dialog is then posted to the main thread, chosen by the local package
 * state. checkHasNewVersion and getClientUpgradeRes share the same cached response, so at most one
 * successful RPC is made per instance.
 */
package com.alipay.mobile.upgrade.service.normal.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.mobile.android.security.upgrade.R;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.log.mainlink.MainLinkRecorder;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.util.ResourcesUtil;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.utils.SdkVersionUtil;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.upgrade.service.CheckNewVersionBiz;
import com.alipay.mobile.upgrade.service.normal.CheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.util.HashMap;
import java.util.Map;

public class CheckVersionServiceImpl implements CheckVersionService {
    protected static final String TAG = "CheckVersionServiceImpl";

    /**
     * The shared cache for all three public entry points. It is volatile so a value written by the
     * executor thread is seen by the main-thread Runnable and by other callers. It is filled only
     * while it is null, so a failed or null RPC is retried on the next call, and a non-null answer
     * is reused for the life of the object.
     */
    private volatile ClientUpgradeRes mClientUpgradeRes = null;

    @Override
    public void checkNewVersion(final Activity activity, final Drawable upgradeIcon) {
        // The service lookups and the RPC must not run on the caller's (usually UI) thread, so the
        // whole check is handed to the NORMAL executor.
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(UpdateServices
                            .class.getName());

                    // The method returns before the progress dialog is shown, so nothing needs
                    // dismissing on this path.
                    if (updateServices == null) {
                        LoggerFactory.getTraceLogger().debug(TAG, "updateServices is null");

                        return;
                    }

                    // A download already in progress stops a second check, and the user gets a
                    // toast instead of a dialog.
                    if (updateServices.isUpdating()) {
                        LauncherApplicationAgent.getInstance().getMicroApplicationContext().Toast(ResourcesUtil.getString(R.string.alipay_downloading_new_app), Toast
                                .LENGTH_LONG);
                        return;
                    }

                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().showProgressDialog(ResourcesUtil.getString(R.string.about_check_new_app));

                    // The RPC runs only when no earlier answer is cached. A cached response from
                    // checkHasNewVersion or getClientUpgradeRes is reused here without asking the
                    // server again.
                    if (mClientUpgradeRes == null) {
                        LoggerFactory.getTraceLogger().debug(TAG, "升级Rpc请求");
                        CheckNewVersionBiz checkVersionBiz = new CheckNewVersionBiz();
                        mClientUpgradeRes = checkVersionBiz.checkNewVersion();
                    }

                    // 没有新版本直接返回
                    if (!hasNewVersion(mClientUpgradeRes) || !UpdateUtils.checkNetWorkCondition(mClientUpgradeRes.netType)) {
                        // Status 201 gets the "already latest" toast. Any other status, including
                        // a new-version status such as 203 that failed the network-type check,
                        // falls through to the data-error toast in dealHasNoNewVersion.
                        dealHasNoNewVersion();
                        return;
                    }

                    // Validity is checked only after a new version is confirmed, so a 201 answer
                    // is never judged as invalid data.
                    if (!UpdateUtils.checkRPCDataIsValid(mClientUpgradeRes)) {
                        dealDataInValid();
                        return;
                    }

                    // The silent-upgrade cache must be updated before the dialog is posted,
                    // because the dialog logic reads the same response.
                    updateSilentUpgradeInfo();
                    dealHasNewVersion(activity, upgradeIcon);
                } catch (Throwable tr) {
                    // Any failure after the progress dialog appeared would otherwise leave it on
                    // screen. The dialog is dismissed here even when it was never shown.
                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
                    LoggerFactory.getTraceLogger().error(TAG, "checkNewVersion() 异常", tr);
                }
            }
        });
    }

    /**
     * Returns HAS_NO_NEW_VERSION by default. It returns HAS_NEW_VERSION only for a new-version
     * status on an allowed network with valid data, and HAS_SOME_ERROR for invalid data or any
     * thrown error. A null response or status 201 stays HAS_NO_NEW_VERSION. No UI is touched, so
     * callers may use it off the main thread.
     */
    @Override
    public int checkHasNewVersion() {
        int curStatus = UpgradeConstants.HAS_NO_NEW_VERSION;
        try {
            if (mClientUpgradeRes == null) {
                LoggerFactory.getTraceLogger().debug(TAG, "getClientUpgradeRes() Rpc请求");
                CheckNewVersionBiz checkNewVersionBiz = new CheckNewVersionBiz();
                mClientUpgradeRes = checkNewVersionBiz.checkNewVersion();
                LoggerFactory.getTraceLogger().debug(TAG, mClientUpgradeRes == null ? "返回结果为空" : "返回的状态：" + mClientUpgradeRes.resultStatus);
            }
            if (hasNewVersion(mClientUpgradeRes) && UpdateUtils.checkNetWorkCondition(mClientUpgradeRes.netType)) {
                if (UpdateUtils.checkRPCDataIsValid(mClientUpgradeRes)) {
                    curStatus = UpgradeConstants.HAS_NEW_VERSION;
                    // The silent cache is refreshed only on the HAS_NEW_VERSION path, the same as
                    // in checkNewVersion.
                    updateSilentUpgradeInfo();
                } else {
                    curStatus = UpgradeConstants.HAS_SOME_ERROR;
                }
            }
        } catch (RpcException e) {
            // RpcException and other throwables give the same status and differ only in the log
            // message.
            curStatus = UpgradeConstants.HAS_SOME_ERROR;
            LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 升级rpc请求异常", e);
        } catch (Throwable tr) {
            curStatus = UpgradeConstants.HAS_SOME_ERROR;
            LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 其他异常", tr);
        }
        return curStatus;
    }

    /**
     * Lazy getter over the shared cache. Exceptions are logged and swallowed, so a failed RPC
     * returns null and leaves the field null, and the next call tries again.
     */
    @Override
    public ClientUpgradeRes getClientUpgradeRes() {
        if (mClientUpgradeRes == null) {
            try {
                LoggerFactory.getTraceLogger().debug(TAG, "getClientUpgradeRes() Rpc请求");
                CheckNewVersionBiz checkVersionBiz = new CheckNewVersionBiz();
                mClientUpgradeRes = checkVersionBiz.checkNewVersion();
            } catch (RpcException e) {
                LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 升级rpc请求异常", e);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error(TAG, "getClientUpgradeRes() 其他异常", tr);
            }

        }
        return mClientUpgradeRes;
    }

    /**
     * 更新静默升级内存中信息
     */
    private void updateSilentUpgradeInfo() {
        // The UpdateServices lookup is repeated on every call and may return null. In that case,
        // or with no cached response, nothing is cached.
        UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(UpdateServices
                .class.getName());
        if (updateServices != null && mClientUpgradeRes != null) {
            updateServices.updateUpgradeInfoCacheForSilent(mClientUpgradeRes);
        }
    }

    /**
     * 判断是否有新版本
     */
    private boolean hasNewVersion(ClientUpgradeRes response) {
        // A response counts as a new version only for status 202, 203, 204 or 206. For example,
        // 201 or a null response gives false, and 204 gives true.
        boolean curBoolean = false;

        if (response != null) {
            if (response.resultStatus == 202 ||
                    response.resultStatus == 203 ||
                    response.resultStatus == 204 ||
                    response.resultStatus == 206) {
                curBoolean = true;
            }
        }

        LoggerFactory.getTraceLogger().debug(TAG, "hasNewVersion() " + curBoolean);

        return curBoolean;
    }

    /**
     * 处理数据不合法
     */
    private void dealDataInValid() {
        // Shared failure path: it writes a monitor record, shows the data-error toast, and
        // dismisses the progress dialog that checkNewVersion opened.
        LoggerUtils.writeUpdateMonitorLog("RPC-UPGRADE-DATA", "ABOUT-RPC-RES-KEY-DATA-NULL", "160526-04", "", "");
        LoggerFactory.getTraceLogger().debug(TAG, "关于页面task升级关键数据不合法，不弹框");
        String dataErrorTip = ResourcesUtil.getString(R.string.about_serve_system_business);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().Toast(dataErrorTip, Toast.LENGTH_LONG);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
    }

    /**
     * 提示没有出现新版本
     */
    private void dealHasNoNewVersion() {
        // 201表示最新版本
        if (mClientUpgradeRes != null && mClientUpgradeRes.resultStatus == 201) {
            // The toast is shown before the progress dialog is dismissed. Both branches end with
            // the progress dialog closed.
            String newClientTip = ResourcesUtil.getString(R.string.about_is_new_client);
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().Toast(newClientTip, Toast.LENGTH_LONG);
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
        } else {
            // This branch is reached by a null response, by statuses other than 201 that are not
            // new-version codes, and by new-version statuses rejected by the network check.
            dealDataInValid();
            LoggerFactory.getTraceLogger().debug(TAG, "dealHasNoNewVersion(),response is null or resultstatus less than 0");
        }
    }

    /**
     * 处理有新版本的逻辑
     *
     * @param activity 上下文，主要用来弹框
     * @param icon     图标资源
     */
    private void dealHasNewVersion(final Activity activity, final Drawable icon) {
        // The package state is read on the worker thread, before posting, so the main thread only
        // branches on the captured int.
        final int upgradePackageState = UpdateUtils.checkUpgradePackageState(mClientUpgradeRes);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is re-read on the main thread and must not be null. Only a non-null
                // answer from a successful check gets here.
                if (mClientUpgradeRes == null) {
                    return;
                }
                // The target version is saved even when the activity is gone and no dialog can be
                // shown.
                SharePreferenceUtil.setUpgradeVersion(mClientUpgradeRes.upgradeVersion);
                if (activity == null || activity.isFinishing()) {
                    LoggerFactory.getTraceLogger().info(TAG, "activity is null or activity is finishing");
                    return;
                }
                // State 1 shows no dialog at all, state 2 shows the install prompt for an
                // already-present package, and any other value shows the download prompt.
                if (1 == upgradePackageState) {
                    LoggerFactory.getTraceLogger().info(TAG, "不弹任何框 ");
                } else if (2 == upgradePackageState) {
                    showSilentDialog(mClientUpgradeRes, activity, icon);
                } else {
                    showNormalDialog(mClientUpgradeRes, activity, icon);
                }
            }
        });
        // The progress dialog is dismissed right after posting. It can therefore close before the
        // upgrade dialog appears on the main thread.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
    }

    /**
     * 显示普通对话框
     *
     * @param response 服务器返回对象
     * @param activity 弹框柄
     */
    protected void showNormalDialog(final ClientUpgradeRes response, final Activity activity, final Drawable
            icon) {
        // Builds the download-prompt texts. An empty guideMemo becomes an empty message instead of
        // null.
        String title = ResourcesUtil.getString(R.string.about_update_find_new_version);
        String guideMemo = response.guideMemo;
        String msg = "";
        if (!TextUtils.isEmpty(guideMemo)) {
            // The regex \\n matches the two characters backslash and n, so a memo holding
            // "line1\nline2" as literal text becomes two real lines.
            msg = guideMemo.replaceAll("\\\\n", "\n");
        }
        String positive = ResourcesUtil.getString(R.string.about_update_now);
        String negative = ResourcesUtil.getString(R.string.about_update_next_time_to_choice);

        updateNormalAlertDialog(activity, response, title, msg, positive, negative, icon);
    }

    /**
     * 弹出静默升级询问框
     *
     * @param response 服务器返回对象
     * @param activity 弹框柄
     */
    protected void showSilentDialog(ClientUpgradeRes response, Activity activity, Drawable icon) {
        // Unlike the normal dialog, the title is read from the activity's resources rather than
        // through ResourcesUtil.
        String title;
        title = activity.getResources().getString(R.string.about_silent_update_find_new_version);
        String msg = response.guideMemo;
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        } else {
            // Same literal backslash-n to newline conversion as in showNormalDialog, so server
            // text with escaped breaks renders as separate lines.
            msg = msg.replaceAll("\\\\n", "\n");
        }
        String positive = ResourcesUtil.getString(R.string.silent_update_install);
        String negative = ResourcesUtil.getString(R.string.silent_update_next_time);

        updateSilentAlertDialog(activity, response, title, msg, positive, negative, icon);
    }

    /**
     * 弹出静默升级安装框
     */
    private void updateSilentAlertDialog(final Activity activity, final ClientUpgradeRes result,
                                         String title, String msg, String positive, String negative, final Drawable icon) {
        try {
            // The SDK version and the resultStatus map are built once and shared by the show,
            // confirm and cancel behavior logs. For example, status 206 is logged as the string
            // "206".
            String sdkVersion = SdkVersionUtil.getVersion("com.alipay.mobile.android.security.upgrade.BuildConfig");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("resultStatus", "" + result.resultStatus);

            // A null UpdateServices here makes the alert call throw. The outer catch logs it and
            // no dialog appears.
            final UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent
                    .getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(
                            UpdateServices.class.getName());

            // The listener returns true for every key, so the back key and all other keys are
            // consumed and cannot close the dialog. Only the two buttons end it.
            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(
                        DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            };

            // Final copies let the anonymous listeners capture the values.
            final HashMap<String, String> finalMap = map;
            final String finalSdkVersion = sdkVersion;
            Bundle extras = new Bundle();
            // Tags the dialog as opened from this check, so UpdateServices can tell it apart from
            // other upgrade prompts.
            extras.putString("upgrade_dialog_from_where", "upgrade_from_about_check");
            updateServices.alert(activity, icon, title, msg,
                    positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Install path: it logs, records the click versions, then installs the
                            // APK already stored under this version's path. No download happens
                            // here.
                            LoggerFactory.getMpaasLogger().behavior("Upgrade_Click_Silent_Sure", BizType.UPGRADE, finalSdkVersion, finalMap);
                            LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.install", "160201-05", "newversion", result.upgradeVersion);
                            reportClickInstall(result.upgradeVersion);
                            //install the apk
                            UpdateUtils.installApk(UpdatePackageManager.getInstance().getUpgradeApkFilePath(result.upgradeVersion));
                            //to destory the alertDialog object
                            updateServices.reInitUpdateDialog();
                        }
                    }, negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel path dismisses the dialog explicitly and then resets
                            // UpdateServices' dialog state, the same as the install path.
                            LoggerFactory.getMpaasLogger().behavior("Upgrade_Click_Silent_Cancel", BizType.UPGRADE, finalSdkVersion, finalMap);
                            LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "AboutSilentUpgrade.cancel", "160201-06", "newversion", result.upgradeVersion);
                            dialog.dismiss();
                            //to destory the alertDialog object
                            updateServices.reInitUpdateDialog();
                        }
                    }, onKeyListener, false, extras);
            // These show events are logged only after alert returns without throwing.
            LoggerFactory.getMpaasLogger().behavior("Upgrade_Show_Silent_Alert", BizType.UPGRADE, sdkVersion, map);
            LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE",
                    "AboutSilentUpgrade.show", "160201-04", "newversion", result.upgradeVersion);

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "updateSilentAlertDialog", e);
        }
    }

    /**
     * 弹出升级对话框
     */
    private void updateNormalAlertDialog(final Activity activity, final ClientUpgradeRes result,
                                         String title, String msg, String positive, String negative, final Drawable icon) {
        try {
            // The logging setup mirrors the silent dialog, but the listeners here capture map
            // directly, and showMap is an alias for the show event.
            String sdkVersion = SdkVersionUtil.getVersion("com.alipay.mobile.android.security.upgrade.BuildConfig");
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("resultStatus", "" + result.resultStatus);
            final UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(UpdateServices.class.getName());

            // Every key is consumed, so the user must pick one of the two buttons.
            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(
                        DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            };
            final HashMap showMap = map;
            Bundle extras = new Bundle();
            extras.putString("upgrade_dialog_from_where", "upgrade_from_about_check");
            final String finalSdkVersion = sdkVersion;
            updateServices.alert(activity, icon, title, msg,
                    positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The confirm path starts a download rather than an install. The URL
                            // and full MD5 come from UpgradeCpuSelectorHelper for this response,
                            // and the target version travels in the bundle.
                            LoggerFactory.getMpaasLogger().behavior("Upgrade_Click_Normal_Sure", BizType.UPGRADE, finalSdkVersion, map);
                            Behavor windowclickLog = new Behavor();
                            windowclickLog.setSeedID("now");
                            windowclickLog.setUserCaseID("UC-SECURITY-ABOUT-151224-01");
                            windowclickLog.setRefViewID("remindUpgradeView");
                            windowclickLog.addExtParam("newversion", result.upgradeVersion);
                            LoggerFactory.getBehavorLogger().click(windowclickLog);
                            Bundle bundle = new Bundle();
                            bundle.putString("update_version", result.upgradeVersion);
                            updateServices.update(UpgradeCpuSelectorHelper.getDownloadURL(result),
                                    UpgradeCpuSelectorHelper.getFullMd5(result), false, bundle);
                            // The response is stored so a failed download can be retried later
                            // without another RPC.
                            updateServices.updateCacheJustForRetry(result);// 记录下载信息到cache

                            //to destory the alertDialog object
                            updateServices.reInitUpdateDialog();
                        }
                    }, negative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel path only logs and dismisses. No download or cache write
                            // happens.
                            LoggerFactory.getMpaasLogger().behavior("Upgrade_Click_Normal_Cancel", BizType.UPGRADE, finalSdkVersion, map);
                            Behavor windowclickLog = new Behavor();
                            windowclickLog.setSeedID("later");
                            windowclickLog.setUserCaseID("UC-SECURITY-ABOUT-151224-02");
                            windowclickLog.setRefViewID("remindUpgradeView");
                            windowclickLog.addExtParam("newversion", result.upgradeVersion);
                            LoggerFactory.getBehavorLogger().click(windowclickLog);
                            dialog.dismiss();
                            //to destory the alertDialog object
                            updateServices.reInitUpdateDialog();
                            LoggerFactory.getTraceLogger().debug(TAG, "关于--普通弹框user cancel");
                        }
                    }, onKeyListener, false, extras);
            LoggerFactory.getMpaasLogger().behavior("Upgrade_Show_Normal_Alert", BizType.UPGRADE, sdkVersion, showMap);
            LoggerFactory.getTraceLogger().debug(TAG, "关于--普通弹框");
            // The CHECK_UPDATE link record is closed and committed only once the normal dialog has
            // been shown. Silent dialogs, errors and "latest version" results leave it open.
            MainLinkRecorder.getInstance().endLinkRecordPhase("CHECK_UPDATE", "checkUpdate_Bombox_Time");
            MainLinkRecorder.getInstance().commitLinkRecord("CHECK_UPDATE");
            Behavor openPageLog = new Behavor();
            openPageLog.setUserCaseID("MM-20151224-1");
            openPageLog.setSeedID("aboutupdate");
            openPageLog.setViewID("remindUpgradeView");
            openPageLog.addExtParam("newversion", result.upgradeVersion);
            LoggerFactory.getBehavorLogger().openPage(openPageLog);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "关于--普通弹框出现异常", e);
        }
    }

    /**
     * 声明用户点击了静默升级到哪个版本
     */
    private void reportClickInstall(String new_version) {
        // Records which version the user chose to install. Empty values are skipped, so saved
        // preferences are never overwritten with empty strings.
        Map<String, String> map = new HashMap<String, String>();
        map.put("newversion", new_version);
        LoggerUtils.writeUpdateMonitorLog("UPGRADE-CLICK-INSTALL-160216-001", "UPGRADE-SILENT-160323", "UpgradeClickInstall", map);
        //记录点击安装时的当前版本
        String currentVersion = AppInfo.getInstance().getmProductVersion();
        if (!TextUtils.isEmpty(currentVersion)) {
            SharePreferenceUtil.setClickInstallCurrentVersion(currentVersion);
        }
        if (!TextUtils.isEmpty(new_version)) {
            SharePreferenceUtil.setClickUpgradeTargetVersion(new_version, 11);
        }
    }
}
