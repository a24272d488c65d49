/*
 * request hands out a fresh connection whose processor is a 7z extractor, and release has no work
 * to do. unzip walks the archive entries in order and rejects any name that fails the path check.
 * It creates directories and copies each file's bytes under targetPath. Any IOException is logged
 * and reported as false.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process;

import android.content.Context;

import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mpaas.bundle.zip.ZipHandler;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A connection to the dynamic release processor. The processor runs in this process and unpacks
 * 7z archives with the served 7z reader (commons-compress); only path strings cross the interface.
 */
public class ProcessServiceConnection {

    private final IDynamicReleaseProcessor mProcessor = new SevenZProcessor();

    public static ProcessServiceConnection request(Context context) {
        return new ProcessServiceConnection();
    }

    public static void release(Context context, ProcessServiceConnection connection) {
    }

    public IDynamicReleaseProcessor getDynamicReleaseProcessor() {
        return mProcessor;
    }

    private static class SevenZProcessor implements IDynamicReleaseProcessor {
        @Override
        public boolean unzip(String archivePath, String targetPath) {
            // try-with-resources closes the archive on every exit, including the thrown path-check
            // failure.
            try (SevenZFile archive = SevenZFile.builder().setFile(new File(archivePath)).get()) {
                SevenZArchiveEntry entry;
                while ((entry = archive.getNextEntry()) != null) {
                    // The check runs before the entry's file is created, so a rejected name ends
                    // the extraction with false; files written for earlier entries stay on disk.
                    if (!ZipHandler.pathSecurityCheck(entry.getName())) {
                        throw new IOException("pathSecurityCheck fail: " + entry.getName());
                    }
                    File file = new File(targetPath, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parents are created because an archive may list a file without a separate
                    // directory entry before it.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // The archive's read returns bytes of the current entry only and -1 at its
                        // end, so each file gets just its own content.
                        while ((n = archive.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // Reached only after every entry has been written.
                return true;
            } catch (IOException e) {
                TraceLogger.w("DynamicRelease", e);
                return false;
            }
        }
    }
}
