// Stand-in for the mobile PaaS framework's quinox FileUtil: file copy, recursive delete and
// recursive listing.
package com.alipay.mobile.quinox.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /** Deletes a file or a directory tree; true when nothing is left. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteSingleFileImmediately(File file) {
        return file.delete() || !file.exists();
    }

    public static boolean deleteSingleFileImmediately(String path) {
        return deleteSingleFileImmediately(new File(path));
    }

    public static void deleteSingleFile(String path) {
        new File(path).deleteOnExit();
    }

    public static void copySingleFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Failed to mkdirs: " + parent);
        }
        StreamUtil.streamToStream(new FileInputStream(src), new FileOutputStream(dest));
    }

    public static boolean copyFile(File src, File dest) {
        try {
            copySingleFile(src, dest);
            return true;
        } catch (IOException e) {
            TraceLogger.w("FileUtil", e);
            return false;
        }
    }

    /** All files (not directories) under dir, at any depth. */
    public static File[] listFiles(File dir) {
        return listFiles(dir, null);
    }

    public static File[] listFiles(File dir, FilenameFilter filter) {
        List<File> result = new ArrayList<File>();
        collect(dir, filter, result);
        return result.toArray(new File[0]);
    }

    private static void collect(File dir, FilenameFilter filter, List<File> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, filter, result);
            } else if (filter == null || filter.accept(dir, child.getName())) {
                result.add(child);
            }
        }
    }
}
