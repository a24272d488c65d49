/*
 * Computes a file's CRC-32 by streaming it through java.util.zip.CRC32 in 8 KB chunks, so memory
 * stays fixed for any file size.
 */
package com.alipay.mpaas.bundle.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class Crc32 {

    public static long genCRC32(File file) throws IOException {
        CRC32 crc32 = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Only the n bytes just read are fed in.
                crc32.update(buffer, 0, n);
            }
        }
        return crc32.getValue();
    }
}
