/*
 * Runs a background ("silent") APK download for an upgrade and keeps the upgrade response that
 * drives it in a disk cache. startSilentDownload fetches the download service from the
 * micro-application context and checks, in order, that the service exists, that no download is
 * running for this URL and path, that the local file does not already match the expected MD5, and
 * that no ordinary upgrade download is running. Only then does it start the download. On
 * completion it checks the file's MD5 on an urgent executor and deletes the file on a mismatch.
 * Start, stop and the running check all build the target path from UpdatePackageManager using the
 * upgrade version, so they refer to the same file.
 */
package com.alipay.mobile.android.security.upgrade.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadService;
import com.alipay.mobile.android.security.upgrade.util.MD5Util;
import com.alipay.mobile.common.cache.disk.lru.SecurityLruDiskCache;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;

public class UpgradeSilentManager {
    protected static final String TAG = "UpgradeSilentManager";

    /**
     * 静默下载的业务相关的标识
     */
    private static final String GROUP = "account_security_accountauth";
    /**
     * OWNER is used both to write and to read the cached upgrade info, but GROUP is passed only on
     * write.
     */
    private static final String OWNER = "account_security";

    /**
     * 开始静默下载
     */
    public static void startSilentDownload(final String downloadURL, final String upgradeVersion, final String fullMd5) {
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "startSilentDownload");

            // 获取静默下载的服务
            UpgradeSilentDownloadService silentDownloadSerivce = getSilentDownloadService();
            if (silentDownloadSerivce == null) {
                LoggerFactory.getTraceLogger().debug(TAG, "静默下载的服务为空");
                return;
            }

            // 如果正在静默下载中，则不再添加静默下载任务了
            if (isSilentDownloading(downloadURL, upgradeVersion)) {
                LoggerFactory.getTraceLogger().debug(TAG, "静默下载正在进行中...不再add静默下载任务");
                return;
            }

            // 获取下载到本地磁盘的文件绝对路径，静默下载没有md5的校验，这儿需要增加md5的校验
            String silentApkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
            // The hash is taken before any download, so a file left by an earlier complete
            // download can end the method below without starting a new one.
            String localFileMd5 = MD5Util.md5sum(silentApkFilePath);

            // 如果本地文件md5校验通过，则不需要静默下载
            if (!TextUtils.isEmpty(fullMd5) && fullMd5.equalsIgnoreCase(localFileMd5)) {
                LoggerFactory.getTraceLogger().debug(TAG, "静默下载，检测到apk文件已经存在且md5校验通过，不再静默下载");
                return;
            }

            // 如果正在普通升级下载中，不能再进行静默下载
            if (getUpdateServices().isUpdating()) {
                LoggerFactory.getTraceLogger().debug(TAG, "静默下载前，检测到普通升级正在下载中，不能静默下载");
                return;
            }

            LoggerFactory.getTraceLogger().debug(TAG, "真正开始调用静默下载api");
            // 真正开始静默的下载
            silentDownloadSerivce.startSilentDownload(downloadURL, silentApkFilePath,
                    new UpgradeSilentDownloadService.UpgradeSilentDownloadCallback() {

                        @Override
                        public void onStart(Request request, String targetPath) {
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onStart");
                            LoggerFactory.getMonitorLogger().keyBizTrace("silent", "downloadStart", upgradeVersion + "|" + downloadURL,
                                    null);
                        }

                        @Override
                        public void onProgress(Request request, double progress) {
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onProgress : " + progress);
                        }

                        @Override
                        public void onFailed(Request request, int errorCode, String errorMessage, String targetPath) {
                            // A failure is only logged; no retry is scheduled and the target file
                            // is not touched here.
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onFailed code = " + errorCode);
                        }

                        @Override
                        public void onComplete(Request request, Response response, final String targetPath) {
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onComplete");
                            LoggerFactory.getMonitorLogger().keyBizTrace("silent", "downloadComplete", upgradeVersion + "|" + downloadURL,
                                    null);

                            // Hashing the whole downloaded APK is handed to the urgent executor
                            // instead of running inside the completion callback.
                            TaskScheduleService schedule = (TaskScheduleService) LauncherApplicationAgent
                                    .getInstance().getMicroApplicationContext()
                                    .findServiceByInterface(TaskScheduleService.class.getName());
                            Executor executor = schedule.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
                            executor.execute(new Runnable() {

                                @Override
                                public void run() {
                                    String downloadedFileLocalMd5 = MD5Util.md5sum(targetPath);
                                    File file = new File(targetPath);
                                    // If the target is missing or is not a regular file, nothing
                                    // is checked or deleted.
                                    if (file.exists() && file.isFile()) {
                                        // 如果md5为空，打印日志，按校验失败处理
                                        if (StringUtils.isEmpty(downloadedFileLocalMd5) || StringUtils.isEmpty(fullMd5))
                                            LoggerFactory.getTraceLogger().info(TAG,
                                                    "静默下载，本地 md5或服务端给的md5为空");
                                        // A mismatch, including the case where one side is empty,
                                        // deletes the file, so the next startSilentDownload finds
                                        // no matching local file and downloads again.
                                        if (!StringUtils.equalsIgnoreCase(fullMd5, downloadedFileLocalMd5)) {
                                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，apk文件MD5校验失败！");
                                            LoggerFactory.getMonitorLogger().keyBizTrace("silent", "CheckMd5Fail",
                                                    upgradeVersion + "|" + downloadURL, null);
                                            boolean deleted = file.delete();
                                            // The delete result is only logged; if it fails, the
                                            // bad file stays at the path.
                                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，删除MD5校验失败的apk文件: " + deleted);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel(Request request, String targetPath) {
                            LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onCancel");
                        }
                    });
        } catch (Exception e) {
            // Every exception in the checks or in starting the download is caught here, so callers
            // never see a failure.
            LoggerFactory.getTraceLogger().error(TAG, "静默下载，startSilentDownload", e);
        }
    }

    /**
     * 返回静默下载的服务
     */
    private static UpgradeSilentDownloadService getSilentDownloadService() {
        // 获取静默下载的服务
        UpgradeSilentDownloadService silentDownloadSerivce = (UpgradeSilentDownloadService) LauncherApplicationAgent
                .getInstance().getMicroApplicationContext()
                .findServiceByInterface(UpgradeSilentDownloadService.class.getName());
        // Can return null when no such service is registered; all three callers check for null
        // before use.
        return silentDownloadSerivce;
    }

    /**
     * 判断静默下载是否进行中
     */
    public static boolean isSilentDownloading(String downloadURL, String upgradeVersion) {
        try {
            // 获取静默下载的服务
            UpgradeSilentDownloadService silentDownloadSerivce = getSilentDownloadService();
            if (silentDownloadSerivce == null) {
                LoggerFactory.getTraceLogger().debug(TAG, "isSilentDownloading() 静默下载service为空");
                // Reporting false when the service is missing is harmless to startSilentDownload,
                // which has already returned in that case.
                return false;
            }

            String silentApkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
            // 请求静默下载的接口，判断静默下载是否进行中
            return silentDownloadSerivce.isDownloading(downloadURL, silentApkFilePath);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "isSilentDownloading error", e);
        }
        // Any exception is also reported as "not downloading".
        return false;
    }

    /**
     * 取消静默下载
     */
    public static void stopSilentDownload(String downloadURL, String upgradeVersion) {
        try {
            // 获取静默下载的服务
            UpgradeSilentDownloadService silentDownloadSerivce = getSilentDownloadService();
            if (silentDownloadSerivce != null) {
                String silentApkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
                // The path is built the same way as in startSilentDownload, so stop targets the
                // same URL and file pair that start used.
                silentDownloadSerivce.stopSilentDownload(downloadURL, silentApkFilePath);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "stopSilentDownload error", e);
        }
    }

    /**
     * 更新静默升级的信息
     */
    public static void updateUpgradeInfoForSilent(ClientUpgradeRes upgradeInfor) {
        LoggerFactory.getTraceLogger().debug(TAG, "更新静默升级信息begin");
        SecurityLruDiskCache cache = null;
        try {
            cache = getSecurityDiskCache();

            // The whole response object is serialised, including the 64-bit URL and MD5 fields
            // that are logged on read.
            String json = JSON.toJSONString(upgradeInfor);

            // The cache is opened just before use and closed in the finally block, so each access
            // is paired with a close.
            cache.open();
            // 7 * 24 * 60 * 60 equals 604800, the number of seconds in seven days; it is passed
            // after the write time in milliseconds.
            cache.put(OWNER, GROUP, "update_silent_info_cache_key", json.getBytes(Charset.defaultCharset()),
                    System.currentTimeMillis(), 7 * 24 * 60 * 60, "text/json");

            LoggerFactory.getTraceLogger().debug(TAG, "更新静默升级信息end");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "更新静默升级信息 error ", e);
        } finally {
            cache.close();
        }
    }

    /**
     * 获取用于静默升级的数据
     */
    public static ClientUpgradeRes getUpgradeInfoForSilent() {
        ClientUpgradeRes silentInfor = null;
        LoggerFactory.getTraceLogger().debug(TAG, "获取静默升级信息");
        SecurityLruDiskCache cache = null;
        try {
            cache = getSecurityDiskCache();
            cache.open();
            // The read looks up only OWNER and the fixed key, matching the key written by
            // updateUpgradeInfoForSilent.
            byte[] bytes = cache.get(OWNER, "update_silent_info_cache_key");
            // Returning here still runs the finally block, so the cache is closed even when
            // nothing is stored.
            if (bytes == null)
                return null;
            // Both sides use the default charset, so the stored bytes decode back to the same JSON
            // on the same device.
            String json = new String(bytes, Charset.defaultCharset());
            LoggerFactory.getTraceLogger().debug(TAG, "json:" + json);
            silentInfor = JSON.parseObject(json, new TypeReference<ClientUpgradeRes>() {
            });
            // The log line includes the download URLs and MD5 values from the cached response.
            LoggerFactory.getTraceLogger().debug(TAG, "从文件获取静默升级信息： " + (silentInfor == null ? "信息为空" :

            "downloadurl:" + silentInfor.downloadURL + " fullmd5:" + silentInfor.fullMd5 + " upgradeversion:"
                    + silentInfor.upgradeVersion + " isWifi:" + silentInfor.isWifi + " silentType:"
                    + silentInfor.silentType + " android64DownloadUrl:" + silentInfor.android64DownloadUrl
                    + " android64FileMd5:" + silentInfor.android64FileMd5));

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "获取静默升级信息 error ", e);
        } finally {
            cache.close();
        }
        // Null comes back when no entry exists, when parsing gives null, or when any exception is
        // caught.
        return silentInfor;
    }

    /**
     * 移除用于静默升级的数据
     */
    public static void removeUpgradeInfoForSilent() {
        LoggerFactory.getTraceLogger().debug(TAG, "删除静默升级信息begin");

        // Removal needs the task scheduler; if it is missing, the cached entry stays in place.
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent
                .getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        if (scheduleService == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "removeUpgradeInfoForSilent() scheduleService is null ");
            return;
        }
        Executor executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
        // Removal is asynchronous, so a getUpgradeInfoForSilent call made right after this method
        // returns may still read the old entry.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                SecurityLruDiskCache cache = null;
                try {
                    cache = getSecurityDiskCache();
                    cache.open();
                    // Removal passes only the key, without the OWNER used on write and read.
                    cache.remove("update_silent_info_cache_key");
                    LoggerFactory.getTraceLogger().debug(TAG, "删除静默升级信息end");
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "删除静默升级信息 error ", e);
                } finally {
                    cache.close();
                }

            }
        });

    }

    private static SecurityLruDiskCache getSecurityDiskCache() {
        // Every cache access in this class goes through this shared instance and opens and closes
        // it around its own use.
        SecurityLruDiskCache cache = SecurityLruDiskCache.getInstance();
        return cache;
    }

    /**
     * 获取普通升级流程中的service
     */
    private static UpdateServices getUpdateServices() {
        // The ordinary upgrade service is looked up with getExtServiceByInterface, while the other
        // services here use findServiceByInterface; its isUpdating flag blocks silent downloads.
        return (UpdateServices) LauncherApplicationAgent
                .getInstance()
                .getMicroApplicationContext()
                .getExtServiceByInterface(UpdateServices.class.getName());
    }
}
