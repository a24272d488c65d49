/*
 * Handles 7z archives for the bundle code: is7zFile tests a file's leading bytes locally, while
 * unzip binds to a processor in another process, hands it the archive and target paths, and turns
 * a false reply into an IOException. Each unzip requests its own connection and releases it before
 * returning or throwing.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.ProcessServiceConnection;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.alipay.mpaas.bundle.zip.ISevenZHandler;
import com.alipay.mpaas.bundle.zip.ZipHandler;

import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unzipping is done by the processor behind ProcessServiceConnection; only absolute path
 * strings cross that boundary.
 */
public class UC7ZHandler extends ZipHandler implements ISevenZHandler {

    /**
     * Passed to both the request and the release of the processor connection.
     */
    private Context mContext;

    public UC7ZHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean is7zFile(File file) {
        // The 7z signature is checked with the served 7z reader (commons-compress).
        byte[] signature = new byte[6];
        try (InputStream in = new FileInputStream(file)) {
            // Files shorter than six bytes, or a read that returns fewer bytes, give false; a
            // missing or unreadable file also gives false through the catch.
            return in.read(signature) == signature.length && SevenZFile.matches(signature, signature.length);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public ZipFileRecord unzip(File zipFile, File tarPath) throws Exception {
        // The connection is requested outside the try, so if the request itself throws, release is
        // not reached; everything after it is released in the finally.
        ProcessServiceConnection connection = ProcessServiceConnection.request(mContext);
        try {
            if (!tarPath.exists()) {
                // A failed mkdirs is only logged and does not stop the call.
                boolean bRet = tarPath.mkdirs();
                TraceLogger.d("DynamicRelease", "mkdirs(" + tarPath + "), bRet=" + bRet);
            }
            // 进程间通讯
            IDynamicReleaseProcessor processor = connection.getDynamicReleaseProcessor();
            // A false result from the other process fails the unzip, as ZipHandler's failures do.
            boolean bRet = processor.unzip(zipFile.getAbsolutePath(), tarPath.getAbsolutePath());
            TraceLogger.d("DynamicRelease", "unzip(zipFile=" + zipFile + ", tarPath=" + tarPath + "), bRet=" + bRet);
            if (!bRet) {
                throw new IOException("Failed to unzip: " + zipFile);
            }
        } finally {
            ProcessServiceConnection.release(mContext, connection);
        }
        return null;
    }

}
