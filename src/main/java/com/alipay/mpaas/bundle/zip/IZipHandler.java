/*
 * Detects zip files, packs a directory into one following a ZipFileRecord, and unpacks one,
 * returning its record.
 */
package com.alipay.mpaas.bundle.zip;

import com.alipay.mpaas.bundle.record.ZipFileRecord;

import java.io.File;

public interface IZipHandler {
    boolean isZipFile(File file);

    void zip(File srcPath, ZipFileRecord zipFileRecord, File zipFile) throws Exception;

    ZipFileRecord unzip(File zipFile, File tarPath) throws Exception;
}
