/*
 * Produces newFile from oldFile and patchFile, returning a success flag.
 */
package com.alipay.mpaas.bundle.patch;

import java.io.File;

public interface IBSPatch {
    boolean patch(File oldFile, File newFile, File patchFile, String newFileMD5, String patchFileMD5) throws Exception;
}
