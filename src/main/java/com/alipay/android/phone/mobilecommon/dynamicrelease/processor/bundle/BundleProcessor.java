/*
 * Applies and rolls back base bundles for dynamic release by calling the framework's bundle
 * manager and description manager through reflection, then decides whether the change is live now
 * or needs an app restart. process gathers resource ids and file locations from the two entity
 * lists and pauses the KillProcess flow. It then runs updateBundles and refreshes descriptions. If
 * the update took effect, it resumes killing, notifies lite processes and broadcasts locally; if
 * not, it records restart parameters and marks the kill flag. Any throw yields FAILED.
 * processDynamicRelease folds the three-way result into a boolean.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessorExt;
import com.alipay.android.phone.mobilecommon.dynamicrelease.KillProcess;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 动态发布：基础包更新处理模块
 *
 */
public class BundleProcessor implements DynamicReleaseProcessorExt {

    /**
     * Local broadcast action, sent only when updateBundles reports the change is already in
     * effect; the extras are the "applyBundles" and "rollbackBundles" string lists.
     */
    private static final String BROADCAST_ACTION = "com.alipay.mobile.dynamicrelease.bundle.update";

    private Context mContext;

    public BundleProcessor(Context context) {
        mContext = context;
    }

    @Override
    public boolean processDynamicRelease(List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities) {
        DynamicReleaseProcessResult ret = process(rollbackEntities, applyEntities);

        // Both success kinds map to true, so a caller of this method cannot tell whether a restart
        // is still pending; only FAILED gives false.
        if (ret == DynamicReleaseProcessResult.SUCCESS || ret == DynamicReleaseProcessResult.SUCCESS_NEED_RESTART) {
            return true;
        }

        return false;
    }

    /**
     * @return SUCCESS: 更新已生效
     * SUCCESS_NEED_RESTART: 需要重启APP后生效
     * FAILED: 处理失败
     */
    @Override
    public DynamicReleaseProcessResult process(List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities) {

        // Clears any kill flag left from an earlier run before pausing, so the process is not
        // killed mid-update; the pause is lifted here only when the update takes effect
        // immediately.
        KillProcess.getInstance(mContext).clearKillProcessFlag(mContext);
        // 暂停进程被杀流程
        KillProcess.getInstance(mContext).pauseKillProcess();

        // bEffect holds the return of updateBundles, and bRet records that the whole reflective
        // sequence finished without throwing; together they pick the final result.
        boolean bEffect = false;
        boolean bRet = false;

        // Rollbacks are passed to updateBundles by resource id only, while applies pass their file
        // location; the applied ids are kept separately for the broadcast.
        ArrayList<String> removeNames = new ArrayList<String>();
        if (rollbackEntities != null && !rollbackEntities.isEmpty()) {
            for (DynamicReleaseEntity entity : rollbackEntities) {
                removeNames.add(entity.resId);
            }
        }

        ArrayList<String> applyNames = new ArrayList<String>();
        List<String> updatePaths = new ArrayList<String>();
        if (applyEntities != null && !applyEntities.isEmpty()) {
            for (DynamicReleaseEntity entity : applyEntities) {
                updatePaths.add(entity.getLocation());
                applyNames.add(entity.resId);
            }
        }

        try {
            Context context = mContext.getApplicationContext();

            // BundleManager.updateBundles(updatePaths, removeNames, updatedBundleNames, false, false, outState)
            Object bundleManager = ReflectUtil.invokeMethod(context, "getBundleManager");

            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(updatePaths=" + StringUtil.collection2String(updatePaths) + ", removeNames=" + StringUtil.collection2String(removeNames) + "), begin.");
            // updateBundles fills both objects: outState is later forwarded to
            // LiteProcessApi.notifyBundleUpdate, and updatedBundleNames feeds the description
            // update.
            Bundle outState = new Bundle();
            Set<String> updatedBundleNames = new HashSet<String>();
            // The parameter types must match the target signature exactly (two lists, a set, two
            // booleans both passed as false, a Bundle); a null return fails the Boolean unboxing,
            // lands in the catch and gives FAILED.
            bEffect = (Boolean) ReflectUtil.invokeMethod(bundleManager, "updateBundles", //
                    new Class[]{List.class, List.class, Set.class, boolean.class, boolean.class, Bundle.class}, // 6 parameters
                    new Object[]{updatePaths, removeNames, updatedBundleNames, false, false, outState});

            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(), end. updatedBundleNames=" + StringUtil.collection2String(updatedBundleNames) + ", effect=" + bEffect);

            // DescriptionManager.createInstance(context).updateDescriptionsFromMetaInfoCfg(removeNames, updatedBundleNames, bEffect)
            Object descriptionManager = ReflectUtil.invokeMethod(//
                    "com.alipay.mobile.framework.DescriptionManager", // class name
                    "createInstance", // method name
                    new Class[]{Context.class}, // parameterTypes
                    new Object[]{context} // args
            );

            // Descriptions are refreshed whether or not the update took effect; bEffect is passed
            // along so the description manager sees which case applies.
            ReflectUtil.invokeMethod(descriptionManager, "updateDescriptionsFromMetaInfoCfg", //
                    new Class[]{Collection.class, Collection.class, boolean.class}, // parameterTypes
                    new Object[]{removeNames, updatedBundleNames, bEffect} // args
            );

            // 更新bundles有效，通知其他LiteProcess同步
            if (bEffect) {
                try {
                    // A failure to notify other lite processes is only logged and does not turn
                    // the result into FAILED.
                    ReflectUtil.invokeMethod("com.alipay.mobile.liteprocess.LiteProcessApi", "notifyBundleUpdate", //
                            new Class[]{Bundle.class}, // parameterTypes
                            new Object[]{outState} // args
                    );
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", t);
                }
            }
            if (!bEffect) {
                // Restart path: each applied and rolled-back entity's id and version is queued on
                // KillProcess, skipping null entities or ids; the kill flow stays paused and the
                // flag is marked just before returning SUCCESS_NEED_RESTART.
                KillProcess.setNeedRestart(mContext, true);
                // 如果更新逻辑暂时没有生效的话，后续会走依赖重启框架的逻辑，所以这边先走重启APP自动更新

                if (applyEntities != null) {
                    for (DynamicReleaseEntity entity : applyEntities) {
                        if (entity != null && entity.resId != null) {
                            KillProcess.getInstance(context).addParams(entity.resId, entity.resVersion);
                        }
                    }
                }
                if (rollbackEntities != null) {
                    for (DynamicReleaseEntity entity : rollbackEntities) {
                        if (entity != null && entity.resId != null) {
                            KillProcess.getInstance(context).addParams(entity.resId, entity.resVersion);
                        }
                    }
                }
            } else {
                KillProcess.getInstance(mContext).resumeKillProcess();
            }

            // 发起广播
            if (bEffect) {
                try {
                    // 发广播
                    Intent broadcastIntent = new Intent(BROADCAST_ACTION);
                    broadcastIntent.putStringArrayListExtra("applyBundles", applyNames);
                    broadcastIntent.putStringArrayListExtra("rollbackBundles", removeNames);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                } catch (Throwable t) {
                    TraceLogger.w("DynamicRelease", t);
                }
            }

            // Reached only when every reflective call above completed without throwing.
            bRet = true;
        } catch (Throwable ex) {
            // 报错不影响框架正常启动
            LoggerFactory.getTraceLogger().error("DynamicRelease", ex);
            bRet = false;

            // The marker is searched in the full stack-trace text, so it also matches when it
            // appears in a wrapped cause; in that case no per-entity failure is logged, yet the
            // result is still FAILED.
            String exStr = Log.getStackTraceString(ex);
            if (exStr != null && exStr.contains("Last update not done, wait till next launch.")) {

                // 判断报错是否为升级中途，直接退出，时最新的框架版本已经在升级中，无需其他处理
            } else {
                // 处理失败，需要上报error
                if (rollbackEntities != null && !rollbackEntities.isEmpty()) {
                    for (DynamicReleaseEntity entity : rollbackEntities) {
                        // Rollback and apply failures are logged with different numeric arguments
                        // (0 versus 1) and different stage strings, one entry per entity.
                        DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), entity.resId, entity.resVersion, 0, "Start|Fail", ex, entity.getLogParams());
                    }
                }

                if (applyEntities != null && !applyEntities.isEmpty()) {
                    for (DynamicReleaseEntity entity : applyEntities) {
                        DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), entity.resId, entity.resVersion, 1, "Start|Download|Verify|Fail", ex, entity.getLogParams());
                    }
                }
            }
        }

        // Example: no throw and bEffect false gives markKillProcessFlag then SUCCESS_NEED_RESTART;
        // no throw and bEffect true gives SUCCESS; any throw gives FAILED.
        if (bRet) {
            if (bEffect) {
                return DynamicReleaseProcessResult.SUCCESS;
            } else {
                KillProcess.getInstance(mContext).markKillProcessFlag();
                return DynamicReleaseProcessResult.SUCCESS_NEED_RESTART;
            }
        } else {
            return DynamicReleaseProcessResult.FAILED;
        }
    }

}
