// Stand-in for the mobile PaaS framework's native BasePatcher: applies a bsdiff patch with the
// served pure-Java bspatch (io.sigpipe:jbsdiff) and checks the patch and the result against the
// given MD5s (a null MD5 is not checked).
package com.alipay.mobile.common.patch;

import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

public class BasePatcher {

    public static boolean patcher(String newPath, String oldPath, String patchPath, String newMD5, String patchMD5) {
        try {
            if (patchMD5 != null && !patchMD5.equalsIgnoreCase(Md5Verifier.genFileMd5sum(new File(patchPath)))) {
                TraceLogger.w("BasePatcher", "patch MD5 mismatch: " + patchPath);
                return false;
            }
            File newFile = new File(newPath);
            File parent = newFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(newFile)) {
                Patch.patch(Files.readAllBytes(new File(oldPath).toPath()), Files.readAllBytes(new File(patchPath).toPath()), out);
            }
            if (newMD5 != null && !newMD5.equalsIgnoreCase(Md5Verifier.genFileMd5sum(newFile))) {
                TraceLogger.w("BasePatcher", "result MD5 mismatch: " + newPath);
                newFile.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            TraceLogger.w("BasePatcher", e);
            return false;
        }
    }
}
