/*
 * Listens on the long-link sync channel for upgrade pushes and turns each one into stored upgrade
 * info, plus an immediate upgrade flow when a top activity can show a prompt. registUpgradeSync
 * registers the biz name and a callback. Each arriving message is acknowledged, dropped while the
 * upgrade silent interval is active, and otherwise handed to a background executor. The
 * synchronized handler reads the pl payload of the first array element and branches on its type:
 * upgrade-data carries the upgrade fields directly, while upgrade-rpc waits a server-given delay
 * and then fetches them by RPC. Both branches validate the data, log the upgrade type, pass the
 * result to UpdateServices and then schedule upgradeNowIfComformCondition.
 */
package com.alipay.mobile.android.security.upgrade.sync;

import android.text.TextUtils;

import com.alipay.mobile.android.security.upgrade.config.UpgradeConfig;
import com.alipay.mobile.android.security.upgrade.info.UpgradeSyncInfo;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.log.UserBehaviorIdEnum;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.service.impl.UpdateServicesImpl;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.upgrade.service.normal.impl.CheckVersionServiceImpl;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeSyncManager {
    private static final String TAG = "UpgradeSyncManager";

    /**
     * Matched case-insensitively against the pl type field, so "UPGRADE-RPC" also selects the RPC
     * branch.
     */
    private static final String UPGRADE_RPC = "upgrade-rpc";

    /**
     * Matched case-insensitively against the pl type field to select the branch that reads upgrade
     * fields straight from the message.
     */
    private static final String UPGRADE_DATA = "upgrade-data";

    /**
     * 升级长连接sync注册
     */
    public void registUpgradeSync() {
        // Any failure here, such as a missing sync service, is only logged, and upgrade sync
        // messages are then never delivered to this manager.
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "init UpgradeSync");

            final MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            final LongLinkSyncService syncService = (LongLinkSyncService) microApplicationContext
                    .getExtServiceByInterface(LongLinkSyncService.class.getName());
            // The biz is registered before its callback is attached, and both use the same name
            // from UpgradeConfig.
            syncService.registerBiz(UpgradeConfig.getInstance().getUpgradeSyncBizName());

            ISyncCallback upgradeSyncCallBack = new ISyncCallback() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onReceiveMessage(final SyncMessage syncMessage) {
                    // The pre-check acknowledges the message even when it returns true, so
                    // messages dropped during the silent interval are still reported as received.
                    if (onPreCheckUpgradeMessage(syncService, syncMessage)) {
                        LoggerFactory.getTraceLogger().debug(TAG, "在升级静默期，丢弃该条sync消息");
                        return;
                    }
                    LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "sync_arrived_not_in_silent",
                            "UPGRADE-SYNC-ARRIVE-NOT-SILENT-0518-02", "", "", "");
                    TaskScheduleService taskScheduleService = (TaskScheduleService) microApplicationContext
                            .findServiceByInterface(TaskScheduleService.class.getName());
                    // Parsing, the optional RPC delay and the RPC itself run on the NORMAL
                    // executor, so onReceiveMessage returns without blocking the sync callback
                    // thread.
                    taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            LoggerFactory.getTraceLogger().debug(TAG, "开始处理升级收到sync消息");
                            onProcessUpgradeMessage(syncMessage);
                        }
                    });
                }

                // Sync commands are ignored for this biz.
                @Override
                public void onReceiveCommand(SyncCommand syncCommand) {

                }
            };

            syncService.registerBizCallback(UpgradeConfig.getInstance().getUpgradeSyncBizName(), upgradeSyncCallBack);

            LoggerFactory.getTraceLogger().debug(TAG, "升级sync注册逻辑执行完毕");

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "initSyncSlilentDownload error", e);
        }
    }

    private boolean onPreCheckUpgradeMessage(LongLinkSyncService longLinkSyncService, SyncMessage syncMessage) {
        LoggerFactory.getTraceLogger()
                .debug(TAG, String.format("receive upgradeMsg sync message：%s", syncMessage.toString()));
        // The acknowledgement is sent before the silent-interval check, so it happens for every
        // message that reaches this method.
        longLinkSyncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);

        LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "sync_arrived", "UPGRADE-SYNC-ARRIVE-0518-01", "",
                "", "");

        // Returns true while UpdateUtils reports the upgrade interval as active, which makes the
        // caller discard the message.
        return UpdateUtils.isInUpgradeInterval();
    }

    /**
     * 处理sync消息
     */
    private synchronized void onProcessUpgradeMessage(SyncMessage syncMessage) {
        try {
            String msgData = syncMessage.msgData;

            if (TextUtils.isEmpty(msgData)) {
                return;
            }
            // Only the first element of the array is used; any further elements are ignored. An
            // empty or blank msgData, or an empty array, ends processing quietly.
            JSONArray jsonArray = new JSONArray(msgData);
            if (jsonArray.length() <= 0) {
                return;
            }
            // A first element that is not an object throws ClassCastException, which is caught by
            // the generic handler and only logged.
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            String pl = jsonObject.getString("pl");
            JSONObject plJsonObject = new JSONObject(pl);
            String type = plJsonObject.getString("type");
            // A type that matches neither constant is silently ignored.
            if (UPGRADE_DATA.equalsIgnoreCase(type)) {
                onProcessSyncData(plJsonObject);

            } else if (UPGRADE_RPC.equalsIgnoreCase(type)) {
                onProcessSyncRpc(plJsonObject);

            }
        } catch (RpcException e) {
            LoggerFactory.getTraceLogger().error(TAG, "处理升级信息rpc异常", e);
        } catch (JSONException jsonException) {
            // JSON errors, including a missing required key in either branch, are sent to the
            // monitor log as well as the trace log.
            reportParseUpgradeDataException(jsonException);
            LoggerFactory.getTraceLogger().error(TAG, "处理升级信息json解析异常", jsonException);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "处理升级信息异常", e);
        }
    }

    /**
     * 处理upgrade-data类型的sync消息
     */
    private void onProcessSyncData(JSONObject plJsonObject) throws JSONException {
        // The data field is itself a JSON string and is parsed a second time.
        String data = plJsonObject.getString("data");

        JSONObject dataJsonObj = new JSONObject(data);
        UpgradeSyncInfo upgradeSyncInfo = new UpgradeSyncInfo();
        // getInt and getString make these fields required: a missing one throws JSONException
        // before anything is stored. The opt fields below fall back to empty strings or 0.
        upgradeSyncInfo.resultStatus = dataJsonObj.getInt("resultStatus");
        upgradeSyncInfo.downloadURL = dataJsonObj.getString("downloadURL");
        upgradeSyncInfo.newestVersion = dataJsonObj.getString("newestVersion");
        upgradeSyncInfo.guideMemo = dataJsonObj.getString("guideMemo");
        upgradeSyncInfo.fullMd5 = dataJsonObj.getString("fullMd5");
        upgradeSyncInfo.upgradeVersion = dataJsonObj.getString("upgradeVersion");
        upgradeSyncInfo.netType = dataJsonObj.getString("netType");
        upgradeSyncInfo.utdid = dataJsonObj.optString("utdid");
        upgradeSyncInfo.userId = dataJsonObj.optString("userId");
        upgradeSyncInfo.currentVersion = dataJsonObj.optString("currentVersion");
        // 升级sync静默时间间隔
        upgradeSyncInfo.syncUpgradeSleepTime = dataJsonObj.optInt("syncUpgradeSleepTime");
        upgradeSyncInfo.isWifi = dataJsonObj.optInt("isWifi");
        upgradeSyncInfo.silentType = dataJsonObj.optInt("silentType");

        LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "sync-data",
                "UPGRADE-SYNC-TYPE-OF-DATA-160614-01", "", "newversion", upgradeSyncInfo.upgradeVersion);

        // Status 201 stops here, after the sync-data log but before validation, so it changes
        // neither the stored info nor the silent interval.
        if (201 == upgradeSyncInfo.resultStatus) {
            return;
        }

        if (!UpdateUtils.checkSyncDataIsValid(upgradeSyncInfo)) {
            reprortSyncDataIsInValid();
            LoggerFactory.getTraceLogger().debug(TAG, "sync-data升级关键数据为空");
            return;
        }

        // The interval from the message is applied before the device and version check, so it
        // takes effect even if the info is then not stored; when absent, optInt passes 0.
        UpdateUtils.setUpgradeTimeInterval(upgradeSyncInfo.syncUpgradeSleepTime);

        boolean isUpgradeConformCondition = checkUpgradeConformCondition(upgradeSyncInfo);
        LoggerFactory.getTraceLogger()
                .debug(TAG, "是否满足升级信息存储条件isUpgradeConformCondition = " + isUpgradeConformCondition);

        if (isUpgradeConformCondition) {
            // 开始执行存储过程
            updateSyncDataInfo(upgradeSyncInfo);
        }
    }

    /**
     * 处理upgrade-rpc类型的sync消息
     */
    private void onProcessSyncRpc(JSONObject plJsonObject) throws JSONException {
        // Same nested JSON-string layout as the data branch; only data is required, the timing
        // fields are optional.
        String data = plJsonObject.getString("data");

        JSONObject dataJsonObj = new JSONObject(data);

        String delayTime = dataJsonObj.optString("delayTime");
        String maxRandomTime = dataJsonObj.optString("maxRandomTime");

        int syncUpgradeSleepTime = dataJsonObj.optInt("syncUpgradeSleepTime");

        // Unlike the data branch, the interval is set before any status check, so it applies
        // whatever the RPC later returns.
        UpdateUtils.setUpgradeTimeInterval(syncUpgradeSleepTime);

        Random random = new Random();
        // 1.计算服务端延迟时间
        try {
            int totalDelayTime;
            // Example: delayTime "1000" and maxRandomTime "500" give nextInt(500) in 0..499, so
            // the total is 1000..1499, passed to Thread.sleep, which reads it as milliseconds.
            // maxRandomTime "0" uses delayTime alone.
            if (Integer.valueOf(maxRandomTime) == 0) {
                totalDelayTime = Integer.valueOf(delayTime);
            } else {
                totalDelayTime = random.nextInt(Integer.valueOf(maxRandomTime))
                        + Integer.valueOf(delayTime);
            }

            // 延迟总时间totalDelayTime
            LoggerFactory.getTraceLogger().debug(TAG, "升级rpc延迟多少秒发送，totalDelayTime = " + totalDelayTime);
            Thread.sleep(totalDelayTime);
        } catch (Exception e) {
            // A missing or non-numeric field makes Integer.valueOf throw, and a negative bound
            // makes nextInt throw; either way no delay is applied and the RPC below is still sent.
            LoggerFactory.getTraceLogger()
                    .error(TAG, "服务端返回随机时间或者延迟时间不能解析为int", e);
        }

        // 2.1 开始发送rpc请求拉取信息
        CheckVersionServiceImpl checkVersionImpl = new CheckVersionServiceImpl();
        // The check-version RPC runs synchronously on this background thread; a null result is
        // logged with an empty version and then rejected by dealSyncRpcResult.
        ClientUpgradeRes clientUpgradeRes = checkVersionImpl.getClientUpgradeRes();
        LoggerUtils
                .writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "sync-rpc", "UPGRADE-SYNC-TYPE-OF-RPC-160614-02",
                        "", "newversion", clientUpgradeRes != null ? clientUpgradeRes.upgradeVersion : "");

        // 2.2 解析结果处理逻辑
        dealSyncRpcResult(clientUpgradeRes);
    }

    /*
     * sync-data数据解析异常log上报
     */
    private void reportParseUpgradeDataException(Exception jsonException) {
        LoggerFactory.getTraceLogger().error(TAG, "reportParseUpgradeDataException", jsonException);
        LoggerUtils.writeUpdateMonitorLog("SYNC-UPGRADE-DATA", "SYNC-DATA-JSON-EXCEPTION", "160526-01", "", "");
    }

    /*
     * sync-data关键数据为空传参不全log上报
     */
    private void reprortSyncDataIsInValid() {
        LoggerFactory.getTraceLogger().debug(TAG, "reprortDataIsInValid");
        LoggerUtils.writeUpdateMonitorLog("SYNC-UPGRADE-DATA", "SYNC-DATA-KEY-DATA-NULL", "160526-02", "", "");
    }

    /*
     * 检验当前设备是否满足存储sync-data条件
     */
    private boolean checkUpgradeConformCondition(UpgradeSyncInfo upgradeSyncInfo) {

        // Both checks always run, so both comparisons are logged even when the first fails.
        boolean isConformCondition = false;
        boolean isUtdidConform = checkUtdidCondition(upgradeSyncInfo.utdid);

        boolean isVersionConform = checkVersionCondition(upgradeSyncInfo.currentVersion);

        if (isUtdidConform && isVersionConform) {
            isConformCondition = true;
        }
        return isConformCondition;
    }

    /*
     * 检验utdid是否满足条件
     */
    private boolean checkUtdidCondition(String utdid) {
        boolean isUtdidConform = false;

        // The device id pushed by the server must equal this device's id exactly; a null value
        // from the message never matches.
        String currentUtdid = DeviceInfo.getInstance().getmDid();
        if (utdid != null && utdid.equals(currentUtdid)) {
            isUtdidConform = true;
        }

        LoggerFactory.getTraceLogger()
                .debug(TAG, "当前utdid=" + currentUtdid + " sync下发的utdid=" + utdid +
                        " 是否满足同一个设备的条件isUtdidConform= " + isUtdidConform);

        return isUtdidConform;
    }

    /*
     * 检验currentVersion是否满足条件
     */
    private boolean checkVersionCondition(String syncCurrentVersion) {
        boolean isVersionConform = false;

        // The version the server assumed must equal the installed product version exactly, so
        // pushes aimed at another version are not stored.
        String currentProductVersion = AppInfo.getInstance().getmProductVersion();
        if (syncCurrentVersion != null && syncCurrentVersion.equals(currentProductVersion)) {
            isVersionConform = true;
        }
        LoggerFactory.getTraceLogger()
                .debug(TAG, "当前版本号=" + currentProductVersion + " sync下发的版本号=" + syncCurrentVersion +
                        " 是否满足同一个版本isVersionConform= " + isVersionConform);

        return isVersionConform;
    }

    /*
     * 将UpgradeSyncInfo存储到本地
     */
    private void updateSyncDataInfo(UpgradeSyncInfo upgradeSyncInfo) {
        // The service is looked up on each call rather than cached.
        UpdateServices updateServices = getUpdateServices();
        if (upgradeSyncInfo != null) {
            int resultStatus = upgradeSyncInfo.resultStatus;
            // The upgrade type is logged before storing, and the immediate upgrade is only
            // scheduled after update has been called.
            reportUpgradeType(resultStatus, upgradeSyncInfo.upgradeVersion);


            LoggerFactory.getTraceLogger().debug(TAG, "UPDATE args upgradeSyncInfo = " + upgradeSyncInfo.toString());
            updateServices.update(upgradeSyncInfo);

            upgradeNowIfComformCondition();

        }
    }

    /*
     * upgrade-rpc的处理逻辑
     */
    private void dealSyncRpcResult(ClientUpgradeRes clientUpgradeRes) {
        if (null == clientUpgradeRes) {
            LoggerFactory.getTraceLogger()
                    .debug(TAG, "dealSyncRpcResult clientUpgradeRes is null");
            return;
        }

        // resultStatus is a boxed value here, unlike the int field in UpgradeSyncInfo; as in the
        // data branch, 201 ends processing before validation.
        if (201 == clientUpgradeRes.resultStatus.intValue()) {
            return;
        }

        if (!UpdateUtils.checkRPCDataIsValid(clientUpgradeRes)) {
            reprortRPCDataIsInValid();
            LoggerFactory.getTraceLogger()
                    .debug(TAG, "sync-rpc 数据返回response关键数据为空");
            return;
        }

        // 2.3 执行升级交互逻辑
        int resultStatus = clientUpgradeRes.resultStatus;
        reportUpgradeType(resultStatus, clientUpgradeRes.upgradeVersion);

        LoggerFactory.getTraceLogger()
                .debug(TAG, "UPDATE args clientUpgradeRes = " + clientUpgradeRes.toString());
        UpdateServices updateServices = getUpdateServices();
        // RPC results go through updateRpcRes, while sync-data results use update; both are
        // followed by the same immediate-upgrade attempt.
        updateServices.updateRpcRes(clientUpgradeRes);

        upgradeNowIfComformCondition();
    }

    /*
     * rpc-upgrade返回数据关键数据为空log上报
     */
    private void reprortRPCDataIsInValid() {
        LoggerFactory.getTraceLogger().debug(TAG, "reprortRPCDataIsInValid()");
        LoggerUtils.writeUpdateMonitorLog("RPC-UPGRADE-DATA", "SYNC-RPC-RES-KEY-DATA-NULL", "160526-03", "", "");
    }

    /*
     * 存在可弹框的顶层Activity时立即执行升级交互
     */
    private void upgradeNowIfComformCondition() {
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // Runs as a separate task, so the caller does not wait for the prompt check. When
        // getCanAlertTopActivity returns null, this method does nothing more.
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                LoggerFactory.getTraceLogger().debug(TAG, "upgradeNowIfComformCondition()");
                UpdateServices updateServices = getUpdateServices();
                if (UpdateServicesImpl.getCanAlertTopActivity() != null) {
                    // 执行升级交互逻辑
                    updateServices.updateImmediately();
                }
            }
        });
    }


    /**
     * Resolves UpdateServices through the framework's external service registry on every call.
     */
    private UpdateServices getUpdateServices() {
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext();
        UpdateServices updateServices = (UpdateServices) microApplicationContext
                .getExtServiceByInterface(UpdateServices.class.getName());

        return updateServices;
    }

    /**
     * Example: status 204 writes both ever_upgrade and need_upgrade, 202 writes only need_upgrade,
     * and any other status writes nothing.
     */
    private void reportUpgradeType(int resultStatus, String upgradeVersion) {
        if (204 == resultStatus) {
            // 上报ever_upgrade事件
            LoggerUtils
                    .writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "ever_upgrade", "EVER-UPGRADE-160323", "",
                            "newversion", upgradeVersion);
        }

        if (204 == resultStatus || 202 == resultStatus) {
            // need_upgrade carries its details in a map, always tagged as normal_upgrade, together
            // with the new version.
            Map<String, String> extReportMap = new HashMap<String, String>();
            extReportMap.put("upgrade_type", "normal_upgrade");
            extReportMap.put("newversion", upgradeVersion);
            LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.EVENT, "need_upgrade",
                    "ALL-NEED-UPGRADE-160323", "", extReportMap);
        }
    }

}
