/*
 * Adapts IBSPatch to BasePatcher: it rebuilds a new file from an old file plus a binary patch,
 * logs the arguments and the result, and returns the patcher's boolean; exceptions from the
 * patcher reach the caller.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch;

import com.alipay.mobile.common.patch.BasePatcher;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mpaas.bundle.patch.IBSPatch;

import java.io.File;

public class AndroidBSPatch implements IBSPatch {

    @Override
    public boolean patch(File oldFile, File newFile, File patchFile, String newFileMD5, String patchFileMD5)
                                                                                                            throws Exception {
        // BasePatcher takes the output path first, then the old file, then the patch, so the order
        // differs from this method's parameters.
        boolean bRet = BasePatcher.patcher(newFile.getAbsolutePath(), oldFile.getAbsolutePath(),
            patchFile.getAbsolutePath(), newFileMD5, patchFileMD5);
        TraceLogger.d("DynamicRelease", "AndroidBSPatch.patch(" + "oldFile=" + oldFile + ", newFile=" + newFile + "["
                                        + newFileMD5 + "], patchFile=" + patchFile + "[" + patchFileMD5 + "]): bRet="
                                        + bRet);
        return bRet;
    }

}
