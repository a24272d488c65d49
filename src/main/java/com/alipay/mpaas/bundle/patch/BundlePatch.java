/*
 * Rebuilds a full bundle zip from an old bundle and a diff patch zip. Both are unzipped into
 * sibling directories, and entry_records.pb in the patch lists the entries. Each entry is handed
 * to ZipPatch with its old file, patch file and output path. Old files missing from the bundle may
 * come from native lib directories or host apk assets, and old names can be remapped through
 * DiffFileMap. The output directory is zipped in record order only if every entry succeeded, and
 * then the temporary directories are deleted.
 */
package com.alipay.mpaas.bundle.patch;

import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mpaas.bundle.diff.DiffFileMap;
import com.alipay.mpaas.bundle.record.EntryType;
import com.alipay.mpaas.bundle.record.ZipEntryRecord;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.squareup.wire.Wire;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BundlePatch {
    public static final String PREFIX_MERGED = "merged";
    public static final String SUFFIX_DOT_ZIP = ".zip";

    /**
     * Supplies both the zip handler and the per-entry patch step.
     */
    private final ZipPatch mZipPatch;

    private static final String TAG = "ZipPatch";

    public BundlePatch(ZipPatch zipPatch) {
        mZipPatch = zipPatch;
    }

    /**
     * The output name comes from the old bundle's name, e.g. bundle "foo" gives merged_foo.zip.
     * Returns null when an entry fails to patch; the file is written only when every entry patched.
     */
    public File patch(File oldBundle, File bundlePatch, File newBundleDir, String newFileMD5, String patchFileMD5) throws Exception {
        //获取bundle的包名
        ByteDataBundleOperator operator = new ByteDataBundleOperator(null);
        // Reads the old zip only to get the bundle name used in the output file name.
        Bundle bundle = operator.createBundleFromZipFile(oldBundle.getAbsolutePath());
        //合并后的完整bundle zip名称
        File newBundle = new File(newBundleDir, PREFIX_MERGED + "_" + bundle.getName() + SUFFIX_DOT_ZIP);
        // Host apk and lib dirs are passed as null, so the lib and assets fallbacks are off here.
        return patch(null, null, oldBundle, newBundle, bundlePatch, newFileMD5, patchFileMD5) ? newBundle : null;
    }

    /**
     * 合并两个版本间的差分补丁，合并后的新文件保存到 newbundle。
     *
     * @param oldBundle    需要合并的（基准）老版本zip，为null时使用空目录
     * @param newbundle    合并后的新版文件
     * @param bundlePatch  差分补丁zip
     * @return true 表示合并成功, false 失败
     */
    public boolean patch(File hostApkFile, File[] libDirs, File oldBundle, File newbundle,
                         File bundlePatch, String newfileMD5, String patchfileMD5) throws Exception {
        File oldTempDir;
        // if old bundle is not exists, create an empty oldTempDir
        if (oldBundle == null) {
            // This directory is never created, so every old-file lookup misses and each entry is
            // patched against a missing old file.
            oldTempDir = new File(newbundle.getParent(), "temp_old");
        } else // 如果老版本bundle存在，解压包
        {
            String oldTempName = oldBundle.getName();
            if (oldTempName.contains(".")) {
                // Only the last extension is removed: "a.b.zip" unpacks into a sibling directory
                // named "a.b".
                oldTempName = oldTempName.substring(0, oldTempName.lastIndexOf("."));
            }

            oldTempDir = new File(oldBundle.getParent(), oldTempName);
            // 解压包,原bundle名称包括后缀，需要去掉
            mZipPatch.getZipHandler().unzip(oldBundle, oldTempDir);
        }

        String bundleTempName = bundlePatch.getName();
        if (bundleTempName.contains(".")) {
            bundleTempName = bundleTempName.substring(0, bundleTempName.lastIndexOf("."));
        }
        // 解压包，然后解析entry_records.pb，逐一处理
        File patchDir = new File(bundlePatch.getParent(), bundleTempName);
        mZipPatch.getZipHandler().unzip(bundlePatch, patchDir);

        // resolve entry record
        FileInputStream is = new FileInputStream(new File(patchDir, "entry_records.pb"));
        ZipFileRecord fileRecords;
        try {
            byte[] entryRecords = StreamUtil.streamToBytes(is);
            // The parsed records decide which entries are processed and are passed to zip later to
            // build the output.
            fileRecords = new Wire().parseFrom(entryRecords, ZipFileRecord.class);
            Log.w(TAG, bundlePatch + "'zipFileRecord => " + fileRecords);
        } finally {
            StreamUtil.closeSafely(is);
        }

        //create new tmp dir
        String tmpNewName = newbundle.getName();
        if (tmpNewName.contains(".")) {
            tmpNewName = tmpNewName.substring(0, tmpNewName.lastIndexOf("."));
        }

        File newTmpDir = new File(newbundle.getParent(), tmpNewName);
        // Leftovers from an earlier run are removed so the output holds only this run's entries.
        if (newTmpDir.exists()) {
            FileUtil.deleteFile(newTmpDir);
        }

        if (!newTmpDir.mkdirs()) {
            throw new IOException("Failed to mkdirs: " + newTmpDir);
        }

        boolean bRet = true;
        // init diff map
        DiffFileMap diffFileMap = new DiffFileMap(new File(patchDir, DiffFileMap.ASSET_NAME));
        ZipFile zipFile = null;
        for (ZipEntryRecord entryRecord : fileRecords.records) {
            String entryName = entryRecord.name;
            // The map file itself is skipped so it does not go into the merged bundle.
            if (DiffFileMap.ASSET_NAME.equals(entryName)) {
                continue;
            }

            // new file and patch file.
            File outFile = resolveInDir(newTmpDir, entryName);
            File patchFile = resolveInDir(patchDir, entryName);

            String mappedEntry = diffFileMap.getMappedEntry(entryName);
            if (mappedEntry != null) {
                Log.i(TAG, "[diff map] map new entry: " + entryName + " to old entry: "
                        + mappedEntry);
            }
            // Only the old-side lookup uses the mapped name; the output and patch files keep the
            // new entry name.
            String oldEntryName = entryName;
            if (mappedEntry != null) {
                oldEntryName = mappedEntry;
            }
            // create old file.
            File oldTmpFile = resolveInDir(oldTempDir, oldEntryName);

            // When the old bundle lacks the file, two fallbacks apply. lib/ entries are looked up
            // by bare file name in the first libDir that has one. assets/ entries are taken from
            // the host apk, if one is given; it is opened once on demand and closed after the loop.
            // If neither finds it, oldTmpFile stays absent and ZipPatch handles that.
            if (!oldTmpFile.exists()) {
                if (oldEntryName.startsWith("lib/") && libDirs != null) {
                    // 从lib获取原来的文件
                    String libFileName = oldEntryName.substring(oldEntryName
                            .lastIndexOf(File.separator) + 1);
                    for (File libDir : libDirs) {
                        File checkFile = new File(libDir, libFileName);
                        boolean exists = checkFile.exists();
                        Log.i(TAG, checkFile + " exists=" + exists);
                        if (exists) {
                            FileUtil.copySingleFile(checkFile, oldTmpFile);
                            Log.d(TAG, "copy file :" + checkFile + "=>" + oldTmpFile);
                            break;
                        }
                    }
                } else if (oldEntryName.startsWith("assets/") && hostApkFile != null) {
                    // 从apk中获取原来的文件
                    if (zipFile == null) {
                        // The host apk is opened lazily, at most once, and shared by all later
                        // assets entries.
                        zipFile = new ZipFile(hostApkFile);
                    }
                    ZipEntry zipEntry = zipFile.getEntry(oldEntryName);
                    if (zipEntry != null) {
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        StreamUtil.streamToFile(inputStream, oldTmpFile);
                        StreamUtil.closeSafely(inputStream);
                    } else {
                        Log.w(TAG, oldEntryName + " is not exist in" + hostApkFile);
                    }
                }
            }

            String md5 = null;
            // An MD5 is computed from the patch file only for FILE entries; other types get null.
            if (entryRecord.entryType == EntryType.FILE) {
                md5 = Md5Verifier.genFileMd5sum(patchFile);
            }

            // mZipPatch.patch runs before the result is combined, so entries after a failure are
            // still processed.
            boolean bTemp = mZipPatch.patch(entryRecord, oldTmpFile, outFile, patchFile, md5);
            bRet = bRet && bTemp;
            Log.d(TAG, "BundlePatch.ZipPatch.patch(" + entryName + " [" + entryRecord.entryType + "]) : bTemp=" + bTemp + ", bRet=" + bRet);
        }
        // Close errors are ignored because the result no longer depends on the apk.
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }

        // The existing output is replaced only on full success; on failure, any earlier newbundle
        // is left untouched.
        if (bRet) {
            if (newbundle.exists()) {
                FileUtil.deleteFile(newbundle);
            }
            // 打包合并后的目录
            mZipPatch.getZipHandler().zip(newTmpDir, fileRecords, newbundle);
        }

        // 删除所有临时文件
        FileUtil.deleteFile(oldTempDir);
        // Cleanup runs whether or not patching succeeded, but an exception earlier in the method
        // skips it.
        FileUtil.deleteFile(newTmpDir);
        FileUtil.deleteFile(patchDir);

        return bRet;
    }

    /**
     * Compares canonical paths, so a name like "../x" under /d/new resolves to /d/x and is
     * rejected. The base directory itself and anything below it pass.
     */
    private static File resolveInDir(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of target dir: " + name);
        }
        return file;
    }
}
