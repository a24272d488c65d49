/*
 * Decides when to offer a client upgrade, shows the matching dialog, downloads the APK and hands
 * it to the installer. Upgrade responses come from an RPC check, login data, sync data or a raw
 * RPC result. update(ClientUpgradeResWrap) filters each response and caches it in the in-memory
 * cache. updateImmediately later reads that cache, checks the popup rules and posts a normal,
 * silent or forced dialog to the main thread. The download overloads of update reuse an APK
 * already on disk when its MD5 passes, and otherwise start a tracked download. The mIsUpdating and
 * mLastUpdatingTime fields, and the two cache keys, tie the download and retry paths together;
 * onCreate must run first because it looks up every service the other methods use.
 */
package com.alipay.mobile.android.security.upgrade.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.mobile.android.security.upgrade.R;
import com.alipay.mobile.android.security.upgrade.config.UpgradeConfig;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadManager;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.android.security.upgrade.info.ClientUpgradeResWrap;
import com.alipay.mobile.android.security.upgrade.info.UpdateInfo;
import com.alipay.mobile.android.security.upgrade.info.UpgradeSyncInfo;
import com.alipay.mobile.android.security.upgrade.listener.SilentUpgradeDialogListener;
import com.alipay.mobile.android.security.upgrade.listener.UpgradeDialogListener;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.log.UserBehaviorIdEnum;
import com.alipay.mobile.android.security.upgrade.log.mainlink.MainLinkRecorder;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.service.UpgradeSilentManager;
import com.alipay.mobile.android.security.upgrade.util.MD5Util;
import com.alipay.mobile.android.security.upgrade.util.ResourcesUtil;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.common.cache.disk.CacheException;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.DiskCacheService;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.upgrade.ui.UpdateCommonDialog;
import com.alipay.mobile.upgrade.ui.UpdateRetryDialog;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.ClientUpgradeFacade;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.MdsHostMapUtil;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs as a framework service: onCreate fills in the service fields, and every other method
 * depends on them being set.
 */
public class UpdateServicesImpl extends UpdateServices {
    private DiskCacheService mDiskCacheService;
    private GenericMemCacheService mGenericMemCacheService;
    /**
     * True while a normal download is preparing or in progress, and cleared by the finish, failure
     * and cancel callbacks; read from worker and main threads, hence volatile.
     */
    private volatile boolean mIsUpdating = false;
    /**
     * Set only in the download's onPrepare callback; isUpdatingAndUpdateStateTimeReasonable
     * compares it against TIME_INTERVAL to decide whether a set mIsUpdating flag is stale.
     */
    private long mLastUpdatingTime;
    /** 6 hours**/
    private final long TIME_INTERVAL = 6 * 3600 * 1000;
    public static final String UPDATING_VERSION_KEY = "update_version_key";
    private static final String TAG = "UPDATE";
    /**
     * Fallback target file name, used when the upgrade version or the package manager's file name
     * for it is empty.
     */
    private static final String DEFAULT_APKNAME = "yapila2233_Alipay.apk";
    /**
     * Holds the most recent dialog built by alert; updateImmediately checks isShowing on it to
     * avoid stacking a second upgrade dialog, and failure paths and reInitUpdateDialog null it.
     */
    private UpdateCommonDialog    mUpdateDialog;
    private ClientUpgradeFacade       clientVersionServiceFacade;
    private TaskScheduleService taskScheduleService;
    /**
     * Static, so one hook is shared by all instances; when it is set, forceExit lets it decide
     * whether and how to exit instead of exiting directly.
     */
    public static    volatile UpgradeForceExitCallback upgradeForceExitCallback = null;

    public UpdateServicesImpl() {
    }

    @Override
    public void checkUpdate(final String userId) {
        // Runs on a parallel executor because versionUpdateCheck is a blocking RPC; any exception,
        // including a null response inside update, is only logged.
        taskScheduleService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoggerFactory.getTraceLogger().info(TAG, "检查客户端新版本");
                    ClientUpgradeReq clientUpgradeReq = UpdateUtils.buildClientUpgradeReq();
                    clientUpgradeReq.userId = userId;
                    ClientUpgradeRes versionUpdateCheck = clientVersionServiceFacade.versionUpdateCheck(clientUpgradeReq);
                    // Host mapping is applied to the raw response before it is wrapped and cached.
                    MdsHostMapUtil.mapMdsHost(getMicroApplicationContext().getApplicationContext(),versionUpdateCheck);
                    ClientUpgradeResWrap clientUpgradeResWrap = new ClientUpgradeResWrap();
                    clientUpgradeResWrap.clientUpgradeRes = versionUpdateCheck;
                    // Tagged as login-sourced, so isConformPopDialogCondition applies none of its
                    // sync-only checks to this response.
                    clientUpgradeResWrap.dataSourceType = "upgrade_from_login";
                    update(clientUpgradeResWrap);
                    // Called right after caching, so an update found by this check can show its
                    // dialog in the same task; if update filtered the response out, the cache may
                    // be empty and updateImmediately returns early.
                    updateImmediately();
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "升级失败(checkUpdate)：" + e.getLocalizedMessage());
                }
            }
        }, "checkUpdate");
    }

    private boolean needUpdate(ClientUpgradeRes clientUpgradeRes) {
        // A response is accepted only when it is non-null, its status is not 201, it is not a 202
        // version the user chose to ignore, and no recent download is running; the order matters,
        // because ignoreUpdate dereferences the response.
        return clientUpgradeRes != null && clientUpgradeRes.resultStatus.intValue() != 201 && !ignoreUpdate(clientUpgradeRes) && !isUpdatingAndUpdateStateTimeReasonable();
    }

    /**
     * Treats a set mIsUpdating flag as valid for at most TIME_INTERVAL after the last onPrepare.
     * For example, a download prepared 2 hours ago returns true and blocks new responses; one
     * prepared 7 hours ago clears the flag and returns false.
     */
    private boolean isUpdatingAndUpdateStateTimeReasonable (){
    	LoggerFactory.getTraceLogger().info(TAG, "isUpdatingAndUpdateStateTimeReasonable() mIsUpdating: " + mIsUpdating);
    	if (!mIsUpdating) {
			return false;
		}
    	
    	if ((System.currentTimeMillis() - mLastUpdatingTime) < TIME_INTERVAL) {
			return true;
		}
    	
    	// Clearing the flag here means a download whose callbacks never arrived no longer blocks
    	// upgrades, or the isUpdating() answer, forever.
    	mIsUpdating = false;
		return false;
    }
    
    /**
     * Only status 202 can be ignored. It compares the version stored under the ignore key, which
     * updateImmediately writes when a 202 dialog is shown, with the response's newestVersion. A
     * missing entry or a cache exception counts as not ignored.
     */
    private boolean ignoreUpdate(ClientUpgradeRes clientUpgradeRes) {
        if (clientUpgradeRes.resultStatus != 202) {
            LoggerFactory.getTraceLogger().info(TAG, "versionUpdateCheck.resultStatus != 202");
            return false;
        }
        try {
            byte[] bs = mDiskCacheService.get(null, "about_ignore_update_version");
            LoggerFactory.getTraceLogger().info(TAG, bs == null ? "bs is null" : "bs is not null " + new String(bs));
            boolean ignored = bs != null && new String(bs).equals(clientUpgradeRes.newestVersion);
            LoggerFactory.getTraceLogger().info(TAG, "bs = " + ignored);
            return ignored;
        } catch (CacheException e) {
        }
        return false;
    }

    /**
     * Entry point shared by checkUpdate, the UpdateInfo and UpgradeSyncInfo overloads and
     * updateRpcRes; it only caches the response, and only checkUpdate goes on to call
     * updateImmediately itself.
     */
    private void update(ClientUpgradeResWrap clientUpgradeResWrap) {
        if (clientUpgradeResWrap == null || clientUpgradeResWrap.clientUpgradeRes == null) {
            return;
        }

        if (!needUpdate(clientUpgradeResWrap.clientUpgradeRes)) {
            return;
        }
        //如果有升级信息就直接更新缓存
        mGenericMemCacheService.put(null, null, "about_update_info_cache_key", clientUpgradeResWrap);
        mGenericMemCacheService.put(null, null, "update_info_cache_on_error_key", clientUpgradeResWrap.clientUpgradeRes);
        updateUpgradeInfoCacheForSilent(clientUpgradeResWrap.clientUpgradeRes);
    }

    @Override
    public void updateCacheJustForRetry(Object resultObj) {
            LoggerFactory.getTraceLogger().info(TAG, "开始更新重试缓存");
            ClientUpgradeRes clientUpgradeRes = null;
            if (resultObj instanceof ClientUpgradeRes) {
                clientUpgradeRes = (ClientUpgradeRes)resultObj;
            } else if (resultObj instanceof UpdateInfo) {
                clientUpgradeRes = UpdateUtils.convert((UpdateInfo)resultObj);
            }
            if (clientUpgradeRes != null) {
                mGenericMemCacheService.put(null, null, "update_info_cache_on_error_key", clientUpgradeRes);
                LoggerFactory.getTraceLogger().info(TAG, "成功更新了重试缓存");
            }
    }

    @Override
    public synchronized void updateImmediately() {
        ClientUpgradeResWrap updateResWrap = (ClientUpgradeResWrap)mGenericMemCacheService.get(null, "about_update_info_cache_key");
        if (updateResWrap == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "updateImmediately updateResWrap == null");
            return;
        }
        if (updateResWrap.clientUpgradeRes == null ) {
            LoggerFactory.getTraceLogger().debug(TAG, "updateImmediately clientUpgradeRes == null");
            return;
        }
        if (!isConformPopDialogCondition(updateResWrap)) {
            LoggerFactory.getTraceLogger().debug(TAG, "updateImmediately 不满足弹框条件 return");
            return;
        }
        if (updateResWrap.clientUpgradeRes != null) {
            // A dialog is already on screen, so the cached entry is dropped instead of stacking a
            // second dialog.
            if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                mGenericMemCacheService.remove("about_update_info_cache_key");
                return;
            }
            updateImmediately(updateResWrap.clientUpgradeRes);
            try {
                // The monitor is still held during this 3-second sleep, so another caller waiting
                // to enter updateImmediately is delayed by at least that long after a dialog has
                // been posted.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
    }


    /**
     * Only sync-sourced responses are filtered. An upgrade-interval hit or a network mismatch
     * returns false at once, while a user-id mismatch sets the result to false but still reaches
     * the final log and return. Login-sourced responses always pass.
     */
    private boolean isConformPopDialogCondition (ClientUpgradeResWrap updateResWrap) {
        //默认符合弹弹框条件
        boolean isConformPopDialogCondition = true;
        //更新信息来源
        String dataSourceType = updateResWrap.dataSourceType;
        LoggerFactory.getTraceLogger().debug(TAG, "升级信息来源："+dataSourceType);
        if ("upgrade_from_sync".equals(dataSourceType)) {//进入条件一：在同步之后拿到的数据
            //首先判断是否在静默期内 如果在静默期内 就不要弹框
            if (UpdateUtils.isInUpgradeInterval()) {
                LoggerFactory.getTraceLogger().debug(TAG, "updateImmediately() 在静默期内，不处理弹框逻辑isConformPopDialogCondition=false");
                return false;
            }
            //当前网络类型不符合服务端下发的网络类型时不弹框
            if (updateResWrap.clientUpgradeRes != null) {
                if (!UpdateUtils.checkNetWorkCondition(updateResWrap.clientUpgradeRes.netType)) {
                    LoggerFactory.getTraceLogger().debug(TAG, "updateImmediately() 当前客户端网络类型不符合服务端下发的网络类型 isConformPopDialogCondition=false");
                    return false;
                }
            }
            //判断userid 与当前相同
            if (updateResWrap.clientUpgradeRes != null) {
                if (!UpdateUtils.checkUserIdCondition(updateResWrap.clientUpgradeRes.userId)) {
                    isConformPopDialogCondition = false;
                    LoggerFactory.getTraceLogger().debug(TAG, "updateImmediately() userid 不是同一个");
                }
            }
        }
        LoggerFactory.getTraceLogger().debug(TAG, "updateImmediately() 符合条件isConformPopDialogCondition="+isConformPopDialogCondition);
        return isConformPopDialogCondition;
    }

    /**
     * Records the version and starts the dialog timing phases. It then chooses the dialog by
     * resultStatus: 202 and 204 get a normal or silent dialog, 203 and 206 get a forced one, and
     * any other status shows nothing. The dialog work is posted to the main looper because it
     * touches UI.
     */
    private void updateImmediately(final ClientUpgradeRes clientUpgradeRes) {
        try {
            SharePreferenceUtil.setUpgradeVersion(clientUpgradeRes.upgradeVersion);
            LoggerFactory.getTraceLogger().info(TAG, "发现新版本:" + clientUpgradeRes.newestVersion + " resultStatus:" + clientUpgradeRes.resultStatus);
            MainLinkRecorder.getInstance().initLinkRecord("NORMAL_UPDATE");
            MainLinkRecorder.getInstance().startLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_Bombox_Time");
            //静默升级时间统计
            MainLinkRecorder.getInstance().initLinkRecord("NORMAL_UPDATE");
            MainLinkRecorder.getInstance().startLinkRecordPhase("NORMAL_UPDATE", "silentUpdate_Bombox_Time");
            // Computed on the calling thread before posting; 1 means no dialog at all, 2 means the
            // silent-download dialog, and any other value means the normal dialog.
            final int silentUpdateState = UpdateUtils.checkUpgradePackageState(clientUpgradeRes);
            Handler handler = new Handler(Looper.getMainLooper());
            switch (clientUpgradeRes.resultStatus) {
                case 202: {
                    // Stores newestVersion under the ignore key with the period 604800, so that
                    // ignoreUpdate rejects the same 202 version later; there is no break, so this
                    // case continues into the 204 branch and shows the same dialog.
                    mDiskCacheService.put(null, null, "about_ignore_update_version", clientUpgradeRes.newestVersion.getBytes(), System.currentTimeMillis(),
                        604800L, "txt");
                    LoggerFactory.getTraceLogger().debug(TAG, "UpdateConstants.IGNORE_UPDATE_PERIOD=604800");
                }
                case 204: {
                    handler.post(new Runnable() {
                        public void run() {
                            Activity topActivity = getCanAlertTopActivity();
                            LoggerFactory.getTraceLogger().info(TAG, "topActivity status: " + (topActivity == null ? "null" : topActivity.isFinishing()));
                            // Without an activity that is on the alert whitelist and still
                            // running, no dialog is shown. The ignore marker just written for a
                            // 202 is removed so the version is not skipped unseen, and the cached
                            // entry is left for a later attempt.
                            if (topActivity == null || topActivity.isFinishing()) {
                                mDiskCacheService.remove("about_ignore_update_version");
                                return;
                            }
                            try {
                                // Removing the cached entry here, before choosing the dialog,
                                // means a silentUpdateState of 1 also consumes the response
                                // without showing anything.
                                mGenericMemCacheService.remove("about_update_info_cache_key");
                                if (1 == silentUpdateState) {
                                    LoggerFactory.getTraceLogger().info(TAG, "不弹任何框 ");
                                    return;
                                } else if (2 == silentUpdateState) {//静默下载
                                    showSilentDialog(clientUpgradeRes, topActivity);
                                } else {//普通弹框
                                    showNormalDialog(clientUpgradeRes, topActivity);
                                }
                            } catch (Throwable e) {
                                // On a dialog failure the reference is cleared, so the isShowing
                                // check in updateImmediately does not block later dialogs.
                                mUpdateDialog = null;
                                LoggerFactory.getTraceLogger().error(TAG, e);
                            }
                        }
                    });
                    break;
                }
                case 203:
                case 206: {
                    // Forced statuses 203 and 206 skip both silentUpdateState and the ignore
                    // marker, so they always get the forced dialog when an alertable activity
                    // exists.
                    handler.post(new Runnable() {
                        public void run() {
                            Activity topActivity = getCanAlertTopActivity();
                            LoggerFactory.getTraceLogger().info(TAG, "topActivity status: " + (topActivity == null ? "null" : topActivity.isFinishing()));
                            if (topActivity == null || topActivity.isFinishing()) {
                                return;
                            }
                            try {
                                mGenericMemCacheService.remove("about_update_info_cache_key");
                                showForceDialog(clientUpgradeRes, topActivity);
                            } catch (Throwable e) {
                                mUpdateDialog = null;
                                LoggerFactory.getTraceLogger().error(TAG, e);
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "updateImmediately异常", e);
        }
    }



    /**
     * Splits channelIds with splitString as a regular expression and compares each part
     * case-insensitively. For example, current "B" with list "a,b,c" and split "," returns true.
     * An empty list or a null currentChannelId gives false, and any exception is logged and also
     * gives false.
     */
    public static boolean isHaveCurrentChannelId(String currentChannelId, String channelIds, String splitString) {

        boolean hasChannelId = false;
        try {

            if (!TextUtils.isEmpty(channelIds)) {

                String[] configArray = channelIds.split(splitString);

                if (configArray != null && configArray.length > 0) {
                    // The loop keeps scanning after a match, and duplicates in the list do not
                    // change the result.
                    for (String channelId : configArray) {
                        if (channelId.equalsIgnoreCase(currentChannelId)) {
                            hasChannelId = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e.getMessage());
        }

        LoggerFactory.getTraceLogger().info(TAG, "isHaveCurrentChannelId is " + hasChannelId);
        return hasChannelId;
    }




    /**
     * 普通升级弹框
     */
    private void showNormalDialog(final ClientUpgradeRes clientUpgradeRes , Activity topActivity) {
            try {
                String title = ResourcesUtil.getString(R.string.about_update_find_new_version);
                String positive = ResourcesUtil.getString(R.string.about_update_now);
                String negative = ResourcesUtil
                        .getString(R.string.about_update_next_time_to_choice);
                // The pattern matches the two characters backslash and n, so a memo sent as
                // "line1\nline2" with a literal backslash becomes two real lines; an empty or null
                // memo gives an empty message.
                String message = TextUtils.isEmpty(clientUpgradeRes.guideMemo) ? "" : clientUpgradeRes.guideMemo.replaceAll("\\\\n", "\n");
                // The same listener serves both buttons, so UpgradeDialogListener tells the
                // positive and negative choices apart by the button passed to onClick.
                OnClickListener listener = new UpgradeDialogListener(clientUpgradeRes, this);
                // Returning true consumes every key, including back, and the dialog is built
                // non-cancelable, so only a button can close it.
                OnKeyListener onKeyListener = new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                };
                alert(topActivity, UpgradeConfig.getInstance().getUpgradeDialogIcon(), title, message,
                        positive, listener, negative, listener,
                        onKeyListener, false);
                // Ends the dialog timing phase started in updateImmediately(ClientUpgradeRes), so
                // the timing covers the interval between the posted dialog work and the dialog
                // being shown.
                MainLinkRecorder.getInstance().endLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_Bombox_Time");
                MainLinkRecorder.getInstance().commitLinkRecord("NORMAL_UPDATE");

                Behavor normalBehavor = new Behavor();
                normalBehavor.setUserCaseID("MM-0104-1");
                normalBehavor.setSeedID("upgrade");
                normalBehavor.setViewID("remindUpgradeView");
                normalBehavor.setParam1("show");
                normalBehavor.addExtParam("newversion", clientUpgradeRes.upgradeVersion);
                LoggerFactory.getBehavorLogger().openPage(normalBehavor);
                LoggerFactory.getTraceLogger().info(TAG, "普通弹框 ，setDoSilentDownload false");
            } catch (Throwable  e) {
                LoggerFactory.getTraceLogger().error(TAG, "普通弹框异常 setDoSilentDownload true", e);
                mUpdateDialog = null;
            }
    }


    /**
     * 静默升级弹框
     * @param clientUpgradeRes
     * @param topActivity
     */
    private void showSilentDialog(final ClientUpgradeRes clientUpgradeRes , Activity topActivity) {
            try {
                String silentTitle = ResourcesUtil.getString(R.string.silent_update_find_new_version);
                String silentPositive = ResourcesUtil.getString(R.string.silent_update_install);
                String silentNegative = ResourcesUtil.getString(R.string.silent_update_next_time);
                String silentMessage = TextUtils.isEmpty(clientUpgradeRes.guideMemo) ? "" : clientUpgradeRes.guideMemo.replaceAll("\\\\n", "\n");
                OnKeyListener onKeyListener = new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                };
                OnClickListener silentUpgradeDialogListener = new SilentUpgradeDialogListener(clientUpgradeRes, this);
                alert(topActivity, UpgradeConfig.getInstance().getUpgradeDialogIcon(), silentTitle,
                silentMessage, silentPositive, silentUpgradeDialogListener, silentNegative, silentUpgradeDialogListener,
                onKeyListener, false);
                MainLinkRecorder.getInstance().endLinkRecordPhase("NORMAL_UPDATE", "silentUpdate_Bombox_Time");
                MainLinkRecorder.getInstance().commitLinkRecord("NORMAL_UPDATE");
                LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "HomeSilentUpgrade.show",
                                           "160201-01", "newversion", clientUpgradeRes.upgradeVersion);
                LoggerFactory.getTraceLogger().info(TAG, "静默弹框");
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "静默弹框异常", e);
                mUpdateDialog = null;
            }
    }

    /**
     * Uses the eight-argument alert, which passes no negative button, so the forced dialog offers
     * only the upgrade action; keys are consumed as in the other dialogs.
     */
    private void showForceDialog(final ClientUpgradeRes clientUpgradeRes , Activity topActivity) {
        try {
            String title = ResourcesUtil.getString(R.string.about_update_find_new_version);
            String positive = ResourcesUtil.getString(R.string.about_update_now);
            String message = TextUtils.isEmpty(clientUpgradeRes.guideMemo) ? "" : clientUpgradeRes.guideMemo.replaceAll("\\\\n", "\n");
            OnClickListener listener = new UpgradeDialogListener(clientUpgradeRes, this);
            OnKeyListener onKeyListener = new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            };

            alert(topActivity, UpgradeConfig.getInstance().getUpgradeDialogIcon(), title, message, positive,
                    listener, onKeyListener, false);

            // 强升弹框打点
            LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.OPENPAGE, "ForceUpgradeAfterLogin.show", "UC-QZSJ-160201-01", "", "newversion", clientUpgradeRes.upgradeVersion);
            LoggerFactory.getTraceLogger().info(TAG, "强制升级弹框 ，sync版本后可以走到这里，setDoSilentDownload false");
        } catch (Throwable e) {
            mUpdateDialog = null;
            LoggerFactory.getTraceLogger().error(TAG, "强制升级弹框异常，sync版本后可以走到这里 setDoSilentDownload true", e);
        }
    }


    /**
     * Returns the top activity only when it still exists and its class name is on the alert
     * whitelist; otherwise it returns null, and callers then show nothing.
     */
    public static Activity getCanAlertTopActivity() {
        WeakReference<Activity> topActivityRef = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
        if (topActivityRef != null) {
            Activity topActivity = topActivityRef.get();
            LoggerFactory.getTraceLogger().info(TAG, "topActivity: " + (topActivity == null ? "null" : topActivity.toString()));
            if (topActivity != null && UpdateUtils.isInAlertWhiteList(topActivity.getClass().getName())) {
                return topActivity;
            }
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        MicroApplicationContext microApplicationContext = getMicroApplicationContext();
        taskScheduleService = (TaskScheduleService) microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName());
        mDiskCacheService = (DiskCacheService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DiskCacheService.class.getName());
        mGenericMemCacheService = (GenericMemCacheService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(GenericMemCacheService.class.getName());
        RpcService rpcServices = (RpcService) microApplicationContext.findServiceByInterface(RpcService.class.getName());
        // The facade is a proxy obtained from the RpcService; checkUpdate calls versionUpdateCheck
        // on it.
        clientVersionServiceFacade = rpcServices.getRpcProxy(ClientUpgradeFacade.class);
    }


    @Override
    protected void onDestroy(Bundle bundle) {
    }

    @Override
    public void update(final String downLoadUrl, final String downLoadFileMD5, final boolean
            forceExitApp, final Bundle bundle) {
        // Delegates with no external callback, so only the internal download callback observes
        // progress.
        update(downLoadUrl, downLoadFileMD5, forceExitApp, bundle, null);
    }

    @Override
    public void update(final String downLoadUrl, final String downLoadFileMD5, final boolean forceExitApp, final Bundle bundle, final UpgradeDownloadCallback extCallback) {
        TaskScheduleService taskScheduleService = (TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                String tempUpgradeVersion = null;
                if(bundle != null){
                    tempUpgradeVersion = bundle.getString("update_version");
                }
                final String upgradeVersion = tempUpgradeVersion;
                try {
                    String upgradeApkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
                    File apkFile = new File(upgradeApkFilePath);
                    // Reuse requires the file to exist and pass checkMD5. On a mismatch, checkMD5
                    // deletes the file and shows the retry dialog, and the code still falls
                    // through to a fresh download. Flag 22 is reported even for forced upgrades on
                    // this path.
                    if(apkFile.exists() && apkFile.isFile()){
                        if(checkMD5(upgradeApkFilePath, downLoadFileMD5, forceExitApp, upgradeVersion)){
                            LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "reuse_upgrade_package", "UPGRADE-REUSE-DOWNLOAD-PACKAGE","", "newversion", upgradeVersion);
                            reportClickInstallApk(upgradeVersion, 22);
                            UpdateUtils.installApk(upgradeApkFilePath);
                            forceExit(forceExitApp, getMicroApplicationContext());
                            return;
                        }
                    }
                }catch (Exception e) {
                    LoggerFactory.getTraceLogger().debug(TAG, "检查安装包是否完整异常");
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so two taps that both pass the reuse check
                        // still start only one download, as long as the first has already reached
                        // onPrepare or onProgress.
                        if(mIsUpdating){
                            LoggerFactory.getTraceLogger().error(TAG, "正在更新中" + downLoadUrl);
                            return;
                        }
                        if(TextUtils.isEmpty(downLoadUrl)){
                            LoggerFactory.getTraceLogger().error(TAG, "下载新客户端路径错误：" + downLoadUrl);
                        }

                        LoggerFactory.getTraceLogger().info(TAG, "下载新客户端：" + downLoadUrl);
                        // Stops any silent download of the same URL and version before the normal
                        // download for that APK starts.
                        preNormalUpdate(downLoadUrl,upgradeVersion);
                        normalUpdate(downLoadUrl, downLoadFileMD5, forceExitApp, upgradeVersion, extCallback);
                    }});
            }
        });
    }

    private void preNormalUpdate(String downLoadUrl, String upgradeVersion) {
        LoggerFactory.getTraceLogger().debug(TAG, "普通下载前，校验是否在静默下载，如果在静默下载，则先cancel掉静默下载任务");
        boolean silentDownloading = UpgradeSilentManager.isSilentDownloading(downLoadUrl, upgradeVersion);
        if (silentDownloading) {
            LoggerFactory.getTraceLogger().debug(TAG, "普通下载前，检测到静默正在下载中，cancel掉静默任务");
            UpgradeSilentManager.stopSilentDownload(downLoadUrl, upgradeVersion);
        }
    }

    /**
     * Wraps extCallback so the internal state and logging run alongside it. Every callback
     * forwards to extCallback first when it is non-null, except onProgress and onPrepare, which
     * set mIsUpdating before forwarding.
     */
    private void normalUpdate(final String downLoadUrl, final String downLoadFileMD5, final boolean forceExitApp, final String upgradeVersion, final UpgradeDownloadCallback extCallback) {
        final MicroApplicationContext context = getMicroApplicationContext();
        final UpgradeExternalDownloadManager download = (UpgradeExternalDownloadManager) context.getExtServiceByInterface(UpgradeExternalDownloadManager.class.getName());
        UpgradeDownloadCallback callback = new UpgradeDownloadCallback() {
            @Override
            public void onLoadNotificationConfig(UpgradeDownloadRequest request) {
                if (extCallback != null) {
                    extCallback.onLoadNotificationConfig(request);
                }
            }

            @Override
            public void onProgress(UpgradeDownloadRequest request, int progress) {
                mIsUpdating = true;
                if (extCallback != null) {
                    extCallback.onProgress(request, progress);
                }
            }

            @Override
            public void onPrepare(UpgradeDownloadRequest request) {
                mIsUpdating = true;
                mLastUpdatingTime = System.currentTimeMillis();
                if(extCallback != null){
                    extCallback.onPrepare(request);
                }
            }

            @Override
            public void onFinish(UpgradeDownloadRequest request, final String savePath) {
                if(extCallback != null){
                    extCallback.onFinish(request, savePath);
                }
                long downloadConsumeTime = MainLinkRecorder.getInstance().endLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_UpdateSuccess_Time");
                MainLinkRecorder.getInstance().commitLinkRecord("NORMAL_UPDATE");
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("upgrade_download_time_consume", String.valueOf(downloadConsumeTime));
                dataMap.put("newversion", upgradeVersion);
                LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "download_consume_time", "UPGRADE-DOWNLOAD-TIME-CONSUME-0323", "", dataMap);
                mIsUpdating = false;
                TaskScheduleService taskScheduleService = (TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
                taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable(){
                    @Override
                    public void run() {
                        // Failure counters are reset only after a passing check. Flag 33 marks a
                        // forced install for reporting. The progress dialog is closed whether or
                        // not installation started, and on failure checkMD5 has already posted the
                        // retry dialog.
                        if(checkMD5(savePath, downLoadFileMD5, forceExitApp, upgradeVersion)){
                            //校验通过后，重置失败次数
                            SharePreferenceUtil.reInitDownloadFailedCount();
                            SharePreferenceUtil.reInitDownloadMd5Failed();
                            int flag = 22;
                            if(forceExitApp){
                                flag = 33;
                            }
                            reportClickInstallApk(upgradeVersion, flag);
                            UpdateUtils.installApk(savePath);
                            forceExit(forceExitApp, context);
                        }
                        closeDialog(context);
                    }
                });
                LoggerFactory.getTraceLogger().info(TAG,"在线下载onFinish，setDoSilentDownload true");
            }

            @Override
            public void onFailed(UpgradeDownloadRequest request, int code, String msg) {
                if(extCallback != null){
                    extCallback.onFailed(request, code, msg);
                }
                mIsUpdating = false;
                // Increments the persisted failure count before logging it, so the reported count
                // includes this failure.
                SharePreferenceUtil.recordDownloadFailed();
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("upgrade_download_fail_count", String.valueOf(SharePreferenceUtil.getDownloadFailedCount()));
                dataMap.put("newversion", upgradeVersion);
                LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "download_failed", "UPGRADE-DOWNLOAD-FAILED-0323", "", dataMap);
                LoggerFactory.getTraceLogger().info(TAG,"在线下载onFailed，setDoSilentDownload true");
                // For forced upgrades, waits 4500 ms on the main thread before closing the
                // progress dialog and showing the non-cancelable retry dialog; non-forced failures
                // only close the progress dialog.
                if(forceExitApp) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog(context);
                            dealDownloadFailed(forceExitApp, upgradeVersion);
                        }
                    }, 4500);
                }else{
                    closeDialog(context);
                }
            }

            @Override
            public void onCancel(UpgradeDownloadRequest request) {
                if (extCallback != null) {
                    extCallback.onCancel(request);
                }
                mIsUpdating = false;
                LoggerFactory.getTraceLogger().info(TAG,"在线下载onCancel，setDoSilentDownload true");
            }

        };
        /** trigger request */
        UpgradeDownloadRequest request = new UpgradeDownloadRequest();
        // Called before the other request fields are set, so an external callback can adjust the
        // request first and the settings below still take effect.
        callback.onLoadNotificationConfig(request);
        request.setAppId(null);
        request.setDescription(ResourcesUtil.getString(R.string.client_update_desc));
        request.setDownloadUrl(downLoadUrl);

        LoggerFactory.getTraceLogger().info(TAG, "nomalUpdate  upgradeVersion = " + upgradeVersion);
        String fileName = UpdatePackageManager.getInstance().getUpgradeApkFileName(upgradeVersion);
        // If either the version or the resolved file name is empty, the fallback name is used.
        if(TextUtils.isEmpty(upgradeVersion) || TextUtils.isEmpty(fileName)){
            fileName = DEFAULT_APKNAME;
        }
        request.setTargetFileName(fileName);
        request.setShowRunningNotification(true);
        request.setTitle(getAppName(context.getApplicationContext()));
        // Timing for the download phase starts right after the request is queued; onFinish ends
        // this phase.
        download.addDownload(request, callback);
        //开始普通升级下载时间统计
        MainLinkRecorder.getInstance().initLinkRecord("NORMAL_UPDATE");
        MainLinkRecorder.getInstance().startLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_UpdateSuccess_Time");
    }


    /**
     * Reads the application label from the PackageManager; any failure returns an empty string,
     * which then becomes the notification title.
     */
    private static String getAppName(Context context){
        String applicationName = "";

        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            applicationName = applicationInfo.loadLabel(context.getPackageManager()).toString();
        }catch (Throwable t) {

        }

        return applicationName;
    }

    /**
     * Dismisses the framework progress dialog only while a live top activity exists; exceptions
     * are downgraded to a warning.
     */
    private void closeDialog(MicroApplicationContext context) {
        try {
            if(context.getTopActivity() != null && context.getTopActivity().get() != null) {
                context.dismissProgressDialog();
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e.getMessage());
        }
    }

    /**
     * With a hook set, the hook decides, even when forceExitApp is false. Without a hook, the app
     * exits only for forced upgrades: the framework exit runs first and then System.exit(0).
     */
    private void forceExit(boolean forceExitApp, MicroApplicationContext context) {
        if(null != upgradeForceExitCallback) {
            if(upgradeForceExitCallback.needForceExit(forceExitApp, context)) {
                upgradeForceExitCallback.doForceExit(forceExitApp, context);
            }
        } else if (forceExitApp) {
            context.exit();
            System.exit(0);
        }
    }

    @Override
    public void update(UpdateInfo updateInfo) {
        ClientUpgradeRes clientUpgradeRes = UpdateUtils.convert(updateInfo);
        ClientUpgradeResWrap clientUpgradeResWrap = new ClientUpgradeResWrap();
        clientUpgradeResWrap.clientUpgradeRes = clientUpgradeRes;
        clientUpgradeResWrap.dataSourceType = "upgrade_from_login";
        update(clientUpgradeResWrap);
    }

    @Override
    public void update(UpgradeSyncInfo upgradeSyncInfo) {
        ClientUpgradeRes clientUpgradeRes = UpdateUtils.convert(upgradeSyncInfo);
        ClientUpgradeResWrap clientUpgradeResWrap = new ClientUpgradeResWrap();
        clientUpgradeResWrap.clientUpgradeRes = clientUpgradeRes;
        clientUpgradeResWrap.dataSourceType = "upgrade_from_sync";
        update(clientUpgradeResWrap);
    }

    @Override
    public void updateRpcRes(ClientUpgradeRes clientUpgradeRes) {
        ClientUpgradeResWrap clientUpgradeResWrap = new ClientUpgradeResWrap();
        clientUpgradeResWrap.clientUpgradeRes = clientUpgradeRes;
        clientUpgradeResWrap.dataSourceType = "upgrade_from_sync";
        update(clientUpgradeResWrap);
    }

    @Override
    public void updateUpgradeInfoCacheForSilent(ClientUpgradeRes clientUpgradeRes) {
        LoggerFactory.getTraceLogger().info(TAG,"更新静默升级信息");
        UpgradeSilentManager.updateUpgradeInfoForSilent(clientUpgradeRes);
    }
    

    /**
     * Maps the flag to a monitor switch name: 22 normal, 11 silent, 33 forced, and any other value
     * falls back to the normal name. It then persists the currently installed version and the
     * target version with the flag, skipping empty values.
     */
    private void reportClickInstallApk(String upgradeVersion, int flag) {
        String switchName = "UPGRADE-NORMAL-160323";
        if (22 == flag) {
            switchName = "UPGRADE-NORMAL-160323";
        }else if (11 == flag) {
            switchName = "UPGRADE-SILENT-160323";
        } else if(33 == flag){
            switchName = "UPGRADE-FORCE-160323";
        }

        Map<String,String> extMap = new HashMap<String, String>();
        extMap.put("newversion",upgradeVersion);
        LoggerUtils.writeUpdateMonitorLog("UPGRADE-CLICK-INSTALL-160216-001", switchName,
                                          "UpgradeClickInstall", extMap);
        String installCurrentVersion = AppInfo.getInstance().getmProductVersion();
        if(!TextUtils.isEmpty(installCurrentVersion)){
            SharePreferenceUtil.setClickInstallCurrentVersion(installCurrentVersion);
        }
        if(!TextUtils.isEmpty(upgradeVersion)){
            SharePreferenceUtil.setClickUpgradeTargetVersion(upgradeVersion, flag);
        }
    }


    /**
     * Reads the "UPDATE_CHECK_MD5" config through reflection on the bundle's class loader. Only a
     * value equal to "YES", ignoring case, enables the check, so a reflection failure, which
     * leaves the switch null, also skips verification and returns true.
     */
    private boolean checkMD5(String savePath, String downLoadFileMD5, boolean forceExitApp, String upgradeVersion) {
        //获取是否开启MD5校验的开关，通过ConfigService反射读取
        String md5Switch = null;
        try {
            ClassLoader configServiceClassLoader = LauncherApplicationAgent.getInstance().getBundleContext().findClassLoaderByBundleName("android-phone-mobilesdk-commonbizservice");
            ExternalService configService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface("com.alipay.mobile.base.config.ConfigService");
            Class<?> configServiceClass = configServiceClassLoader.loadClass("com.alipay.mobile.base.config.ConfigService");
            Method getConfig = configServiceClass.getDeclaredMethod("getConfig", String.class);
            md5Switch = (String)getConfig.invoke(configService, "UPDATE_CHECK_MD5");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getConfig() UPDATE_CHECK_MD5 error", e);
        }

        LoggerFactory.getTraceLogger().info(TAG, "升级MD5校验的开关值为：" + md5Switch);
        //开关值不为YES时不做MD5校验
        if(!"YES".equalsIgnoreCase(md5Switch)) {
            LoggerFactory.getTraceLogger().info(TAG, "升级MD5校验的开关值为：" + md5Switch + " ，不做MD5校验");
            return true;
        }

        String fileMD5 = MD5Util.md5sum(savePath);
        LoggerFactory.getTraceLogger().error(TAG, "服务端下发的md5：" + downLoadFileMD5 + ", 下载到的文件的md5：" + fileMD5);
        // An empty hash on either side fails the check but keeps the file, while a real mismatch
        // also deletes the file; both post the retry dialog through checkMd5Failed.
        if ((StringUtils.isEmpty(fileMD5) || StringUtils.isEmpty(downLoadFileMD5))) {
            LoggerFactory.getTraceLogger().info(TAG, "存在为空的MD5！无法安装");
            checkMd5Failed(forceExitApp, upgradeVersion);
            return false;
        } else if (!StringUtils.equalsIgnoreCase(downLoadFileMD5, fileMD5)) {
            LoggerFactory.getTraceLogger().error(TAG, "apk文件MD5校验失败！");
            checkMd5Failed(forceExitApp, upgradeVersion);
            UpdatePackageManager.getInstance().deletePackageFile(savePath);
            return false;
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "apk文件的MD5校验通过，启动安装");
            return true;
        }
    }

    /**
     * Increments and logs the persisted MD5 failure count, then posts a retry dialog to the main
     * thread. The dialog has a cancel button only for non-forced upgrades; both buttons go through
     * retryDownloadOrNot.
     */
    private void checkMd5Failed(final boolean forceExitApp, final String upgradeVersion) {
        SharePreferenceUtil.recordDownloadMd5Failed();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("upgrade_download_md5_fail_count", String.valueOf(SharePreferenceUtil.getDownloadMd5FailedCount()));
        dataMap.put("newversion", upgradeVersion);
        LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "download_md5_failed", "UPGRADE-DOWNLOAD-MD5-FAILED-0323", "", dataMap);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoggerFactory.getTraceLogger().info(TAG, "提示(MD5校验失败导致的)升级失败!");
                try {
                    Activity topActivity = getMicroApplicationContext().getTopActivity().get();
                    UpdateRetryDialog.Builder builder = new UpdateRetryDialog.Builder(topActivity);
                    builder.setTitle(ResourcesUtil.getString(R.string.retry_download_title));
                    builder.setMessage(ResourcesUtil.getString(R.string.upgrade_download_failed));
                    builder.setPositiveButton(ResourcesUtil.getString(R.string.retry_download), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing the ignore marker means a retried 202 version is no longer
                            // rejected by ignoreUpdate.
                            mDiskCacheService.remove("about_ignore_update_version");
                            retryDownloadOrNot(true, forceExitApp);
                            writeRetryChoiceLog("redown");
                        }
                    });
                    if (!forceExitApp) {
                        builder.setNegativeButton(ResourcesUtil.getString(R.string.update_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                retryDownloadOrNot(false, forceExitApp);
                                writeRetryChoiceLog("cancel");
                            }
                        });
                    }
                    builder.show();
                    LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.OPENPAGE, "redownload", "UC-SECURITY-150925-01", "", "newversion", upgradeVersion);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().info(TAG, "提示升级失败时崩溃！");
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
        });
    }

    /**
     * Acts only for forced upgrades; the non-forced failure path has already closed the progress
     * dialog in onFailed.
     */
    private void dealDownloadFailed(final boolean forceExitApp, final String upgradeVersion) {
        if (forceExitApp) {
            forceUpdateDownloadFailed(upgradeVersion);
        }
    }

    private void forceUpdateDownloadFailed(final String upgradeVersion) {
        LoggerFactory.getTraceLogger().info(TAG, "强升下载失败!");
        try {
            Activity topActivity = getMicroApplicationContext().getTopActivity().get();
            UpdateRetryDialog.Builder builder = new UpdateRetryDialog.Builder(topActivity);
            builder.setTitle(ResourcesUtil.getString(R.string.retry_download_title));
            builder.setMessage(ResourcesUtil.getString(R.string.upgrade_download_failed));
            // Non-cancelable with no negative button, so after a forced download failure the only
            // way forward is to retry.
            builder.setCancelable(false);
            builder.setPositiveButton(ResourcesUtil.getString(R.string.retry_download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDiskCacheService.remove("about_ignore_update_version");
                    retryDownloadOrNot(true, true);
                    writeRetryChoiceLog("force_redown");
                }
            });
            builder.show();
            LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.OPENPAGE, "redownload",
                                               "FORCE-DOWNLOAD-FAILED-160720", "", "newversion",
                                               upgradeVersion);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "提示升级失败时崩溃！", e);
        }
    }

    /**
     * Retries from the response saved under the on-error key. A status of true restarts the
     * download, and false defers it and clears the key. With no saved response, a forced upgrade
     * gets an exit-only dialog and a non-forced one gets a toast. The "nocache" event is logged
     * only on that no-response path, because the first branch returns early.
     */
    private void retryDownloadOrNot(boolean status, final boolean forceExitApp) {
        final ClientUpgradeRes updateRes = (ClientUpgradeRes) mGenericMemCacheService.get(null, "update_info_cache_on_error_key");
        if (updateRes != null) {
            OnClickListener listener = new UpgradeDialogListener(updateRes, this);
            if (status) {
                ((UpgradeDialogListener) listener).startDownload();
            } else {
                ((UpgradeDialogListener) listener).later();
                mGenericMemCacheService.remove("update_info_cache_on_error_key");
            }
            return;
        } else if (forceExitApp) {
            try {
                Activity topActivity = getMicroApplicationContext().getTopActivity().get();
                UpdateRetryDialog.Builder builder = new UpdateRetryDialog.Builder(topActivity);
                builder.setTitle(ResourcesUtil.getString(R.string.update_fail_retry_title));
                builder.setMessage(ResourcesUtil.getString(R.string.update_fail_retry));
                builder.setPositiveButton(ResourcesUtil.getString(R.string.exit_wallet),
                                          new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  // Passes the forceExitApp value received by this
                                                  // method, which is true on this branch, so without a
                                                  // hook the app exits.
                                                  forceExit(forceExitApp, getMicroApplicationContext());
                                              }
                                          });
                builder.show();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().info(TAG, "提示升级失败时崩溃！");
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "重试下载，非强升，updateRes 为空 ");
            getMicroApplicationContext().Toast(ResourcesUtil.getString(R.string.update_fail_retry),
                                               Toast.LENGTH_SHORT);
        }
        Behavor behavor = new Behavor();
        behavor.setUserCaseID("UC-SECURITY-150926-01");
        behavor.setSeedID("nocache");
        behavor.setParam1(String.valueOf(forceExitApp));
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    /**
     * Records which retry button the user chose: "redown", "cancel" or "force_redown".
     */
    private void writeRetryChoiceLog(String param) {
        Behavor behavor = new Behavor();
        behavor.setUserCaseID("UC-SECURITY-150925-02");
        behavor.setSeedID("failinstall");
        behavor.setParam1(param);
        LoggerFactory.getBehavorLogger().click(behavor);
    }


    @Override
    public boolean isUpdating() {
        // Reads only the flag, not its age; the stale-flag reset happens in
        // isUpdatingAndUpdateStateTimeReasonable, which runs as part of needUpdate.
        return mIsUpdating;
    }

    @Override
    public void reInitUpdateDialog() {
        LoggerFactory.getTraceLogger().debug(TAG, "reInitDialogState");
        // Clearing the reference lets updateImmediately show a new dialog even if the old dialog
        // object was never dismissed through this service.
        mUpdateDialog = null;

    }


    @Override
    public void alert(Context context, Drawable icon, String title, String message, String positive, OnClickListener positiveLis,
                      OnKeyListener onKeyListener, boolean isCancelable) {
        // Passes null for the negative text and listener, and a null bundle, so the pop time is
        // always recorded.
        alert(context, icon, title, message, positive, positiveLis, null, null, onKeyListener, isCancelable, null);
    }

    @Override
    public void alert(Context context, Drawable icon, String title, String message, String positive,
                      OnClickListener positiveLis, String negative, OnClickListener negativeLis,
                      OnKeyListener onKeyListener, boolean isCancelable) {
        alert(context, icon, title, message, positive, positiveLis, negative, negativeLis, onKeyListener, isCancelable, null);

    }

    /**
     * Every upgrade dialog is built here. The result is stored in mUpdateDialog for the isShowing
     * check. The pop time is recorded unless the bundle's "upgrade_dialog_from_where" equals
     * "upgrade_from_about_check", and the shorter overloads pass a null bundle, so their dialogs
     * always record it.
     */
    @Override
    public void alert(Context context, Drawable icon, String title, String message, String positive,
                      OnClickListener positiveLis, String negative, OnClickListener negativeLis,
                      OnKeyListener onKeyListener, boolean isCancelable, Bundle bundle) {
        UpdateCommonDialog.Builder builder = new UpdateCommonDialog.Builder(context);
        builder.setIcon(icon);
        builder.setCancelable(isCancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setOnKeyListener(onKeyListener);
        builder.setPositiveButton(positive, positiveLis);
        builder.setNegativeButton(negative, negativeLis);

        mUpdateDialog = builder.show();

        String fromWhere = null;
        if (bundle != null) {
            fromWhere = bundle.getString("upgrade_dialog_from_where");
        }
        if("upgrade_from_about_check".equals(fromWhere)) {
            LoggerFactory.getTraceLogger().debug(TAG, "由关于页检测升级触发弹框，不设置静默期");
            return;
        }
        UpdateUtils.setPopUpgradeDialogTime(System.currentTimeMillis());
    }

}
