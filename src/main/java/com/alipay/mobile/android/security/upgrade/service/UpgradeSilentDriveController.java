/*
 * Starts a silent background download of an upgrade package after a user login. onUserLoginEvent
 * checks a remote config switch, then schedules a task two minutes later that loads stored upgrade
 * info from UpgradeSilentManager. The task filters that info through
 * isConformPreSilentDownloadStrategy (newer version, channel not blacklisted, server flags
 * silentType and isWifi both 1), then starts the download with the CPU-specific URL and MD5. Both
 * config lookups call getConfig reflectively on a ConfigService from another bundle. On failure
 * they fall back to download-enabled and not-blacklisted.
 */
package com.alipay.mobile.android.security.upgrade.service;

import android.text.TextUtils;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 静默升级触发处理
 * 
 */
public class UpgradeSilentDriveController {

	protected static final String		TAG							= "UpgradeSilentDriveController";

	/**
	 * Compared with ClientUpgradeRes.silentType; only this value allows a silent download.
	 */
	private static final int            SILENT_TYPE_CAN_DOWNLOAD    = 1;

	private static final int 		   SILENT_TYPE_CAN_NOT_DOWNLOAD = 0;

	/**
	 * Compared with ClientUpgradeRes.isWifi; only this value allows a silent download.
	 */
	private static final int            WIFI_CAN_SILENT_DOWNLOAD    = 1;

	private static final int 		    WIFI_CAN_NOT_SILENT_DOWNLOAD = 0;

    /**
     * Separator between channel ids in the SilentBlackChannel config value.
     */
    private static final String		    sSplitter                   = ",";

    private static final String SILENT_BLACK_CHANNEL = "SilentBlackChannel";

    private static final String SILENT_CAN_DOWNLOAD="SilentCanDownload";

	/**
	 * 2 × 60 × 1000 = 120000 ms between the login event and the download check.
	 */
	private static final long DELAY_MILLS = 2 * 60 * 1000;  //延迟两分钟

	/**
	 * 登录事件
	 */
	public static void onUserLoginEvent() {
		doSilentDownload();
	}
	
	/**
	 * 静默开关打开时，延迟执行静默下载
	 */
	private static void doSilentDownload(){

        // 判断静默开关状态
        if (!isCanSilentDownload()) {
            LoggerFactory.getTraceLogger().debug(TAG, "静默开关为关闭状态，不执行静默下载的逻辑");
            return;
        } else {
            LoggerFactory.getTraceLogger().debug(TAG, "静默开关为打开状态，可以执行静默下载的逻辑");
        }

		// The switch is checked on the calling thread, but the upgrade info is read only when the
		// delayed task runs, so it reflects the state two minutes later.
		TaskScheduleService scheduleService = (TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		ScheduledExecutorService scheduledExecutorService = scheduleService.acquireScheduledExecutor();
		scheduledExecutorService.schedule(new Runnable() {
			@Override
			public void run() {

				// 准备静默下载的包的信息
				ClientUpgradeRes upgradeRes = UpgradeSilentManager.getUpgradeInfoForSilent();
				// No stored silent-upgrade info means there is nothing to download.
				if (upgradeRes == null) {
					LoggerFactory.getTraceLogger().debug(TAG, "upgradeRes is null");
					return;
				}

				// 条件判断 是否符合静默升级策略
				if (isConformPreSilentDownloadStrategy(upgradeRes)) {
					UpgradeSilentManager.startSilentDownload(UpgradeCpuSelectorHelper.getDownloadURL(upgradeRes), upgradeRes.upgradeVersion, UpgradeCpuSelectorHelper.getFullMd5(upgradeRes));
				}
			}
		}, DELAY_MILLS, TimeUnit.MILLISECONDS);


	}

	/**
	 * 是否符合静默升级策略
	 */
	private static boolean isConformPreSilentDownloadStrategy(ClientUpgradeRes upgradeRes) {

		//服务端推送服务端的版本小于等于包版本
		String currentProductVersion = AppInfo.getInstance().getmProductVersion();
		String upgradeVersion = upgradeRes.upgradeVersion;
		// For example current 10.2.0 with pushed 10.1.9 gives a non-negative result, so the stored
		// info is removed and no download starts.
		boolean isCurrentVersionHigher = (SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, upgradeVersion) >= 0);
		if (isCurrentVersionHigher) {
			//服务端推送服务端的版本小于等于包版本删除pre包和元信息
			UpgradeSilentManager.removeUpgradeInfoForSilent();
			LoggerFactory.getTraceLogger().debug(TAG, "静默升级版本小于等于当前版本，不静默下载");
			return false;

		}

		// 判断 silentType 是否可以静默下载
		boolean isBlackChannel = isInBlackChannel(); // 是否是黑名单渠道 isBlackChannel=true 不允许静默下载 isBlackChannel=false 继续往下走判断
		int silentType = SILENT_TYPE_CAN_NOT_DOWNLOAD; // silentType = 1 可以静默下载 silentType = 0 不可以
		int isWifi = WIFI_CAN_NOT_SILENT_DOWNLOAD;
 		if (upgradeRes != null) {
			isWifi = upgradeRes.isWifi;
			silentType = upgradeRes.silentType;
		}

		LoggerFactory.getTraceLogger().debug(TAG, "静默升级条件判断：isBlackChannel=" + isBlackChannel + " silentType=" + silentType + " isWifi=" + isWifi);
		boolean isConform = false; // 非黑名单 && slientType=1 && isWifi=1 静默下载
		// All three conditions must hold; any single failure leaves isConform false.
		if (!isBlackChannel) {
			if (SILENT_TYPE_CAN_DOWNLOAD == silentType ) {
				if (WIFI_CAN_SILENT_DOWNLOAD == isWifi) {
					isConform = true;
				}
			}
		}

		return isConform;

	}


	/**
	 * 是否黑名单渠道
	 */
	public static boolean isInBlackChannel(){
        boolean isBlackChannel = false;
        String channelIds = null;
        try {
            // The config service lives in another bundle, so its class is loaded through that
            // bundle's class loader and getConfig is invoked reflectively on the registered
            // extension service.
            ClassLoader classLoader = LauncherApplicationAgent.getInstance().getBundleContext().findClassLoaderByBundleName("android-phone-mobilesdk-commonbizservice");
            MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            ExternalService configServiceExt = microContext.getExtServiceByInterface("com.alipay.mobile.base.config.ConfigService");
            Class aClass = classLoader.loadClass("com.alipay.mobile.base.config.ConfigService");
            Method method = aClass.getDeclaredMethod("getConfig", String.class);
            channelIds = (String) method.invoke(configServiceExt, SILENT_BLACK_CHANNEL);
            if (channelIds != null) {
                // The device channel from AppInfo is matched against the configured blacklist.
                isBlackChannel = isHaveCurrentChannelId(AppInfo.getInstance().getmChannels(), channelIds, sSplitter);
                LoggerFactory.getTraceLogger().info(TAG, "channel_id black channel is " + isBlackChannel);
            }
        } catch (Exception e) {
            // Any failure in the lookup is logged and the channel is treated as not blacklisted.
            LoggerFactory.getTraceLogger().error(TAG, "channel_id black channel is " + isBlackChannel + " channelIds:" + channelIds, e);
        }
        return isBlackChannel;
    }

    /**
     * 是否可以静默下载
     */
    public static boolean isCanSilentDownload(){
        // 默认开启，仅配置为 NO 时关闭
        String canDownload = null;
        try {
            ClassLoader classLoader = LauncherApplicationAgent.getInstance().getBundleContext().findClassLoaderByBundleName("android-phone-mobilesdk-commonbizservice");
            MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            ExternalService configServiceExt = microContext.getExtServiceByInterface("com.alipay.mobile.base.config.ConfigService");
            Class aClass = classLoader.loadClass("com.alipay.mobile.base.config.ConfigService");
            Method method = aClass.getDeclaredMethod("getConfig", String.class);
            canDownload = (String) method.invoke(configServiceExt, SILENT_CAN_DOWNLOAD);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "isCanSilentDownload():" + canDownload, e);
        }
        // Only the exact string "NO" disables downloads; null from a failed lookup, "no" or any
        // other value leaves them enabled.
        if ("NO".equals(canDownload)){
            return false;
        } else {
            return true;
        }
    }
	
	/**
	  * @Description: 判断当前渠道是否在黑名单中
	  *
	  * @param currentChannelId
	  *            设备的渠道号
	  * @param serviceChannelIds
	  *            黑名单渠道号集合
	  * @param splitter
	  *            拆分字符
     */
    private static boolean isHaveCurrentChannelId(String currentChannelId, String serviceChannelIds, String splitter) {
        boolean isBlackChannel = false;
        try {
            if (!TextUtils.isEmpty(serviceChannelIds)) {
                // Entries are not trimmed, so "abc, def" holds " def", which does not match
                // channel "def"; matching ignores case, so "ABC" matches "abc".
                String[] channels = serviceChannelIds.split(splitter);
                if (channels != null && channels.length > 0) {
                    for (String channelId : channels) {
                        if (channelId.equalsIgnoreCase(currentChannelId)) {
                        	isBlackChannel = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception leaves the result false, so the channel is treated as not blacklisted.
            LoggerFactory.getTraceLogger().error(TAG, e.getMessage());
        }
        LoggerFactory.getTraceLogger().info(TAG, "isHaveCurrentChannelId is " + isBlackChannel);
        return isBlackChannel;
    }
}
