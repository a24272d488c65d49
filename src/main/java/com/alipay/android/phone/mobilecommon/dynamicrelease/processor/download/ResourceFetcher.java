/*
 * Fetches each dynamic-release resource to a local file and returns entities that point at those
 * files. For each item, fetchResource tries these sources in order and stops at the first one
 * whose file matches the expected MD5: a cached file, inline base64 content, a diff merged against
 * the installed bundle by fetchDiffResource, and finally a full download. A daily per-URL retry
 * counter sits in shared preferences. downloadItems raises it on every failure, and fetchResource
 * reads it to refuse further attempts. All files live under filesDir/<downloadItem.drt
 * lowercased>/<downloadItem.drv>/, and getFilePathFromResource refuses any path that resolves
 * outside the drt directory.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RequestInfo;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch.AndroidBSPatch;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch.UC7ZHandler;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.android.phone.mobilecommon.dynamicrelease.utils.NetUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.patch.BasePatcher;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.quinox.bundle.IBundle;
import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;
import com.alipay.mobile.quinox.bundle.protobuf.ProtobufBundleOperator;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mpaas.bundle.patch.BundlePatch;
import com.alipay.mpaas.bundle.patch.ZipPatch;
import com.alipay.mpaas.bundle.zip.IZipHandler;
import com.alipay.mpaas.bundle.zip.ZipHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ResourceFetcher {

    private static final String TAG = "DynamicRelease";
    /**
     * App-private directory name whose bundle config getBundleLocationFromCfg reads to find the
     * installed copy of a bundle.
     */
    private static final String PLUGINS = "plugins";
    /**
     * App-private directory passed to BundlePatch as one of the host library directories, next to
     * the native library dir.
     */
    private static final String PLUGINS_LIB = "plugins_lib";
    /**
     * Preferences file that holds the retry counters, keyed "<requestInfo.when>@<fileUrl>", plus
     * the day on which the counters were last reset.
     */
    private static final String SP_NAME_RETRY = "DynamicReleaseRetry";
    private static final String SP_KEY_LAST_RETRY_DAY = "LastRetryDay";

    private final Context mContext;

    public ResourceFetcher(Context context) {
        mContext = context;
    }

    /**
     * Returns entities only for the items that succeeded, so a failed item is simply missing from
     * the list and the size can be smaller than items. A failure in one item never stops the loop
     * over the others. Delay and maxRetry are passed through to fetchResource unchanged.
     */
    public List<DynamicReleaseEntity> downloadItems(DynamicResourceInfo info, List<DynamicResourceItem> items, RequestInfo requestInfo, long delay, int maxRetry, IDynamicReleaseCallback callback) {

        List<DynamicReleaseEntity> entities = new ArrayList<DynamicReleaseEntity>(items.size());
        String drv = info.version;
        DynamicResourceBizType drt = info.bizType;

        for (DynamicResourceItem item : items) {
            DownloadItem downloadItem = new DownloadItem(drt, drv, item);
            try {
                String location = fetchResource(downloadItem, requestInfo, delay, maxRetry, callback);
                LoggerFactory.getTraceLogger().warn(TAG, "Downloaded item location: " + location);

                DynamicReleaseEntity entity = new DynamicReleaseEntity(drv, item.resId, item.resVersion,
                        item.resType, item.issueDesc, location);
                entities.add(entity);
            } catch (Throwable e) {
                String action;
                if (e instanceof DownloadException) {
                    action = "Start|Fail_Download";
                } else if (e instanceof VerifyException) {
                    action = "Start|Download|Fail_Verify";
                } else {
                    action = "Start|Fail_IO";
                }
                DynamicReleaseBehaveLogger.writeLog(drt.name(), item.resId, item.resVersion,
                        item.resStatus, action, e, item.getLogParams());
                // Every failure raises the counter that fetchResource compares with maxRetry. For
                // example, with maxRetry 3, three failures on the same day make the fourth call
                // throw a VerifyException before it touches the network. That VerifyException is
                // itself counted here, so the counter reaches 4.
                final SharedPreferences sp = mContext.getSharedPreferences(SP_NAME_RETRY, Context.MODE_PRIVATE);
                int retryTimes = sp.getInt(requestInfo.when + "@" + downloadItem.fileUrl, 0);
                sp.edit().putInt(requestInfo.when + "@" + downloadItem.fileUrl, ++retryTimes).commit();
            }
        }
        return entities;
    }

    /**
     * Only BUNDLE resources have a diff base. Every other type returns null, and fetchResource
     * then skips the diff path and goes to the full download.
     */
    private static String getDiffSource(Context context, DynamicResourceBizType drt, String resId) {
        String diffSourcePath = null;
        switch (drt) {
            case BUNDLE:
                diffSourcePath = getBundleLocationFromCfg(context, resId);
                break;
            default:
                break;
        }
        return diffSourcePath;
    }

    /**
     * Reads the installed bundle config from the plugins directory in byte-data format first. If
     * that throws IOException, it retries in protobuf format. It returns null when pkgName is not
     * in the map, including when both reads fail.
     */
    private static String getBundleLocationFromCfg(Context context, String pkgName) {
        Map<String, IBundle> bundles = new HashMap<String, IBundle>();
        File pluginDir = context.getDir(PLUGINS, Context.MODE_PRIVATE);
        String opVersion = UpgradeHelper.getInstance(context).getProductVersion();
        try {
            ByteDataBundleOperator operator = new ByteDataBundleOperator(pluginDir, opVersion);
            operator.readBundlesFromCfg(new ArrayList<String>(), bundles);
        } catch (IOException e) {
            TraceLogger.w(TAG, e.getMessage());
            // try pbByteData
            ProtobufBundleOperator operator = new ProtobufBundleOperator(pluginDir, opVersion);
            try {
                operator.readBundlesFromCfg(new ArrayList<String>(), bundles);
            } catch (IOException e2) {
                TraceLogger.w(TAG, e2.getMessage());
            }
        }
        IBundle bundle = bundles.get(pkgName);
        return bundle != null ? bundle.getLocation() : null;
    }

    /**
     * Each step either returns an absolute path that passed MD5 verification or falls through to
     * the next step. The only exceptions are the diff path, whose success is decided by
     * fetchDiffResource's return value, and the thrown exceptions, which downloadItems classifies
     * for logging.
     */
    private String fetchResource(final DownloadItem downloadItem, RequestInfo requestInfo, long delay, int maxRetry, IDynamicReleaseCallback callback)
            throws DownloadException, VerifyException, IOException {
        LoggerFactory.getTraceLogger().info(TAG, "fetchResource(downloadItem=" + downloadItem
                + ", when=" + requestInfo.when + ", delay=" + delay + ", maxRetry=" + maxRetry + ")");

        // Null means the file name is empty or the path escapes the drt directory. The IOException
        // thrown here is logged as Fail_IO.
        File targetFile = getFilePathFromResource(downloadItem, downloadItem.fileName);
        if (targetFile == null) {
            throw new IOException("targetFile is null");
        }

        // (1) 检查是否有同名文件，有则检查文件的完整性保证使用本地的已下载文件
        boolean preReq = false;
        // A leftover file with the wrong MD5 is deleted so that the later steps write a fresh
        // copy. When fileMD5 is null, checkFileInMd5 is false, so nothing is ever reused.
        if (targetFile.exists()) {
            if (checkFileInMd5(downloadItem.fileMD5, targetFile)) {
                preReq = true;
            } else {
                if (!targetFile.delete()) {
                    TraceLogger.w(TAG, "Failed to delete targetFile: " + targetFile);
                }
            }
        }
        if (!preReq) {
            // if file not found or is invalid, check if there is cached file with same name. if yes, use it
            final File dir = new File(mContext.getFilesDir(), downloadItem.drt.toLowerCase());
            final String fileName = targetFile.getName();
            final File[] fs = FileUtil.listFiles(dir, new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return StringUtil.equals(filename, fileName);
                }
            });
            if (fs != null && fs.length > 0) {
                for (File f : fs) {
                    if (f.exists()) {
                        if (downloadItem.fileMD5 != null && checkFileInMd5(downloadItem.fileMD5, f)) {
                            targetFile = f;
                            preReq = true;
                            break;
                        }
                    }
                }
            }
        }
        if (preReq) {
            LoggerFactory.getTraceLogger().info(TAG, "Reused cached downloaded file:" + targetFile);
            return targetFile.getAbsolutePath();
        }

        // (2) 判断是否有fileContent字段，如果有，解析后，校验文件完整性，检验成功后，直接返回
        if (!TextUtils.isEmpty(downloadItem.fileContent)) {
            if (targetFile.exists() && !targetFile.delete()) {
                throw new IOException("Failed to delete targetFile: " + targetFile);
            }

            decodeBase64File(downloadItem.fileContent, targetFile);

            if (checkFileInMd5(downloadItem.fileMD5, targetFile)) {
                LoggerFactory.getTraceLogger().info(TAG, "save fileContent to " + targetFile);
                return targetFile.getAbsolutePath();
            } else {
                if (!targetFile.delete()) {
                    TraceLogger.w(TAG, "Failed to delete targetFile: " + targetFile);
                }
            }

        }

        // 重试超过一定次数拦截掉
        if (maxRetry > 0) {
            final SharedPreferences sp = mContext.getSharedPreferences(SP_NAME_RETRY, Context.MODE_PRIVATE);
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH); // 获取日
            int lastDay = sp.getInt(SP_KEY_LAST_RETRY_DAY, 0);
            // The clear and the put are separate commits. The clear wipes the stored day too, so
            // the put must come after it.
            if (lastDay != day) {
                sp.edit().clear().commit();
                sp.edit().putInt(SP_KEY_LAST_RETRY_DAY, day).commit();
            } else {
                int retryTimes = sp.getInt(requestInfo.when + "@" + downloadItem.fileUrl, 0);
                if (retryTimes >= maxRetry) {
                    String msg = "reach max retryTimes, retryTimes=" + retryTimes + ", maxRetry=" + maxRetry + ", url=" + downloadItem.fileUrl;
                    LoggerFactory.getTraceLogger().error(TAG, msg);
                    throw new VerifyException(msg);
                }
            }
        }

        // 优先进行差量合并
        if (!TextUtils.isEmpty(downloadItem.diffMD5)) {
            String diffSource = getDiffSource(mContext, DynamicResourceBizType.valueOf(downloadItem.drt), downloadItem.resId);
            TraceLogger.d(TAG, downloadItem.resId + "@" + downloadItem.resVersion + " : diffSource=" + diffSource);
            if (!TextUtils.isEmpty(diffSource)) {
                // The boolean given to TransportCallbackWrapper is true here for the diff transfer
                // and false for the full transfer further down.
                TransportCallbackWrapper transportCallback = new TransportCallbackWrapper(downloadItem.resId, true, callback);
                try {
                    if (fetchDiffResource(downloadItem, targetFile, diffSource, requestInfo, transportCallback)) {
                        LoggerFactory.getTraceLogger().info(TAG, "Success to use diff_file to merge :" + targetFile);
                        return targetFile.getAbsolutePath();
                    }
                } catch (Throwable e) {
                    if (e instanceof DownloadException) {
                        // 差量获取失败且全量 fileUrl 为空，已无法下载全量包，走向失败流程.
                        if (TextUtils.isEmpty(downloadItem.fileUrl)) {
                            throw (DownloadException)e;
                        }
                    }
                }
            }
        }

        // 判断网络状态
        if (!TextUtils.isEmpty(downloadItem.fileUrl)) {
            // The network type is checked only when a full download is about to happen. The
            // earlier local and inline paths need no network.
            if (!NetUtil.isNetworkUsable(mContext, downloadItem.netLevels)) {
                throw new DownloadException(DownloadException.MSG_MISMATCH_NETWORK_TYPE);
            }
        }

        // 下载差量包失败，直接下载全量包
        if (!TextUtils.isEmpty(downloadItem.fileUrl)) {
            DownloadRequest downloadRequest = new DownloadRequest(downloadItem.fileUrl);
            downloadRequest.setPath(targetFile.getAbsolutePath());
            if (StrategyFactory.getInstance(mContext).getSetOnlyWifiRequest()
                    && NetUtil.isWifiOnly(mContext, downloadItem.netLevels)) {
                downloadRequest.setOnlyWifiRequest(true);
            }

            // The request is held in requestInfo only when a callback is present. The diff path
            // holds its request every time.
            if (callback != null) {
                downloadRequest.setTransportCallback(new TransportCallbackWrapper(downloadItem.resId, false, callback));
                requestInfo.holdRequest(downloadRequest);
            }

            final DownloadManager dm = new DownloadManager(mContext);
            Future<?> future = dm.addDownload(downloadRequest);
            try {
                // The download is already queued before the sleep, so delay only postpones the
                // blocking wait. It is counted in seconds: a delay of 5 sleeps 5 × 1000 = 5000 ms.
                if (delay > 0) {
                    Thread.sleep(TimeUnit.SECONDS.toMillis(1) * delay);
                }
                LoggerFactory.getTraceLogger().info(TAG, "go to download :" + downloadItem.fileUrl);
                future.get();
            } catch (Throwable e) {
                throw new DownloadException(e);
            }

        }

        // 校验文件完整性
        if (!targetFile.exists()) {
            throw new DownloadException(DownloadException.MSG_TARGET_FILE_NOT_EXIST);
        } else {
            if (checkFileInMd5(downloadItem.fileMD5, targetFile)) {
                return targetFile.getAbsolutePath();
            } else {
                if (!targetFile.delete()) {
                    TraceLogger.w(TAG, "Failed to delete targetFile: " + targetFile);
                }
                throw new VerifyException("download fail: checkFileInMd5 fail. fileMD5=" + downloadItem.fileMD5);
            }
        }
    }

    /**
     * Returns true only when the merge into targetFile succeeded. It returns false when no diff
     * file with the right MD5 could be obtained, or when the merge failed. Every exception is
     * logged as "Start|Fail" and swallowed, except DownloadException, which is rethrown after
     * logging.
     */
    private boolean fetchDiffResource(final DownloadItem downloadItem, final File targetFile, final String diffSource,
                                      RequestInfo requestInfo, TransportCallback callback) {
        boolean bRet = false;
        Throwable t = null;
        try {
            // (1) 获取差量包
            File diffFile = getFilePathFromResource(downloadItem, downloadItem.diffFileName);
            if (diffFile == null) {
                throw new IOException("diffFile is null");
            }
            boolean isPrepared = false;

            // 优先判断本地差量包是否存在
            if (diffFile.exists()) {
                if (checkFileInMd5(downloadItem.diffMD5, diffFile)) {
                    isPrepared = true;
                } else {
                    if (!diffFile.delete()) {
                        TraceLogger.w(TAG, "Failed to delete diffFile: " + diffFile);
                    }
                }
            }

            if (!isPrepared) {
                final File dir = new File(mContext.getFilesDir(), downloadItem.drt.toLowerCase());
                final String fileName = diffFile.getName();
                final File[] fs = FileUtil.listFiles(dir, new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return StringUtil.equals(filename, fileName);
                    }
                });
                if (fs != null && fs.length > 0) {
                    for (File f : fs) {
                        if (f.exists()) {
                            if (checkFileInMd5(downloadItem.diffMD5, f)) {    // 同名文件可以不用判断MD5，但是考虑到本地磁盘存在损坏可能性，还是做一次校验好了
                                diffFile = f;
                                isPrepared = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (isPrepared) {
                LoggerFactory.getTraceLogger().info(TAG, "Reused cached downloaded file:" + diffFile);
            }

            if (!isPrepared && !TextUtils.isEmpty(downloadItem.diffContent)) {
                if (diffFile.exists() && !diffFile.delete()) {
                    String deleteError = "Failed to delete old diffFile: " + diffFile;
                    IOException ioException = new IOException(deleteError);
                    writeDiffLog(downloadItem, "Start|Fail_IO", ioException);
                    throw ioException;
                }

                decodeBase64File(downloadItem.diffContent, diffFile);

                TraceLogger.d(TAG, "save base64 success: " + diffFile);
                if (!checkFileInMd5(downloadItem.diffMD5, diffFile)) {
                    if (!diffFile.delete()) {
                        TraceLogger.w(TAG, "Failed to delete diffFile: " + diffFile);
                    }
                } else {
                    isPrepared = true;
                    LoggerFactory.getTraceLogger().info(TAG, "save diffContent to:" + diffFile);
                }
            }

            // The network download of the diff runs only when every local source failed and
            // diffUrl is set.
            if (!isPrepared) {
                if (!TextUtils.isEmpty(downloadItem.diffUrl)) {
                    int maxDiffSize = StrategyFactory.getInstance(mContext).getMaxDiffSize();
                    // The limit is inclusive. For example, with a max of 500 and a diffFileSize of
                    // 500, the diff is refused, and the DownloadException reaches fetchResource
                    // through the rethrow at the end.
                    if (downloadItem.diffFileSize >= maxDiffSize) {
                        TraceLogger.w(TAG, "diffFileSize is " + downloadItem.diffFileSize + " but max is " + maxDiffSize);
                        throw new DownloadException(DownloadException.MSG_REACH_DIFF_MAX_SIZE);
                    }

                    if (diffFile.exists() && !diffFile.delete()) {
                        String deleteError = "Failed to delete old diffFile: " + diffFile;
                        IOException ioException = new IOException(deleteError);
                        writeDiffLog(downloadItem, "Start|Fail_IO", ioException);
                        throw ioException;
                    }

                    DownloadRequest downloadRequest = new DownloadRequest(downloadItem.diffUrl);
                    downloadRequest.setPath(diffFile.getAbsolutePath());
                    if (StrategyFactory.getInstance(mContext).getSetOnlyWifiRequest()
                            && NetUtil.isWifiOnly(mContext, downloadItem.netLevels)) {
                        downloadRequest.setOnlyWifiRequest(true);
                    }
                    downloadRequest.setTransportCallback(callback);
                    requestInfo.holdRequest(downloadRequest);
                    DownloadManager dm = new DownloadManager(mContext);
                    Future<?> future = dm.addDownload(downloadRequest);
                    // Download failures and MD5 mismatches are only logged here, not thrown.
                    // isPrepared stays false, the method returns false, and fetchResource goes on
                    // to the full download.
                    try {
                        future.get();
                        TraceLogger.d(TAG, diffFile + " download success.");
                        if (diffFile.exists()) {
                            if (!checkFileInMd5(downloadItem.diffMD5, diffFile)) {
                                writeDiffLog(downloadItem, "Start|Download|Fail_Verify", null);
                                if (!diffFile.delete()) {
                                    TraceLogger.w(TAG, "Failed to delete diffFile: " + diffFile);
                                }
                            } else {
                                isPrepared = true;
                            }
                        } else {
                            String downloadError = "download fail: diffFile doesn't exist.";
                            Throwable ioException = new IOException(downloadError);
                            writeDiffLog(downloadItem, "Start|Fail_Download", ioException);
                        }
                    } catch (Throwable throwable) {
                        writeDiffLog(downloadItem, "Start|Fail_Download", throwable);
                    }
                }
            }

            // Returning false here leaves fetchResource free to try the full package.
            if (!isPrepared) {  // 全部获取方式都失败了，这里返回后，不会影响全量升级.
                return false;
            }

            // (2) 差量合并
            if (targetFile.exists() && !targetFile.delete()) {
                String deleteError = "Failed to delete targetFile: " + targetFile;
                throw new IOException(deleteError);
            }

            IZipHandler zipHandler = new ZipHandler();
            // A zip diff is applied with BundlePatch, using the host APK and the library
            // directories. Any other diff is treated as a plain binary patch and handled by
            // BasePatcher.
            boolean isZipFile = zipHandler.isZipFile(diffFile);
            TraceLogger.v(TAG, "isZipFile(" + diffFile + ") : " + isZipFile);

            if (isZipFile) {
                File hostBaseApk = new File(mContext.getApplicationInfo().sourceDir);
                File[] hostLibraryDirs = new File[]{
                        mContext.getDir(PLUGINS_LIB, Context.MODE_PRIVATE),
                        new File(mContext.getApplicationInfo().nativeLibraryDir)
                };

                // 复制一份文件，差量合并后，直接删除源文件
                File diffSourceFile = new File(diffSource);
                // The merge works on a copy of the installed bundle placed beside the diff file.
                // The finally block deletes that copy whether or not patching succeeded, and uses
                // the slower deleteSingleFile when the immediate delete reports failure.
                File diffSourceTempFile = new File(diffFile.getParentFile(), diffSourceFile.getName());
                FileUtil.copySingleFile(diffSourceFile, diffSourceTempFile);
                TraceLogger.d(TAG, "copy File " + diffSourceFile + " to " + diffSourceTempFile);

                try {
                    BundlePatch bundlePatch = new BundlePatch(new ZipPatch(zipHandler, new UC7ZHandler(mContext), new AndroidBSPatch()));
                    bRet = bundlePatch.patch(hostBaseApk, hostLibraryDirs, diffSourceTempFile, targetFile, diffFile, null, null);
                    TraceLogger.i(TAG, "Finish bundlePatch.patch: " + targetFile + ", bRet=" + bRet);
                    if (bRet) {
                        writeDiffLog(downloadItem, "Start|Download|Verify|Success", null);
                    } else {
                        writeDiffLog(downloadItem, "Start|Download|Verify|Fail_Merge", null);
                    }
                } catch (Throwable throwable) {
                    writeDiffLog(downloadItem, "Start|Download|Verify|Fail_Merge", throwable);
                } finally {
                    TraceLogger.i(TAG, "Delete diffSourceTempFile: " + diffSourceTempFile);
                    if (!FileUtil.deleteSingleFileImmediately(diffSourceTempFile.getAbsolutePath())) {
                        FileUtil.deleteSingleFile(diffSourceTempFile.getAbsolutePath());
                    }
                }
            } else {
                try {
                    // BasePatcher receives the output path, the installed source, the diff path,
                    // and the expected MD5s of both the result and the diff. Any throw counts as a
                    // failed merge, and bRet stays false.
                    bRet = BasePatcher.patcher(targetFile.getAbsolutePath(), diffSource,
                            diffFile.getAbsolutePath(), downloadItem.fileMD5, downloadItem.diffMD5);
                    TraceLogger.d(TAG, diffFile + " merge patch => " + targetFile + ", result=" + bRet);
                    if (bRet) {
                        writeDiffLog(downloadItem, "Start|Download|Verify|Success", null);
                    } else {
                        writeDiffLog(downloadItem, "Start|Download|Verify|Fail_Merge", null);
                    }
                } catch (Throwable throwable) {
                    writeDiffLog(downloadItem, "Start|Download|Verify|Fail_Merge", throwable);
                }
            }
        } catch (Throwable e) {
            t = e;
            writeDiffLog(downloadItem, "Start|Fail", e);
        }
        // Only a DownloadException leaves this method. Every other failure becomes a false result.
        if (t instanceof DownloadException) {
            throw (DownloadException)t;     // 抛给上层
        }
        return bRet;
    }

    /**
     * Forwards the item's drt, resId, resVersion and resStatus, together with the action and
     * optional error, to the diff log.
     */
    public static void writeDiffLog(DownloadItem downloadItem, String action, Throwable e) {
        DynamicReleaseBehaveLogger.writeDiffLog(downloadItem.drt, downloadItem.resId, downloadItem.resVersion,
                downloadItem.resStatus, action, e);
    }

    /**
     * 将 base64 编码文件解码,并写入到文件
     *
     * @param base64FileContent base64 编码文件
     */
    private void decodeBase64File(String base64FileContent, File target) {
        // Errors are logged, not thrown. Callers detect a failed or partial write only through the
        // MD5 check that follows. If the parent directory cannot be created, nothing is written.
        boolean isHandled = false;
        byte[] bytes;
        FileOutputStream fos = null;
        try {
            if (target.getParentFile().exists() || target.getParentFile().mkdirs()) {
                // Decodes with Base64.DEFAULT flags, which accept line breaks inside the payload.
                bytes = Base64.decode(base64FileContent, Base64.DEFAULT); // 解码
                fos = new FileOutputStream(target);
                fos.write(bytes);
                isHandled = true;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        } finally {
            // Both branches close the stream when it was opened, so the file handle is released on
            // success and on failure alike.
            if (!isHandled) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } else {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    /**
     * 检查文件的 MD5 值
     *
     * @param md5Filename 期望的 MD5 值
     * @param targetFile  目标文件
     * @return 校验结果
     */
    private boolean checkFileInMd5(String md5Filename, File targetFile) {
        // Returns false for a null expected MD5, a null file or a missing file. A file with no
        // known checksum therefore never counts as verified. The comparison ignores case, so
        // "ABC…" matches "abc…".
        if (md5Filename != null && targetFile != null && targetFile.exists()) {
            String targetFileMd5 = Md5Verifier.genFileMd5sum(targetFile);
            return md5Filename.equalsIgnoreCase(targetFileMd5);
        }
        return false;
    }

    /**
     * Builds filesDir/<drt lowercased>/<drv>/<filename>. For example, drt "BUNDLE", drv "10" and
     * filename "a.apk" give filesDir/bundle/10/a.apk. A name such as "../../x" resolves to
     * filesDir/x, which is outside filesDir/bundle, so null is returned. The version directory is
     * created only after the check passes.
     */
    private File getFilePathFromResource(final DownloadItem downloadItem, String filename) {
        if (downloadItem == null || TextUtils.isEmpty(filename)) {
            return null;
        }

        File baseDir = new File(mContext.getFilesDir(), downloadItem.drt.toLowerCase());
        File fileDir = new File(baseDir, downloadItem.drv);
        File target = new File(fileDir, filename);
        if (!isInsideDir(baseDir, target)) {
            TraceLogger.w(TAG, "file path outside of " + baseDir + ": " + target);
            return null;
        }
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return target;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Adding the
     * separator stops a sibling such as ".../bundle2/x" from matching base ".../bundle", and it
     * makes the base directory itself count as outside. If canonicalization fails, the method
     * returns false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
