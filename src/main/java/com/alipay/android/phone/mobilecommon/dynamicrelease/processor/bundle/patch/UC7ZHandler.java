package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.ProcessServiceConnection;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.alipay.mpaas.bundle.zip.ISevenZHandler;
import com.alipay.mpaas.bundle.zip.ZipHandler;

import java.io.File;

/**
 * Unzipping is done in another process through ProcessServiceConnection; only absolute path
 * strings cross that boundary.
 */
public class UC7ZHandler extends ZipHandler implements ISevenZHandler {

    private Context mContext;

    public UC7ZHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean is7zFile(File file) {
        throw new RuntimeException("Method Stub!");
    }

    @Override
    public ZipFileRecord unzip(File zipFile, File tarPath) throws Exception {
        // Requested before the try so the finally block always releases exactly this connection,
        // even when mkdirs or the remote unzip throws.
        ProcessServiceConnection connection = ProcessServiceConnection.request(mContext);
        try {
            if (!tarPath.exists()) {
                // A failed mkdirs is only logged; the remote unzip is still attempted.
                boolean bRet = tarPath.mkdirs();
                TraceLogger.d("DynamicRelease", "mkdirs(" + tarPath + "), bRet=" + bRet);
            }
            // 进程间通讯
            IDynamicReleaseProcessor processor = connection.getDynamicReleaseProcessor();
            // The boolean result from the other process only goes to the log.
            boolean bRet = processor.unzip(zipFile.getAbsolutePath(), tarPath.getAbsolutePath());
            TraceLogger.d("DynamicRelease", "unzip(zipFile=" + zipFile + ", tarPath=" + tarPath + "), bRet=" + bRet);
        } finally {
            ProcessServiceConnection.release(mContext, connection);
        }
        return null;
    }

}
