/*
 * Gathers the helpers the upgrade flow uses around one server-sent upgrade description held in a
 * shared static field. It builds the device and app upgrade request, and maps sync or stored
 * upgrade data into the response type. It checks that data for required fields and checks the
 * current network and user against its conditions. It keeps a dialog quiet period from a
 * last-shown time and an interval, and checks a downloaded package by MD5. It also launches the
 * system installer, and offers a wait/notify pair on one shared lock so one thread can block until
 * another signals.
 */
package com.alipay.mobile.android.security.upgrade.util;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alipay.mobile.android.security.upgrade.config.UpgradeConfig;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.info.UpdateInfo;
import com.alipay.mobile.android.security.upgrade.info.UpgradeSyncInfo;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpgradeSilentDriveController;
import com.alipay.mobile.android.security.upgrade.service.UpgradeSilentManager;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.utils.NetworkUtils;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 更新条件工具类
 */
public class UpdateUtils {

    private static final String TAG = "UpdateUtils";
    /**
     * Shared by all callers through the static getter and setter; whichever call sets it last
     * wins.
     */
    private static ClientUpgradeRes updateRes; //客户端目标版本信息
    /**
     * Stays 0 until setPopUpgradeDialogTime runs, so before any dialog the elapsed time in
     * isInUpgradeInterval is the whole epoch time and the quiet-period check is false.
     */
    private static long upgradeDialogTime = 0; //上次弹框的时间
    /**
     * Kept in milliseconds; 0 means unset, and isInUpgradeInterval then replaces it with three
     * minutes.
     */
    private static long upgradeTimeInterval = 0; //服务端下发的弹框保护期时间间隔
    /**
     * Monitor used only by waitUpdateDialog and updateNotify.
     */
    private static Object updateLock = new Object();

    public static ClientUpgradeRes getUpdateRes() {
        return updateRes;
    }

    public static void setUpdateRes(ClientUpgradeRes updateRes) {
        UpdateUtils.updateRes = updateRes;
    }

	/**
	 * 构建升级请求参数
	 * @return ClientUpgradeReq
	 */
	public static final ClientUpgradeReq buildClientUpgradeReq() {
        // Both info objects are created from the launcher's application context, so the framework
        // agent must already be initialized when this runs.
        DeviceInfo deviceInfo = DeviceInfo.createInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        AppInfo appInfo = AppInfo.createInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        ClientUpgradeReq clientUpgradeReq = new ClientUpgradeReq();
        clientUpgradeReq.clientId = deviceInfo.getClientId();
        clientUpgradeReq.osVersion = deviceInfo.getOsVersion();
        clientUpgradeReq.productId = LoggerFactory.getLogContext().getProductId();
        clientUpgradeReq.productVersion = appInfo.getmProductVersion();
        clientUpgradeReq.apkMd5 = ClientFileUtils.getApkMD5();
        clientUpgradeReq.did = deviceInfo.getmDid();
        clientUpgradeReq.channel = appInfo.getmChannels();
        clientUpgradeReq.userId = LoggerFactory.getLogContext().getUserId();
        // Location getters are wrapped on their own so a failure is only logged and leaves
        // clientPostion unset instead of aborting the whole request.
        try {
            clientUpgradeReq.clientPostion = deviceInfo.getLongitude() + "," + deviceInfo.getLatitude();
        } catch (Throwable throwable){
            LoggerFactory.getTraceLogger().error(TAG,throwable);
        }
        clientUpgradeReq.mobileBrand = deviceInfo.getmMobileBrand();
        clientUpgradeReq.mobileModel = deviceInfo.getmMobileModel();
        clientUpgradeReq.osType = "android";
        // 获取当前的可用网络状态
        int netWorkType = NetworkUtils.getNetworkType(LauncherApplicationAgent.getInstance().getApplicationContext());
        // Only codes 1, 2, 4 and the Wi-Fi constant are mapped; any other type, such as no
        // network, leaves netType as it was on the new request.
        switch (netWorkType) {
        case 1:
            clientUpgradeReq.netType = "2G";
            break;
        case 2:
            clientUpgradeReq.netType = "3G";
            break;
        case NetworkUtils.NETWORK_TYPE_WIFI:
            clientUpgradeReq.netType = "WIFI";
            break;
        case 4:
            clientUpgradeReq.netType = "4G";
            break;
        default:
            break;
        }
        clientUpgradeReq.extInfos = getExtInfos();//下发CPU指令集等信息
        return clientUpgradeReq;
    }


    /**
     * 将升级信息转换成升级结果对象
     */
    public static ClientUpgradeRes convert(UpdateInfo info) {
        // A null input returns null rather than an empty response, so callers must null-check
        // before reading fields.
        ClientUpgradeRes rpcInfo = null;
        if (info != null) {
            rpcInfo = new ClientUpgradeRes();
            rpcInfo.downloadURL = info.downloadURL;
            rpcInfo.fullMd5 = info.fullMd5;
            rpcInfo.guideMemo = info.guideMemo;
            rpcInfo.memo = info.memo;
            rpcInfo.newestVersion = info.newestVersion;
            rpcInfo.resultStatus = info.resultStatus;
            rpcInfo.upgradeVersion = info.upgradeVersion;
        }
        return rpcInfo;
    }

    public static ClientUpgradeRes convert(UpgradeSyncInfo info) {
        ClientUpgradeRes clientUpdateRes = null;
        if (info != null) {
            // Unlike the UpdateInfo overload, this also copies the network, user, Wi-Fi and
            // silent-type fields that the condition checks below read.
            clientUpdateRes = new ClientUpgradeRes();
            clientUpdateRes.downloadURL = info.downloadURL;
            clientUpdateRes.fullMd5 = info.fullMd5;
            clientUpdateRes.guideMemo = info.guideMemo;
            clientUpdateRes.memo = info.guideMemo;
            clientUpdateRes.newestVersion = info.newestVersion;
            clientUpdateRes.resultStatus = info.resultStatus;
            clientUpdateRes.upgradeVersion = info.upgradeVersion;
            clientUpdateRes.netType = info.netType;
            clientUpdateRes.userId = info.userId;
            clientUpdateRes.isWifi = info.isWifi;
            clientUpdateRes.silentType = info.silentType;
        }
        return clientUpdateRes;
    }


    /**
     * 用来校验当前的网络条件是否符合sync下发的要求
     *
     * @return 符合要求返回true，否则返回false
     */
    public static boolean checkNetWorkCondition(String netType) {
        LoggerFactory.getTraceLogger().debug(TAG, "服务端返回的可弹框的 netType = " + netType);
        boolean result = false;
        Application context = LauncherApplicationAgent.getInstance().getApplicationContext();
        //大写转换一下
        String upperCaseNetType = null;
        // Upper-casing lets a lower-case list such as "wifi|4g" still match the upper-case labels
        // below; a null netType leaves both forms null.
        try {
            if (netType != null) {
                upperCaseNetType = netType.toUpperCase();
                LoggerFactory.getTraceLogger().debug(TAG, "syncNetType toUpperCase = " + upperCaseNetType);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().debug(TAG, "大小写转换异常");
        }
        //1.如果服务端下发的是all则判断当前有网
        if ("ALL".equalsIgnoreCase(netType) || (netType != null && netType.contains("ALL")) || (upperCaseNetType != null && upperCaseNetType.contains("ALL"))) {
            result = NetworkUtils.isNetworkAvailable(context);
            LoggerFactory.getTraceLogger().debug(TAG, "服务端返回类型为all，当前环境是否可用 = " + result);
        } else {
            //2.如果下发的是某特定的网络类型
            String currentNetWorkType = null;
            // Uses the same code-to-label mapping as buildClientUpgradeReq, so labels agree
            // between the request and this check.
            int netWorkType = NetworkUtils.getNetworkType(context);
            if (1 == netWorkType) {
                currentNetWorkType = "2G";
            } else if (2 == netWorkType) {
                currentNetWorkType = "3G";
            } else if (4 == netWorkType) {
                currentNetWorkType = "4G";
            } else if (NetworkUtils.NETWORK_TYPE_WIFI == netWorkType) {
                currentNetWorkType = "WIFI";
            }
            // Substring match over the raw and upper-cased value: with netType "wifi,4g" on a 4G
            // connection, upperCaseNetType "WIFI,4G" contains "4G" and the result is true; an
            // unmapped network type or a null netType gives false.
            if (currentNetWorkType != null
                    && ((netType != null && netType.contains(currentNetWorkType)) || (upperCaseNetType != null && upperCaseNetType.contains(currentNetWorkType)))) {
                result = true;
            }
            LoggerFactory.getTraceLogger().debug(TAG, "当前客户端类型为  currentNetWorkType = " + currentNetWorkType);
        }
        LoggerFactory.getTraceLogger().debug(TAG, "服务端返回升级弹框网络类型与客户端当前网络类型是否一致：" + result);
        return result;
    }

    /**
     * Returns true when the server sent no user id, or when it equals the current user id exactly;
     * the comparison is case-sensitive.
     */
    public static boolean checkUserIdCondition(String userId) {
        boolean result = false;
        String currentUid = UpgradeConfig.getInstance().getCurrentUserId();
        //uid在某种情况下不能及时更新上，这里做一个重试，最多尝试10次，共5s
        if (currentUid == null) {
            // Only a null id triggers the retry; an empty id skips it. The loop blocks the calling
            // thread with up to ten 500 ms sleeps, so this must not run on the main thread.
            for (int i = 0; i < 10; i++) {
                try {
                    LoggerFactory.getTraceLogger().debug(TAG, "userinfo 为空,延迟500ms再去,i=" + i);
                    Thread.sleep(500L);
                    currentUid = UpgradeConfig.getInstance().getCurrentUserId();
                    // Stops as soon as a non-empty id appears, so the wait is often shorter than
                    // the full 5 s.
                    if (!TextUtils.isEmpty(currentUid)) {
                        break;
                    }
                    LoggerFactory.getTraceLogger().debug(TAG, "延期" + i + "s取到的uid为 " + currentUid);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn(TAG,e);
                    break;
                }
            }
        }
        //如果userId为空，不做uid校验
        if (TextUtils.isEmpty(userId)) {
            result = true;
        } else if (userId != null && userId.equals(currentUid)) {
            result = true;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "当前用户uid=" + currentUid + " sync下发的uid=" + userId + "是否满足用户维度条件isUserIdConform= " + result);
        return result;
    }

    /**
     * Blocks the caller until another thread calls updateNotify; no flag records a signal, so a
     * notify sent before this thread enters wait is not seen.
     */
    public static void waitUpdateDialog() {
        synchronized (updateLock) {
            try {
                updateLock.wait();
            } catch (InterruptedException e) {
                LoggerFactory.getTraceLogger().error(TAG,e);
            }
        }
    }

    /**
     * Wakes every thread currently blocked in waitUpdateDialog, not just one.
     */
    public static void updateNotify() {
        synchronized (updateLock) {
            updateLock.notifyAll();
        }
    }

    /**
     * Marks the start of the quiet period that isInUpgradeInterval measures from; callers pass
     * System.currentTimeMillis time.
     */
    public static void setPopUpgradeDialogTime(long currentTime) {
        upgradeDialogTime = currentTime;
        LoggerFactory.getTraceLogger().debug(TAG, "弹框设置静默时间");
    }

    public static void setUpgradeTimeInterval(int timeInterval) {
        // Converts seconds to milliseconds: 300 becomes 300000. The product is computed in int
        // before widening, so inputs above 2147483 seconds wrap.
        upgradeTimeInterval = timeInterval * 1000;
        LoggerFactory.getTraceLogger().debug(TAG, "根据sync下发的静默期间隔，更新本地静默期间隔值，sync下发静默期为timeInterval = " + timeInterval + "s");
    }

    /**
     * True while less than the interval has passed since the last dialog: shown at T with the
     * default 180000 ms, a check at T + 60000 gives 60000 < 180000, so true; at T + 200000 it
     * gives false.
     */
    public static boolean isInUpgradeInterval() {
        boolean result = false;
        long realTimeInterval = System.currentTimeMillis() - upgradeDialogTime;
        // Writes the default back into the field, so later calls see 180000 even without a
        // sync-sent interval; setUpgradeTimeInterval(0) also ends up here.
        if (0 == upgradeTimeInterval) {
            upgradeTimeInterval = 3 * 60 * 1000;
        }
        if (realTimeInterval < upgradeTimeInterval) {
            result = true;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "实际时间间隔realTimeInterval = " + realTimeInterval + " 规定时间间隔upgradeTimeInterval = " + upgradeTimeInterval + " 在静默期" + result);
        return result;
    }

	/**
	 * 用来校验sync下发的app_info对象的合法性
	 */
	public static boolean checkSyncDataIsValid(UpgradeSyncInfo mUpgradeSyncInfo) {
		boolean result = true;
		// Requires a positive resultStatus and all six strings non-empty; any single missing field
		// rejects the whole object.
		if (mUpgradeSyncInfo == null) {
			result = false;
			LoggerFactory.getTraceLogger().debug(TAG, "检查SYNC-data,对象为空");
		} else if (mUpgradeSyncInfo.resultStatus <= 0 || TextUtils.isEmpty(mUpgradeSyncInfo.downloadURL) || TextUtils.isEmpty(mUpgradeSyncInfo.fullMd5)
				|| TextUtils.isEmpty(mUpgradeSyncInfo.guideMemo) || TextUtils.isEmpty(mUpgradeSyncInfo.netType) || TextUtils.isEmpty(mUpgradeSyncInfo.newestVersion)
				|| TextUtils.isEmpty(mUpgradeSyncInfo.upgradeVersion)) { // 校验数据合法性
			result = false;
			LoggerFactory.getTraceLogger().debug(TAG, "检查SYNC-data,数据不合法，打印数据 resultStatus = " + mUpgradeSyncInfo.resultStatus + " downloadURL = "
					+ mUpgradeSyncInfo.downloadURL + " fullMd5 = " + mUpgradeSyncInfo.fullMd5 + " guideMemo=" + mUpgradeSyncInfo.guideMemo + " netType="
					+ mUpgradeSyncInfo.netType + " newestVersion=" + mUpgradeSyncInfo.newestVersion + " upgradeVersion=" + mUpgradeSyncInfo.upgradeVersion);
		}
		LoggerFactory.getTraceLogger().debug(TAG, "检查SYNC-data,dataIsValid is " + result);
		return result;
	}


    public static boolean checkRPCDataIsValid(ClientUpgradeRes mClientUpdateRes) {
        boolean result = true;
        // Same required fields as the sync check; the 64-bit URL and MD5 are only logged and are
        // not required.
        if (mClientUpdateRes == null) {
            result = false;
            LoggerFactory.getTraceLogger().debug(TAG, "检查RPC-data,对象为空");
        } else if (mClientUpdateRes.resultStatus <= 0 || TextUtils.isEmpty(mClientUpdateRes.downloadURL) || TextUtils.isEmpty(mClientUpdateRes.fullMd5) || TextUtils.isEmpty(mClientUpdateRes.guideMemo)
                || TextUtils.isEmpty(mClientUpdateRes.netType) || TextUtils.isEmpty(mClientUpdateRes.newestVersion) || TextUtils.isEmpty(mClientUpdateRes.upgradeVersion)) { // 校验数据合法性
            result = false;
            LoggerFactory.getTraceLogger().debug(TAG, "检查RPC-data,数据不合法,打印数据 resultStatus = " + mClientUpdateRes.resultStatus + " downloadURL = "
                    + mClientUpdateRes.downloadURL + " fullMd5 = " + mClientUpdateRes.fullMd5 + " guideMemo=" + mClientUpdateRes.guideMemo + " netType="
                    + mClientUpdateRes.netType + " newestVersion=" + mClientUpdateRes.newestVersion + " upgradeVersion=" + mClientUpdateRes.upgradeVersion
                    + " android64DownloadUrl = " + mClientUpdateRes.android64DownloadUrl + " android64FileMd5 = " + mClientUpdateRes.android64FileMd5);
        }
        LoggerFactory.getTraceLogger().debug(TAG, "检查RPC-data,dataIsValid is " + result);
        return result;
    }

    /**
     * 用来进行升级包下载完后的md5校验
     * 本地安装包存在且md5校验通过返回2，其余情况返回3
     */
    public static int checkUpgradePackageState(ClientUpgradeRes mClientUpdateRes) {
        // 2 means the package is ready to install, 3 means anything else, including a blacklisted
        // channel, a missing file, a mismatch, empty hashes or any exception.
        int checkres = 3;
        try {
            if (UpgradeSilentDriveController.isInBlackChannel()) {
                LoggerFactory.getTraceLogger().debug(TAG, "弹框前校验，该渠道在黑名单，不弹静默提示框");
                return checkres;
            }
            // A null argument throws here, is caught below and yields 3.
            String upgradeVersion = mClientUpdateRes.upgradeVersion;
            // The helper chooses which expected MD5 to compare, so the same response can yield a
            // different expected hash on another device.
            String mFullMd5 = UpgradeCpuSelectorHelper.getFullMd5(mClientUpdateRes);
            String targetFileName = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
            // The hash is computed before the existence check; a missing file is handled below
            // through the exists check, not through this value.
            String localApkMd5 = MD5Util.md5sum(targetFileName);
            LoggerFactory.getTraceLogger().debug(TAG, "静默下载或者已经下载好的文件检测，服务端下发的md5：" + mFullMd5 + ", 下载到的文件的md5：" + localApkMd5);

            File file = new File(targetFileName);
            if (file.exists() && file.isFile()) {
                if (!StringUtils.isEmpty(localApkMd5) && !StringUtils.isEmpty(mFullMd5)) {
                    // Hex case is ignored, so "AB12…" and "ab12…" count as equal.
                    if (!StringUtils.equalsIgnoreCase(mFullMd5, localApkMd5)) {
                        LoggerFactory.getTraceLogger().debug(TAG, "静默下载或者已经下载好的文件检测，apk文件MD5校验失败！");
                    } else {
                        checkres = 2;
                    }
                } else {
                    LoggerFactory.getTraceLogger().debug(TAG, "静默下载或者已经下载好的文件检测，本地 md5或服务端给的fullmd5为空");
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "checkSilentUpdateState error ", e);
        }
        return checkres;
    }

    /**
     * 手机信息相关
     */
    private static Map<String, String> getExtInfos() {
        // The map carries one entry, cpuInstructionSets, which the server uses to choose a package
        // for the device's ABIs.
        Map<String, String> extInfos = new HashMap<String, String>();
        extInfos.put("cpuInstructionSets", getCpuInfos());//下发CPU及指令集信息
        return extInfos;
    }


    /**
     * 用来获取cpu相关信息，存CPU的指令集信息，可以用Set
     */
    private static String getCpuInfos() {
        String result = "";
        try{
            // A set removes duplicates, since the same ABI often appears in CPU_ABI and several of
            // the SUPPORTED lists.
            Set<String> absSet = new HashSet<String>();
            absSet.add(Build.CPU_ABI);
            absSet.add(Build.CPU_ABI2);

            // The SUPPORTED_* arrays only exist from API 21; older devices report just CPU_ABI and
            // CPU_ABI2.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                //下面的getXxx是在5.0上用的
                if(Build.SUPPORTED_ABIS != null){
                    for(String abi : Build.SUPPORTED_ABIS){
                        absSet.add(abi);
                    }
                }
                if(Build.SUPPORTED_32_BIT_ABIS != null){
                    for(String abi : Build.SUPPORTED_32_BIT_ABIS){
                        absSet.add(abi);
                    }
                }
                if(Build.SUPPORTED_64_BIT_ABIS != null){
                    for(String abi : Build.SUPPORTED_64_BIT_ABIS){
                        absSet.add(abi);
                    }
                }
            }

            JSONArray absJsonArr = new JSONArray();
            for(String abi : absSet){
                // Drops empty or null entries, such as an empty CPU_ABI2, so only real ABI names
                // reach the JSON.
                if(abi != null && abi.length()>0){
                    absJsonArr.put(abi);
                }
            }
            // Produces a JSON array string such as ["arm64-v8a","armeabi-v7a","armeabi"]; order
            // follows HashSet iteration, not the device's preference order. If anything above
            // throws, the empty string is returned.
            result = absJsonArr.toString();
            LoggerFactory.getTraceLogger().debug(TAG,"cpu信息="+result);
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG,"获取cpu信息异常",e);
        }
        return result;
    }

    public static void installApk(String path) {
        // A null path does nothing.
        if (path != null) {
            try {
                // Cached and silent upgrade info are cleared before the installer starts, so they
                // are already gone even if launching the installer fails below.
                GenericMemCacheService cacheService = (GenericMemCacheService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(GenericMemCacheService.class.getName());
                cacheService.remove("update_info_cache_on_error_key");
                LoggerFactory.getTraceLogger().info(TAG, "删除静默升级信息");
                UpgradeSilentManager.removeUpgradeInfoForSilent();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Required because the start happens from the application context, not from an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File file = new File(path);
                Application context = LauncherApplicationAgent.getInstance().getApplicationContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                    LoggerFactory.getTraceLogger().debug(TAG,"current version >=24");
                    String packageName = context.getPackageName();
                    // FileProvider resolves this authority against a provider declared in the
                    // manifest; getUriForFile throws if none matches or the file lies outside its
                    // configured paths, and that exception is logged below.
                    String authority = packageName + ".fileprovider";
                    Uri apkUri = FileProvider.getUriForFile(context,authority,file);
                    //Granting Temporary Permissions to a URI
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    LoggerFactory.getTraceLogger().debug(TAG,"current version <24");
                    // Below API 24 a plain file URI is passed, with no provider.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "installApk error", e);
            }
        }
    }

    /**
     * True only when the activity name equals a configured page exactly; a null name or an empty
     * list gives false. The loop visits every entry so each one is logged.
     */
    public static boolean isInAlertWhiteList(String currentActivityName) {
        boolean result = false;
        String[] alertWhiteList = UpgradeConfig.getInstance().getCanAlertPages();
        if (alertWhiteList != null && alertWhiteList.length > 0) {
            for (String alertPage : alertWhiteList) {
                LoggerFactory.getTraceLogger().debug(TAG, "弹框白名单:" + alertPage);
                if (currentActivityName != null && currentActivityName.equals(alertPage)) {
                    //1.如果当前前台页面在弹框白名单，才能弹
                    result = true;
                }
            }
        }
        return result;
    }
}
