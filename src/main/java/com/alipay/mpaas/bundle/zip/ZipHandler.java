/*
 * Unpacks a zip archive into a directory and records each entry's name, time, CRC, sizes, method,
 * flag bits, extra data, comment, MD5 and detected type in a ZipFileRecord; it also builds
 * archives from a directory. The public zip and unzip methods clear their target and then delegate
 * to the protected doZip and doUnzip. With a record, doZip replays it entry by entry so that
 * names, order and metadata follow the source archive; without one, it packs the directory's files
 * at best compression. An optional 7z handler, set only by the second constructor, lets doUnzip
 * classify 7z members, while zip members are detected by opening them as a ZipFile.
 */
package com.alipay.mpaas.bundle.zip;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mpaas.bundle.record.EntryType;
import com.alipay.mpaas.bundle.record.ZipEntryRecord;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.alipay.mpaas.bundle.util.Crc32;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import okio.ByteString;

public class ZipHandler implements IZipHandler {

    private static final String TAG = "ZipHandler";

    /**
     * Stays null with the no-argument constructor, in which case doUnzip never classifies an entry
     * as SEVEN_Z.
     */
    private ISevenZHandler mSevenZHandler;

    /**
     * Name of the ZipEntry field that holds the general-purpose flag bits, read and written by
     * reflection.
     */
    private static final String FIELD_NAME_FLAG = "flag";

    public ZipHandler() {
    }

    public ZipHandler(ISevenZHandler sevenZHandler) {
        mSevenZHandler = sevenZHandler;
    }

    @Override
    public boolean isZipFile(File file) {
        boolean bRet = false;
        try {
            new ZipFile(file).close();
            bRet = true;
        } catch (Exception e) {
            // not a zip file
        }
        return bRet;
    }

    @Override
    public void zip(File srcPath, ZipFileRecord zipFileRecord, File zipFile) throws Exception {
        Log.i(TAG, "zip : " + srcPath + " => " + zipFile);
        // An existing output is deleted first; if deletion fails, IOException is thrown instead of
        // writing over it.
        if (zipFile.exists() && !FileUtil.deleteSingleFileImmediately(zipFile)) {
            throw new IOException("Failed to delete file: " + zipFile);
        }
        doZip(srcPath, zipFileRecord, zipFile);
    }

    @Override
    public ZipFileRecord unzip(File zipFile, File tarPath) throws Exception {
        Log.d(TAG, "unzip : " + zipFile + " => " + tarPath);
        // The target is removed whole and recreated, so extraction starts in an empty directory; a
        // failed delete or mkdirs throws IOException.
        if (tarPath.exists()) {
            if (!FileUtil.deleteFile(tarPath)) {
                throw new IOException("Failed to delete dir: " + tarPath);
            }
        }
        if (!tarPath.mkdirs()) {
            throw new IOException("Failed to mkdir: " + tarPath);
        }
        return doUnzip(zipFile, tarPath);
    }

    /**
     * 实际压缩逻辑处理
     */
    protected void doZip(File srcPath, ZipFileRecord zipFileRecord, File zipFile) throws Exception {
        // The output stream is opened before the record is checked, so the target file is created
        // even when there is nothing to pack.
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
        // A null record, null list or empty list falls back to packing whatever files
        // FileUtil.listFiles returns.
        if (zipFileRecord == null || zipFileRecord.records == null || zipFileRecord.records.isEmpty()) {
            // 默认老方式
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
            File[] files = FileUtil.listFiles(srcPath);
            String baseDir = srcPath.getAbsolutePath() + File.separator;
            for (File file : files) {
                Log.d(TAG, "PutNextEntry: " + file);
                // The entry name is the absolute path with the source prefix removed; for example,
                // base "/t/out/" and file "/t/out/a.png" give "a.png". The entry time is the
                // current clock, so two runs give different archives.
                ZipEntry entry = new ZipEntry(file.getAbsolutePath().replace(baseDir, ""));
                entry.setSize(file.length());
                entry.setMethod(ZipEntry.DEFLATED);
                entry.setTime(System.currentTimeMillis());
                zipOutputStream.putNextEntry(entry);
                InputStream fileInputStream = new FileInputStream(file);
                StreamUtil.copyStreamWithoutClosing(fileInputStream, zipOutputStream);
                StreamUtil.closeSafely(fileInputStream);
                zipOutputStream.closeEntry();
                zipOutputStream.flush();
            }
        } else {
            // zipFileRecord不为空
            zipOutputStream.setLevel(zipFileRecord.level);
            if (zipFileRecord.comment != null) {
                zipOutputStream.setComment(zipFileRecord.comment);
            }
            // The records, not the directory contents, decide which entries are written and in
            // what order; a file in srcPath with no record is left out.
            for (ZipEntryRecord zipEntryRecord : zipFileRecord.records) {
                File file = new File(srcPath, zipEntryRecord.name);
                Log.d(TAG, "PutNextEntry: " + file);
                ZipEntry zipEntry = new ZipEntry(zipEntryRecord.name);
                zipEntry.setTime(zipEntryRecord.mtime);
                // A missing method defaults to DEFLATED, and the default is written back into the
                // record.
                if (zipEntryRecord.method == null) {
                    zipEntryRecord.method = ZipEntry.DEFLATED;
                }
                zipEntry.setMethod(zipEntryRecord.method);

                // For SEVEN_Z entries the size always comes from the file on disk rather than the
                // record. When the method is STORED, the CRC and compressed size are also computed
                // from the file, because ZipOutputStream needs size, compressed size and CRC
                // before a STORED entry's data.
                if (EntryType.SEVEN_Z == zipEntryRecord.entryType) {
                    zipEntry.setSize(file.length());
                    if (zipEntryRecord.method == ZipEntry.STORED) {
                        zipEntry.setCrc(Crc32.genCRC32(file));
                        zipEntry.setCompressedSize(file.length());
                    }
                } else {
                    // Other entries keep their recorded CRC and size; either is filled from the
                    // file only when absent and then saved into the record. A STORED entry uses
                    // the recorded compressed size.
                    if (zipEntryRecord.crc == null) {
                        zipEntryRecord.crc = Crc32.genCRC32(file);
                    }
                    zipEntry.setCrc(zipEntryRecord.crc);
                    if (zipEntryRecord.size == null) {
                        zipEntryRecord.size = file.length();
                    }
                    zipEntry.setSize(zipEntryRecord.size);
                    if (zipEntryRecord.method == ZipEntry.STORED) {
                        zipEntry.setCompressedSize(zipEntryRecord.csize);
                    }
                }

                // Restores the recorded flag bits; when the field cannot be set, the entry keeps
                // its default flags and zipping continues.
                if (zipEntryRecord.flag != null) {
                    try {
                        ReflectUtil.setFieldValue(ZipEntry.class, zipEntry, FIELD_NAME_FLAG, zipEntryRecord.flag);
                    } catch (Throwable throwable) {
                        // flag field not available
                    }
                }

                if (zipEntryRecord.extra != null) {
                    zipEntry.setExtra(zipEntryRecord.extra.toByteArray());
                }
                if (zipEntryRecord.comment != null) {
                    zipEntry.setComment(zipEntryRecord.comment);
                }
                zipOutputStream.putNextEntry(zipEntry);
                // Directory entries, and names with no regular file behind them, get a header with
                // no data.
                if (file.isFile()) {
                    InputStream fileInputStream = new FileInputStream(file);
                    StreamUtil.copyStreamWithoutClosing(fileInputStream, zipOutputStream);
                    StreamUtil.closeSafely(fileInputStream);
                }
                zipOutputStream.closeEntry();
                zipOutputStream.flush();
            }
        }
        // Closing writes the central directory; the archive is incomplete until this runs.
        zipOutputStream.close();
    }

    /**
     * 实际解压缩逻辑处理
     */
    protected ZipFileRecord doUnzip(File zipFile, File tarPath) throws Exception {
        ZipFileRecord zipFileRecord = new ZipFileRecord();
        // The ZipFile is closed in finally, even when an entry fails the name check or extraction
        // throws.
        ZipFile zipArchive = new ZipFile(zipFile);
        try {
            zipFileRecord.records = new ArrayList<ZipEntryRecord>();
            try {
                // Some runtimes lack ZipFile.getComment, so any Throwable is caught and the
                // archive comment is left unset.
                zipFileRecord.comment = zipArchive.getComment();
            } catch (Throwable throwable) {
                Log.w(TAG, "java.lang.NoSuchMethodError: java.util.zip.ZipFile.getComment().");
            }
            // The archive MD5 is taken from the zip file itself, not from its extracted contents.
            zipFileRecord.md5 = Md5Verifier.genFileMd5sum(zipFile);
            Enumeration<? extends ZipEntry> enumeration = zipArchive.entries();

            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                String entryName = entry.getName();
                // Each name is checked before anything is written for it; one failure aborts with
                // IOException, and entries already extracted stay on disk.
                if (!pathSecurityCheck(entryName)) {
                    throw new IOException("pathSecurityCheck fail: " + entryName);
                }
                ZipEntryRecord zipEntryRecord = new ZipEntryRecord();
                if (entry.isDirectory()) {
                    zipEntryRecord.entryType = EntryType.DIRECTORY;
                    File file = new File(tarPath, entryName);
                    Log.d(TAG, "ExtractEntry: " + file);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            throw new IOException("Failed to mkdir: " + file);
                        }
                    }
                } else {
                    File file = new File(tarPath, entryName);
                    // Parent directories are created for each file, since an archive need not list
                    // a directory entry before its files.
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        if (!parentFile.mkdirs()) {
                            throw new IOException("Failed to mkdir: " + parentFile);
                        }
                    }
                    InputStream inputStream = zipArchive.getInputStream(entry);
                    OutputStream outputStream = new FileOutputStream(file);
                    StreamUtil.streamToStream(inputStream, outputStream);
                    Log.d(TAG, "ExtractEntry: " + file);
                    // The MD5 is taken after extraction, from the file written to disk.
                    zipEntryRecord.md5 = Md5Verifier.genFileMd5sum(file);
                    // 是否zip类型文件 *.zip *.apk *.jar
                    if (isZipFile(file)) {
                        zipEntryRecord.entryType = EntryType.ZIP;
                    }
                    // 是否7z类型文件
                    else if (mSevenZHandler != null && mSevenZHandler.is7zFile(file)) {
                        zipEntryRecord.entryType = EntryType.SEVEN_Z;
                    } else {
                        zipEntryRecord.entryType = EntryType.FILE;
                    }
                }

                zipEntryRecord.name = entryName;
                // Metadata is copied as read so that doZip can later reproduce each entry with the
                // same time, CRC, sizes and method.
                zipEntryRecord.mtime = entry.getTime();
                zipEntryRecord.crc = entry.getCrc();
                zipEntryRecord.size = entry.getSize();
                zipEntryRecord.csize = entry.getCompressedSize();
                zipEntryRecord.method = entry.getMethod();

                try {
                    // Flag bits are captured when the field is reachable; otherwise the record's
                    // flag stays unset and doZip skips it.
                    zipEntryRecord.flag = (Integer) ReflectUtil.getFieldValue(ZipEntry.class, entry, FIELD_NAME_FLAG);
                } catch (Throwable throwable) {
                    // flag field not available
                }

                // Extra-field bytes are wrapped in an okio ByteString for the record.
                byte[] extra = entry.getExtra();
                if (extra != null) {
                    zipEntryRecord.extra = ByteString.of(extra);
                }

                zipEntryRecord.comment = entry.getComment();
                // Records keep the order in which entries() returns the entries, and doZip replays
                // that order.
                zipFileRecord.records.add(zipEntryRecord);
            }
            return zipFileRecord;
        } finally {
            StreamUtil.closeSafely(zipArchive);
        }
    }

    /**
     * Accepts only names free of "..", "\" and "%". For example, "a.png" and "res/a.png" pass and
     * "../a.png" fails, so entries stay inside the target directory.
     */
    public static boolean pathSecurityCheck(String entryName) {
        return !entryName.contains("..") && !entryName.contains("\\") && !entryName.contains("%");
    }

}
