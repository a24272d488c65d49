/*
 * Turns the outcome of a dynamic release run into follow-up work. handleProcessResult picks a
 * handler from the release type string. The bundle and hotpatch handlers then update the version
 * held in the shared LogContext, write behaviour logs for each entity and report to the callback.
 * For BUNDLE and BIRDNEST, a success clears old cache folders under the app files dir, marks items
 * processed in the release database and then records the new version. Hotpatch success only
 * records the version and issue description, and keeps the description in the DynamicReleaseTools
 * preferences.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Set;

public class HandleResult {

    /**
     * Returns true only when the chosen handler reports success. CMD, RESOURCE and unknown types
     * return false and do nothing. A null result is treated as EXCEPTION, so the handlers never
     * switch on null.
     */
    public boolean handleProcessResult(Context context, DynamicReleaseProcessResult result, String drt, String drv,
                                       List<DynamicReleaseEntity> rollbackEntityList,
                                       List<DynamicReleaseEntity> applyEntityList,
                                       IDynamicReleaseCallback callback) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease",
                "HandleResult.handleProcessResult(result=" + result
                + ", drt=" + drt
                + ", drv=" + drv
                + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntityList)
                + ", applyEntities=" + StringUtil.collection2String(applyEntityList)
                + ")");
        boolean bRet = false;
        if (result == null) {
            result = DynamicReleaseProcessResult.EXCEPTION;
        }
        // valueOf needs drt to be exactly an enum constant name, for example "BUNDLE". Any other
        // string throws IllegalArgumentException and null throws NullPointerException, and neither
        // is caught here.
        DynamicResourceBizType bizType = DynamicResourceBizType.valueOf(drt);
        switch (bizType) {
            case HOTPATCH:
                bRet = handleHotpatchResult(context, result, drt, drv, rollbackEntityList, applyEntityList);
                break;
            case BUNDLE:
            case BIRDNEST:
                // BUNDLE and BIRDNEST share one handler. bizType is passed on so it can pick the
                // LogContext version field and the cache folder.
                bRet = handleBundleResult(context, result, drt, drv, rollbackEntityList, applyEntityList, bizType, callback);
                break;
            case CMD:
            case RESOURCE:

                break;
            default:
                LoggerFactory.getTraceLogger().error("DynamicRelease", "Not support dynamic release type: " + bizType);
                break;
        }
        return bRet;
    }

    /**
     * Clear old cache files, keeping the directories of the current version and of the new version
     * @param bizType BUNDLE : BIRDNEST : HOTPATCH : CMD : RESOURCE
     * @param drv the new dynamic release version
     */
    public static void clearOldCacheFiles(final Context context, DynamicResourceBizType bizType, final String drv) {
        // Cache folders sit under filesDir/<lower-case type name>, for example filesDir/bundle for
        // BUNDLE, with one child directory per release version.
        final File root = new File(context.getFilesDir(), bizType.name().toLowerCase());
        String oldDynamicReleaseVersion = null;
        // Only BUNDLE and BIRDNEST have a previous version to keep. For the other types
        // oldDynamicReleaseVersion stays null and nothing is deleted.
        switch (bizType) {
            case BUNDLE:
                oldDynamicReleaseVersion = LoggerFactory.getLogContext().getBundleVersion();
                break;
            case BIRDNEST:
                oldDynamicReleaseVersion = LoggerFactory.getLogContext().getBirdNestVersion();
                break;
            case HOTPATCH:
            case CMD:
            case RESOURCE:
            default:
                break;
        }
        // A null or "0" old version means no earlier release is recorded, so the clean-up is
        // skipped instead of deleting every version folder.
        if (oldDynamicReleaseVersion != null && !"0".equals(oldDynamicReleaseVersion)) {
            final String oldDir = new File(root, oldDynamicReleaseVersion).getAbsolutePath();
            final String newDir = new File(root, drv).getAbsolutePath();
            // Only direct children of root are examined. A missing root gives null, which the
            // check below handles.
            File[] files = root.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathName) {
                    // 将上一个版本作保留
                    boolean bRet = false;
                    // The old and new version folders are kept by comparing absolute paths as
                    // prefixes, not for equality, and plain files are kept too. Every other
                    // directory is selected for deletion. Example: with old version 3 and drv 4,
                    // children 2, 3 and 4 leave only 2 selected.
                    if (pathName.isDirectory()
                            && !pathName.getAbsolutePath().startsWith(oldDir) // NOT with old version
                            && !pathName.getAbsolutePath().startsWith(newDir) // NOT with new version
                    ) {
                        bRet = true;
                    }
                    return bRet;
                }
            });
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // The log line below calls file.list() after the delete, so it shows whatever
                    // is left of the folder.
                    FileUtil.deleteFile(file);
                    TraceLogger.d("DynamicRelease", "Clear old cache files => dir: "
                            + file + ": \r\n"
                            + StringUtil.join(file.list(), "\r\n"));
                }
            }
        }
    }

    /**
     * Returns true only for SUCCESS or SUCCESS_NEED_RESTART when every step in the try block
     * completes. NOT_PROCESSED does nothing, FAILED reports error -7, and EXCEPTION or any other
     * result reports -8 and logs Fail_Remote for each entity.
     */
    private boolean handleBundleResult(Context context,
                                       DynamicReleaseProcessResult result,
                                       String drt,
                                       String drv,
                                       List<DynamicReleaseEntity> rollbackEntityList,
                                       List<DynamicReleaseEntity> applyEntityList,
                                       DynamicResourceBizType bizType,
                                       IDynamicReleaseCallback callback) {
        boolean bRet = false;
        switch (result) {
            case SUCCESS:
            case SUCCESS_NEED_RESTART:
                // 清除旧文件(如果有)
                clearOldCacheFiles(context, bizType, drv);
                // clearOldCacheFiles reads the current LogContext version as the one to keep. It
                // therefore has to run before that version is replaced with drv further down.
                try {
                    // Gets the resIds present in both lists, meaning items both rolled back and
                    // applied in this run. For example, apply {a,b} and rollback {b,c} give {b}.
                    Set<String> applyRollbackItems = ItemListHelper.collect(applyEntityList, rollbackEntityList, true);
                    TraceLogger.d("DynamicRelease", "handleBundleResult() -> applyRollbackItems=" + StringUtil.collection2String(applyRollbackItems));
                    DynamicReleaseDatabaseHelper dbHelper = DynamicReleaseDatabaseHelper.getInstance(context);
                    // The database update runs before any success log or callback. If it fails,
                    // those are skipped and the catch block writes Fail_Database logs instead.
                    dbHelper.updateDynamicResourceItemProcessed(drt, drv, rollbackEntityList, applyEntityList, applyRollbackItems);
                    // 回滚项目
                    if (rollbackEntityList != null && !rollbackEntityList.isEmpty()) {
                        for (DynamicReleaseEntity entity : rollbackEntityList) {
                            // The fourth argument is 0 for rollback entries and 1 for apply
                            // entries, matching the stage strings written with them.
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 0,
                                    "Start|Success", entity.getLogParams());
                        }
                    }
                    // 更新项目
                    if (applyEntityList != null && !applyEntityList.isEmpty()) {
                        for (DynamicReleaseEntity entity : applyEntityList) {
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                    "Start|Download|Verify|Success", entity.getLogParams());
                        }
                        // onFinish is reached only when at least one item was applied, so a run
                        // with only rollbacks finishes without calling the callback. A callback
                        // that throws is logged and does not stop the remaining steps.
                        if (callback != null) {
                            try {
                                boolean restartFlag = false;
                                if (result == DynamicReleaseProcessResult.SUCCESS_NEED_RESTART) {
                                    restartFlag = true;
                                }
                                callback.onFinish(restartFlag);
                            } catch (Throwable t) {
                                TraceLogger.w("DynamicRelease", t);
                            }
                        }
                    }
                    // 更新 LogContext 中的版本 (BirdNest同步)
                    if (DynamicResourceBizType.BUNDLE == bizType) {
                        // Recording drv here makes it the old version that the next
                        // clearOldCacheFiles call keeps.
                        TraceLogger.w("DynamicRelease", "Update LogContext.BundleVersion : " + LoggerFactory.getLogContext().getBundleVersion() + "=>" + drv);
                        LoggerFactory.getLogContext().setBundleVersion(drv);
                    } else if (DynamicResourceBizType.BIRDNEST == bizType) {
                        TraceLogger.w("DynamicRelease", "Update LogContext.BirdNestVersion : " + LoggerFactory.getLogContext().getBirdNestVersion() + "=>" + drv);
                        LoggerFactory.getLogContext().setBirdNestVersion(drv);
                    } else {
                        TraceLogger.w("DynamicRelease", "Unknown DynamicResourceBizType : " + bizType);
                    }
                    // Deletes filesDir/<type>/<drv>, the folder that clearOldCacheFiles kept for
                    // the new version. The delete result is only logged and does not change the
                    // return value.
                    File bundleCacheDir = new File(new File(context.getFilesDir(), bizType.name().toLowerCase()), drv);
                    boolean deleteSuccess = FileUtil.deleteFile(bundleCacheDir);
                    TraceLogger.w("DynamicRelease", deleteSuccess + ", delete bundleCacheDir fail:" + bundleCacheDir);
                    bRet = true;
                } catch (Throwable e) {
                    // 回滚项目
                    if (rollbackEntityList != null && !rollbackEntityList.isEmpty()) {
                        for (DynamicReleaseEntity entity : rollbackEntityList) {
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 0,
                                    "Start|Fail_Database", e, entity.getLogParams());
                        }
                    }
                    // 更新项目
                    if (applyEntityList != null && !applyEntityList.isEmpty()) {
                        for (DynamicReleaseEntity entity : applyEntityList) {
                            DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                    "Start|Download|Verify|Fail_Database", e, entity.getLogParams());
                            // onError(-6) is sent once per applied entity: three applied items
                            // give three calls, and an empty apply list gives none.
                            if (callback != null) {
                                try {
                                    callback.onError(-6, e.getMessage());
                                } catch (Throwable t) {
                                    TraceLogger.w("DynamicRelease", t);
                                }
                            }
                        }
                    }

                    LoggerFactory.getTraceLogger().error("DynamicRelease", e);
                }
                break;
            // Nothing was processed, so nothing is logged or reported and false is returned.
            case NOT_PROCESSED:
                break;
            case FAILED:
                // A plain failure reaches only the callback, with error -7 and no message. No
                // per-entity behaviour log is written here.
                if (callback != null) {
                    try {
                        callback.onError(-7, null);
                    } catch (Throwable t) {
                        TraceLogger.w("DynamicRelease", t);
                    }
                }
                break;
            case EXCEPTION:
            default:
                // The exception is never thrown. It carries the result name into the logs and into
                // the -8 error message.
                RuntimeException exception = new RuntimeException("DynamicReleaseProcessResult:" + result);
                LoggerFactory.getTraceLogger().error("DynamicRelease", exception);
                // 回滚项目
                if (rollbackEntityList != null && !rollbackEntityList.isEmpty()) {
                    for (DynamicReleaseEntity entity : rollbackEntityList) {
                        DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 0,
                                "Start|Fail_Remote", exception, entity.getLogParams());
                    }
                }
                try {
                    callback.onError(-8, exception.getMessage());
                } catch (Throwable t) {
                    TraceLogger.w("DynamicRelease", t);
                }
                // 更新项目
                if (applyEntityList != null && !applyEntityList.isEmpty()) {
                    for (DynamicReleaseEntity entity : applyEntityList) {
                        DynamicReleaseBehaveLogger.writeLog(drt, entity.resId, entity.resVersion, 1,
                                "Start|Download|Verify|Fail_Remote", exception, entity.getLogParams());
                    }
                }
                break;
        }
        return bRet;
    }

    /**
     * Looks only at the first entity of a list, and acts only when that entity's quick-rollback
     * flag is 1. The apply list takes precedence, so the rollback list is ignored whenever the
     * apply list is non-empty. Every result other than SUCCESS returns false with no change.
     */
    private boolean handleHotpatchResult(final Context context, DynamicReleaseProcessResult result, String drt, String drv, List<DynamicReleaseEntity> rollbackEntityList, List<DynamicReleaseEntity> applyEntityList) {
        if (DynamicReleaseProcessResult.SUCCESS == result) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease",
                    "Force to handleHotpatchResult(result=" + result
                            + ", drt=" + drt
                            + ", drv=" + drv
                            + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntityList)
                            + ", applyEntities=" + StringUtil.collection2String(applyEntityList)
                            + ")");
        }
        boolean bRet = false;
        switch (result) {
            case SUCCESS:
                // 更新热补丁信息
                if (applyEntityList != null && !applyEntityList.isEmpty()) {
                    DynamicReleaseEntity applyEntity = applyEntityList.get(0);
                    if (applyEntity.getQuickRollback() == 1) {
                        bRet = true;
                        // The version comes from the entity itself, not from drv.
                        LoggerFactory.getLogContext().setHotpatchVersion(applyEntity.getDynamicReleaseVersion());
                        LoggerFactory.getLogContext().setHotpatchDesc(applyEntity.getIssueDesc());

                        // 问题描述
                        String newIssueDesc = applyEntity.getIssueDesc();

                        // An empty description leaves the stored preference unchanged, even though
                        // LogContext has already been given the empty value above.
                        if (!TextUtils.isEmpty(newIssueDesc)) {
                            SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
                            String curIssueDesc = sp.getString("hotpatch_issue_desc", "");
                            // Writes only when the value changed. apply() stores asynchronously,
                            // unlike the commit() calls in MonitorCoverage.
                            if (TextUtils.equals(newIssueDesc, curIssueDesc)) {
                                LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: " + newIssueDesc + ", not updated (equals).");
                            } else {
                                sp.edit().putString("hotpatch_issue_desc", newIssueDesc).apply(); // save to DISK
                                LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: \"" + curIssueDesc + "\" -> \"" + newIssueDesc + "\"");
                            }
                        } else {
                            LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: newIssueDesc=" + newIssueDesc + ", not updated (empty).");
                        }
                    }
                } else if (rollbackEntityList != null && !rollbackEntityList.isEmpty()) {
                    DynamicReleaseEntity rollbackEntity = rollbackEntityList.get(0);
                    if (rollbackEntity.getQuickRollback() == 1) {
                        bRet = true;
                        // A quick rollback resets the LogContext hotpatch fields to "0" and "-"
                        // and removes the stored description. MonitorCoverage.writeLog treats a
                        // "0" hotpatch version as no hotpatch.
                        LoggerFactory.getLogContext().setHotpatchVersion("0");
                        LoggerFactory.getLogContext().setHotpatchDesc("0");
                        LoggerFactory.getLogContext().setHotpatchBundleVersion("-");

                        SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
                        sp.edit().remove("hotpatch_issue_desc").apply(); // save to DISK
                        LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_HOTPATCH_ISSUE_DESC: 0");
                    }
                }
                break;
            default:
                break;
        }
        return bRet;
    }
}
