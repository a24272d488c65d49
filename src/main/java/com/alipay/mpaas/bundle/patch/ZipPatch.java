/*
 * Rebuilds a new version of a file or directory from an old version and a patch, with a
 * ZipEntryRecord whose entryType and opType choose the action. Plain files are bspatched, copied
 * from the patch, copied from the old file, or left without output. For a changed ZIP or SEVEN_Z
 * entry, both archives are unpacked beside their files, each entry listed in the patch's
 * entry_records.pb is patched by a recursive call to patch, and the result is zipped back into
 * newFile. The injected zip, 7z and bspatch handlers do the archive and diff work, and
 * resolveEntryFile keeps every per-entry path inside its temporary directory.
 */
package com.alipay.mpaas.bundle.patch;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mpaas.bundle.record.EntryType;
import com.alipay.mpaas.bundle.record.ZipEntryRecord;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.alipay.mpaas.bundle.zip.ISevenZHandler;
import com.alipay.mpaas.bundle.zip.IZipHandler;
import com.squareup.wire.Wire;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

public class ZipPatch {
    /**
     * Name of the protobuf record file expected at the root of an unpacked patch archive; its
     * parsed ZipFileRecord lists the entries to patch and supplies the metadata for rezipping.
     */
    public static final String ENTRY_RECORDS = "entry_records.pb";
    public static final String TAG = "ZipPatch";

    /**
     * Used here only to unpack the old archive when a SEVEN_Z entry is changed.
     */
    private final ISevenZHandler mSevenZHandler;
    /**
     * Unpacks archives and builds the new archive once its entries are patched.
     */
    private final IZipHandler mZipHandler;
    /**
     * Produces a changed plain file from the old file plus a binary patch.
     */
    private final IBSPatch mBSPatch;

    /**
     * Handlers are stored as given and not checked for null; a null handler fails only when a
     * branch that needs it runs.
     */
    public ZipPatch(IZipHandler zipHandler, ISevenZHandler sevenZHandler, IBSPatch bsPatch) {
        mZipHandler = zipHandler;
        mSevenZHandler = sevenZHandler;
        mBSPatch = bsPatch;
    }

    public IZipHandler getZipHandler() {
        return mZipHandler;
    }

    public ISevenZHandler getSevenZHandler() {
        return mSevenZHandler;
    }

    public IBSPatch getBSPatch() {
        return mBSPatch;
    }

    /**
     * Patch Function
     *
     * @param patchEntryRecord the {@linkplain ZipEntryRecord ZipEntryRecord} record of newFile
     * @param oldFile          input old file
     * @param newFile          output new file
     * @param patchFile        input patch file
     * @param patchFileMD5     nullable
     * @return is patch success
     * @throws Exception
     */
    public boolean patch(ZipEntryRecord patchEntryRecord, File oldFile, File newFile, File patchFile, String patchFileMD5) throws Exception {
        // Expected MD5 of the output, forwarded only to the bspatch call.
        String newFileMD5 = patchEntryRecord.md5;
        // Directory entries ignore opType and the other files: the directory is created when
        // missing and true is returned, and an existing one is left as is.
        if (patchEntryRecord.entryType == EntryType.DIRECTORY) {
            // 只管创建目录，正常情况下patch文件会多一份目录，是完整的
            if (!newFile.exists()) {
                if (!newFile.mkdirs()) {
                    throw new IOException("Failed to mkdirs: " + newFile);
                }
                Log.d(TAG, "mkdirs: " + newFile);
            }
            return true;
        }

        // bRet carries the branch's result, and isLegalOperate records whether the files on disk
        // match what the opType needs; a mismatch throws IllegalArgumentException rather than
        // returning false.
        boolean bRet = false;
        boolean isLegalOperate = false;
        String errorString;

        Log.d(TAG, "enter patch. entryType: " + patchEntryRecord.entryType + ", opType: " + patchEntryRecord.opType
            + "\noldFile: " + oldFile + " exists: " + oldFile.exists()
            + "\npatchFile: " + patchFile + " exists: " + patchFile.exists());

        if (patchEntryRecord.entryType == EntryType.FILE) {
            errorString = " not legal operate! ";

            switch (patchEntryRecord.opType) {
                // CHANGE needs both inputs; for example, with old "a.so" and patch "a.so" present,
                // bspatch writes newFile, while a missing patch file makes the call illegal.
                case CHANGE:
                    // [old] exist; [patch] exist
                    if (patchFile.exists() && oldFile.exists()) {
                        isLegalOperate = true;
                        // Passes the record's expected MD5 for the new file and the caller's patch
                        // MD5, which may be null.
                        bRet = mBSPatch.patch(oldFile, newFile, patchFile, newFileMD5, patchFileMD5);
                        Log.i(TAG, "bspatch: " + oldFile + " vs " + patchFile + "[" + patchFileMD5 + "] => " + newFile + "[" + newFileMD5 + "], bRet=" + bRet);
                    }
                    break;
                case ADD:
                    // [old] not exist; [patch] exist
                    if (patchFile.exists()) {
                        isLegalOperate = true;
                        bRet = FileUtil.copyFile(patchFile, newFile);
                        Log.i(TAG, "copyFile(add): " + patchFile + " => " + newFile + " because old file not exist.");
                    }
                    break;
                // REMOVE is legal only when no patch file exists; it writes nothing to newFile and
                // reports success, so the entry has no output.
                case REMOVE:
                    // [old] exist; [patch] not exist
                    if (!patchFile.exists()) {
                        isLegalOperate = true;
                        bRet = true;
                        Log.i(TAG, "removeFile: " + oldFile);
                    }
                    break;
                // NOCHANGE needs only the old file and copies it through unchanged, whatever the
                // patch side holds.
                case NOCHANGE:
                    // [old] exist
                    if (oldFile.exists()) {
                        isLegalOperate = true;
                        bRet = FileUtil.copyFile(oldFile, newFile);
                        Log.i(TAG, "copyFile(no-change): " + oldFile + " => " + newFile);
                    }
                    break;
                default:
                    break;
            }
            // Also reached for opType values outside the four handled cases, because default
            // leaves isLegalOperate false.
            if (!isLegalOperate) {
                Log.e(TAG, "isLegalOperate! FILE OP:" + patchEntryRecord.opType + errorString
                    + "\npatchFile " + patchFile + ",  exists: " + patchFile.exists()
                    + "\noldFile " + oldFile + ", exists: " + oldFile.exists());

                throw new IllegalArgumentException("isLegalOperate: " + patchEntryRecord.opType);
            }
            return bRet;

        } else if (patchEntryRecord.entryType == EntryType.ZIP || patchEntryRecord.entryType == EntryType.SEVEN_Z) {
            errorString = " not legal operate! ";

            switch (patchEntryRecord.opType) {
                case CHANGE:
                    // [old] exist; [patch] exist
                    if (patchFile.exists() && oldFile.exists()) {
                        isLegalOperate = true;

                        // The temporary directory name is the file name minus its last extension,
                        // placed beside the file; for example, "/d/lib.zip" unpacks to "/d/lib"
                        // and "a.b.zip" to "a.b".
                        String oldTmpResult = oldFile.getName();
                        if (oldTmpResult.contains(".")) {
                            oldTmpResult = oldTmpResult.substring(0, oldTmpResult.lastIndexOf("."));
                        }
                        File oldTmpDir = new File(oldFile.getParent(), oldTmpResult);
                        // The old archive is unpacked with the handler that matches the entry
                        // type.
                        if (EntryType.ZIP == patchEntryRecord.entryType) {
                            mZipHandler.unzip(oldFile, oldTmpDir);
                        } else {
                            mSevenZHandler.unzip(oldFile, oldTmpDir);
                        }

                        String patchTmpResult = patchFile.getName();
                        if (patchTmpResult.contains(".")) {
                            patchTmpResult = patchTmpResult.substring(0, patchTmpResult.lastIndexOf("."));
                        }
                        File patchTmpDir = new File(patchFile.getParent(), patchTmpResult);
                        if (EntryType.ZIP == patchEntryRecord.entryType) {
                            mZipHandler.unzip(patchFile, patchTmpDir);
                        } else {
                            mZipHandler.unzip(patchFile, patchTmpDir);
                        }
                        // The unpacked patch must contain entry_records.pb at its root; if it is
                        // missing, FileNotFoundException is thrown before any entry is patched.
                        // The finally block closes the stream even if parsing fails.
                        InputStream patchEntryRecordInput = new FileInputStream(new File(patchTmpDir, ENTRY_RECORDS));
                        ZipFileRecord zipFileRecord;
                        try {
                            byte[] bytes = StreamUtil.streamToBytes(patchEntryRecordInput);
                            zipFileRecord = new Wire().parseFrom(bytes, ZipFileRecord.class);
                            Log.w(TAG, (patchFile + "'zipFileRecord => " + zipFileRecord));
                        } finally {
                            StreamUtil.closeSafely(patchEntryRecordInput);
                        }

                        String newTmpResult = newFile.getName();
                        if (newTmpResult.contains(".")) {
                            newTmpResult = newTmpResult.substring(0, newTmpResult.lastIndexOf("."));
                        }
                        File newTmpDir = new File(newFile.getParentFile(), newTmpResult);
                        // The new-side directory is wiped and recreated so it starts empty; if
                        // mkdirs fails after that, IOException is thrown.
                        if (newTmpDir.exists()) {
                            FileUtil.deleteFile(newTmpDir);
                        }
                        if (!newTmpDir.mkdirs()) {
                            throw new IOException("Failed to mkdirs: " + newTmpDir);
                        }
                        boolean entryOpResult = true;

                        // Each recorded entry is resolved under the three temporary directories
                        // and patched by a recursive call, so a nested archive is in turn unpacked
                        // beside its own entry file.
                        for (ZipEntryRecord zipEntryRecord : zipFileRecord.records) {
                            File newEntryFile = resolveEntryFile(newTmpDir, zipEntryRecord.name);
                            File patchEntryFile = resolveEntryFile(patchTmpDir, zipEntryRecord.name);
                            File oldEntryFile = resolveEntryFile(oldTmpDir, zipEntryRecord.name);
                            String md5 = null;
                            // Only FILE entries get an MD5, computed from the extracted patch
                            // entry and passed down as patchFileMD5; directory and archive entries
                            // pass null.
                            if (zipEntryRecord.entryType == EntryType.FILE) {
                                md5 = Md5Verifier.genFileMd5sum(patchEntryFile);
                            }
                            // After the first entry that returns false, the short-circuit skips
                            // patch for every later entry, so entryOpResult stays false to the
                            // end; exceptions from a recursive call propagate out.
                            if (!entryOpResult || !patch(zipEntryRecord, oldEntryFile, newEntryFile, patchEntryFile, md5)) {
                                entryOpResult = false;
                                continue;
                            }
                            entryOpResult = true;
                        }

                        // newFile is rebuilt only if every entry succeeded, and the record from
                        // the patch sets the entry order and metadata of the rebuilt archive.
                        if (entryOpResult) {
                            if (newFile.exists()) {
                                FileUtil.deleteFile(newFile);
                            }
                            if (EntryType.ZIP == patchEntryRecord.entryType) {
                                mZipHandler.zip(newTmpDir, zipFileRecord, newFile);
                            } else {
                                // Before a SEVEN_Z entry is rezipped, the record's compression
                                // level is set to Deflater.BEST_COMPRESSION (9).
                                zipFileRecord.level = Deflater.BEST_COMPRESSION;
                                mZipHandler.zip(newTmpDir, zipFileRecord, newFile);
                            }
                        }
                        // 清理临时目录
                        FileUtil.deleteFile(oldTmpDir);
                        FileUtil.deleteFile(newTmpDir);
                        FileUtil.deleteFile(patchTmpDir);
                        bRet = entryOpResult;
                    }
                    break;
                // ADD for an archive copies the whole patch file as the new archive, without
                // unpacking it.
                case ADD:
                    // [old] not exist; [patch] exist
                    if (patchFile.exists()) {
                        isLegalOperate = true;
                        bRet = FileUtil.copyFile(patchFile, newFile);
                        Log.i(TAG, "copyFile(add): " + oldFile + " => " + newFile + " because no patch file!");
                    }
                    break;
                case REMOVE:
                    // [old] exist; [patch] not exist
                    if (!patchFile.exists()) {
                        isLegalOperate = true;
                        bRet = true;
                        Log.i(TAG, "removeFile: " + oldFile);
                    }
                    break;
                case NOCHANGE:
                    // [old] exist
                    if (oldFile.exists()) {
                        isLegalOperate = true;
                        bRet = FileUtil.copyFile(oldFile, newFile);
                        Log.i(TAG, "copyFile(no-change-zip): " + oldFile + " => " + newFile + " because no patch file!");
                    }
                    break;
                default:
                    break;
            }
            // As with plain files, a disk state that does not match the opType throws, with both
            // existence flags in the message.
            if (!isLegalOperate) {
                throw new IllegalArgumentException("ZIP OP:" + patchEntryRecord.opType + errorString
                    + "patchFile exists: " + patchFile.exists() + " oldFile exists: " + oldFile.exists());
            }
            return bRet;
        }
        // Entry types other than DIRECTORY, FILE, ZIP and SEVEN_Z fall through to false without
        // throwing.
        return false;
    }

    /**
     * Joins entryName to baseDir and compares canonical paths, so a name that leads out of baseDir
     * through ".." or a link is rejected. For example, base "/t/new" with "res/a.png" gives
     * "/t/new/res/a.png" and passes, while "../x" resolves to "/t/x" and throws IOException. A
     * name resolving to the base itself, such as ".", also passes.
     */
    private static File resolveEntryFile(File baseDir, String entryName) throws IOException {
        File file = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }
}
