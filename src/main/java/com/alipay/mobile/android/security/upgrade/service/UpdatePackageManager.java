/*
 * Resolves where upgrade APKs are stored and deletes outdated ones. A lazily created singleton
 * keeps a download path restored from preferences. getDownloadDir turns that path into a
 * directory, creating it if needed, and otherwise falls back to an internal or external
 * "downloads" directory picked by a manifest key. APK names follow a fixed
 * "mPaaS_Upgrade_<version>.apk" pattern that manageUpgradeApkFile parses back, on an urgent
 * background executor, to decide through isConformDeleteStrategy which files to delete.
 * setDownloadPath persists a new path so later instances start from it.
 */
package com.alipay.mobile.android.security.upgrade.service;

import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.file.ZExternalFile;
import com.alipay.android.phone.mobilesdk.storage.file.ZFile;
import com.alipay.mobile.android.security.upgrade.util.MpaasPropertiesUtil;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.io.File;

public class UpdatePackageManager {

    private static final String TAG = "UpdatePackageManager";

    /**
     * Created on the first getInstance call; the synchronized accessor keeps concurrent first
     * calls from building two instances.
     */
    private static UpdatePackageManager mUpdatePackageManager;

    /**
     * Custom directory chosen by the host; when null or empty, getDownloadDir falls back to the
     * default directory.
     */
    private String downloadPath;

    private UpdatePackageManager() {
        // Reading the persisted value here lets a path set through setDownloadPath in an earlier
        // run take effect again.
        downloadPath = SharePreferenceUtil.getCustomizedDownloadDir();
    }

    public static synchronized UpdatePackageManager getInstance() {
        if (mUpdatePackageManager == null) {
            mUpdatePackageManager = new UpdatePackageManager();
        }
        return mUpdatePackageManager;
    }

    /**
     * 根据升级版本，获得apk文件名
     */
    public String getUpgradeApkFileName(String upgradeVersion) {
        // The cleanup scan relies on this exact shape: "10.1.5" gives "mPaaS_Upgrade_10.1.5.apk",
        // and the text between the last "_" and the last "." is read back as "10.1.5".
        return "mPaaS_Upgrade_" + upgradeVersion + ".apk";
    }

    /**
     * 根据升级版本，获得apk文件绝对路径
     */
    public String getUpgradeApkFilePath(String upgradeVersion) {
        String apkfilepath = null;
        String apkFileName = getInstance().getUpgradeApkFileName(upgradeVersion);
        // The fixed prefix means the name is never empty, so the directory is always joined with
        // it.
        if (!TextUtils.isEmpty(apkFileName)) {
            apkfilepath = getDownloadDir() + File.separator + apkFileName;
        }
        return apkfilepath;
    }


    /**
     * 删除旧的安装包
     */
    public void manageUpgradeApkFile() {
        LoggerFactory.getTraceLogger().debug(TAG, "管理安装包");
        // The scan runs on an executor, so this method returns before any file is examined or
        // deleted.
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void run() {
                // Resolved inside the task, so it reflects downloadPath when the task runs and may
                // create the directory as a side effect.
                String downloadDir = getDownloadDir();
                // Any exception during the scan is logged by the catch below and ends the scan,
                // leaving the remaining files in place.
                try {
                    // An empty or root path matches nothing here, so no file is touched.
                    if (TextUtils.isEmpty(downloadDir) || "/".equals(downloadDir)) { // 保护下，千万不能删除根目录下的所有文件

                    } else {
                        File file = new File(downloadDir);
                        if (file.isDirectory()) {
                            //遍历去查找 mPaaS_Upgrade_ 开头的文件
                            String fileNames[] = file.list();
                            for (String fileName : fileNames) {
                                LoggerFactory.getTraceLogger().debug(TAG, "fileName:" + fileName);
                                if (fileName.startsWith("mPaaS_Upgrade_")) {
                                    // Version is cut between the last underscore and the last dot,
                                    // for example "mPaaS_Upgrade_10.2.0.apk" gives "10.2.0".
                                    int fileversionPreIndex = fileName.lastIndexOf("_");
                                    int fileversionSuffixIndex = fileName.lastIndexOf(".");
                                    String downloadPkgFileVersion = fileName.substring(fileversionPreIndex + 1, fileversionSuffixIndex);
                                    LoggerFactory.getTraceLogger().debug(TAG, "downloadPkgFileVersion is " + downloadPkgFileVersion);
                                    // Each matching file is judged on its own against the current
                                    // and pending upgrade versions.
                                    if (isConformDeleteStrategy(downloadPkgFileVersion)) {
                                        File deleteFile = new File(downloadDir + File.separator + fileName);
                                        boolean result = deleteFile.delete();
                                        LoggerFactory.getTraceLogger().debug(TAG, "deletefile:" + fileName + ",result:" + result);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "delete pkg error", e);
                }
            }
        });
    }

    /**
     * 判断该文件名是否符合删除策略
     *
     * 没有升级版本或当前版本大于等于升级版本时：当前版本大于或等于文件版本，删除
     * 当前版本小于升级版本时：升级版本大于文件版本，删除
     */
    private boolean isConformDeleteStrategy(String fileVersion) {
        // Stays false when an exception is caught, so a failed check keeps the file.
        boolean result = false;
        try {
            String currentProductVersion = LoggerFactory.getLogContext().getProductVersion();
            String upgradeVersion = SharePreferenceUtil.getUpgradeVersion();
            LoggerFactory.getTraceLogger().debug(TAG, "currentProductVersion = " + currentProductVersion + "--upgradeVersion = " + upgradeVersion + "--fileVersion = " + fileVersion);

            // Without a known current version nothing can be compared, so no file is deleted.
            if (TextUtils.isEmpty(currentProductVersion)) {
                return false;
            } else if (TextUtils.isEmpty(upgradeVersion)) {
                // With no pending upgrade, packages at or below the installed version are
                // obsolete; current 10.2.0 deletes files 10.2.0 and 10.1.9 but keeps 10.3.0.
                return (SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, fileVersion) >= 0);
            } else if (SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, upgradeVersion) >= 0) { // 如果当前版本大于等于升级版本
                LoggerFactory.getTraceLogger().debug(TAG, "current version is newest version");
                return (SharePreferenceUtil.compareVersionIgnoreLength(currentProductVersion, fileVersion) >= 0);
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "current version is  not newest version");
                // The pending upgrade is newer than the install, so only strictly older packages
                // go: upgrade 10.3.0 deletes file 10.2.5 and keeps file 10.3.0, the package still
                // to install.
                return (SharePreferenceUtil.compareVersionIgnoreLength(upgradeVersion, fileVersion) > 0);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "isConformDeleteStrategy error", e);
        }


        return result;

    }


    /**
     * 删除安装包文件
     */
    public void deletePackageFile(final String filePath) {
        LoggerFactory.getTraceLogger().debug(TAG, "管理安装包");
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // Deletion happens asynchronously on the urgent executor; the caller gets no result.
        scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    // A missing path or a directory is silently ignored; only a regular file is
                    // deleted.
                    if (file.exists() && file.isFile()) {
                        boolean result = file.delete();
                        LoggerFactory.getTraceLogger().debug(TAG, "deletefilePath:" + filePath + ",result:" + result);
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "delete pkg error", e);
                }
            }
        });
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        // Also matches when both values are null, so an unchanged path causes no preference write.
        if (TextUtils.equals(downloadPath, this.downloadPath)) {
            LoggerFactory.getTraceLogger().info(TAG, "downloadPath is already set.");
            return;
        }
        this.downloadPath = downloadPath;
        // Persisted so the constructor picks it up the next time the singleton is created.
        SharePreferenceUtil.setCustomizedDownloadDir(downloadPath);
    }

    private String getDefaultDownloadDir() {
        String dir = null;
        // Only the exact manifest value "yes" selects external storage; a missing or different
        // value uses internal storage.
        String useExternalStorage = MpaasPropertiesUtil.getKeyFromManifest(LauncherApplicationAgent.getInstance().getApplicationContext(), "use_external");
        if ("yes".equals(useExternalStorage)) {
            // 默认SD卡目录
            ZExternalFile externalFile = new ZExternalFile(LauncherApplicationAgent.getInstance().getApplicationContext(), "com.alipay.android.phone.aliupgrade", "downloads");
            LoggerFactory.getTraceLogger().print(TAG, "externalFile path:" + externalFile.getAbsolutePath());
            dir = externalFile.getAbsolutePath();
            LoggerFactory.getTraceLogger().print(TAG, "downloadDir:" + dir);

            if (!externalFile.exists()) {
                // A failed mkdirs still returns the path, so callers may get a directory that does
                // not exist.
                if (!externalFile.mkdirs()) {
                    LoggerFactory.getTraceLogger().error(TAG, "path not exist but fail to create: " + dir);
                    return dir;
                }
            } else if (!externalFile.isDirectory()) {
                LoggerFactory.getTraceLogger().error(TAG, dir + " dir exist,but not directory.");
                // A regular file sitting at the path yields null, which getDownloadDir treats as
                // empty.
                return null;
            }
        } else {
            // 默认内部存储
            ZFile internalFile = new ZFile(LauncherApplicationAgent.getInstance().getApplicationContext(), "com.alipay.android.phone.aliupgrade", "downloads");
            LoggerFactory.getTraceLogger().print(TAG, "internalFile path:" + internalFile.getAbsolutePath());
            dir = internalFile.getAbsolutePath();
            LoggerFactory.getTraceLogger().print(TAG, "downloadDir:" + dir);

            if (!internalFile.exists()) {
                if (!internalFile.mkdirs()) {
                    LoggerFactory.getTraceLogger().error(TAG, "path not exist but fail to create: " + dir);
                    return dir;
                }
            } else if (!internalFile.isDirectory()) {
                LoggerFactory.getTraceLogger().error(TAG, dir + " dir exist,but not directory.");
                return null;
            }

        }
        return dir;
    }

    /**
     * Applies the same create-or-check rules as the default directory to a caller-supplied path; a
     * relative path is resolved against the process working directory.
     */
    private String getCustomizedDownloadDir(String path) {
        String dir;
        File file = new File(path);
        dir = file.getAbsolutePath();
        LoggerFactory.getTraceLogger().print(TAG, "downloadDir:" + dir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                LoggerFactory.getTraceLogger().error(TAG, "path not exist but fail to create: " + dir);
                return dir;
            }
        } else if (!file.isDirectory()) {
            LoggerFactory.getTraceLogger().error(TAG, dir + " dir exist,but not directory.");
            return null;
        }
        return dir;
    }

    /**
     * 获取 download dir
     */
    public String getDownloadDir() {
        String dir = null;
        // The custom path is tried first; its result is null only when a non-directory file
        // occupies it.
        if (!TextUtils.isEmpty(downloadPath)) {
            dir = getCustomizedDownloadDir(downloadPath);
        }

        // Fallback covers both an unset custom path and a custom path blocked by a file.
        if (TextUtils.isEmpty(dir)) {
            dir = getDefaultDownloadDir();
        }
        return dir;
    }
}
