/*
 * Detects 7z files and extracts one into a directory, returning its entry record.
 */
package com.alipay.mpaas.bundle.zip;

import com.alipay.mpaas.bundle.record.ZipFileRecord;

import java.io.File;

public interface ISevenZHandler {
    boolean is7zFile(File file);

    ZipFileRecord unzip(File zipFile, File tarPath) throws Exception;
}
