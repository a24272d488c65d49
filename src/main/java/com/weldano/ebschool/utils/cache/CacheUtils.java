/*
 * Sums and deletes the contents of the internal cache folder and the external one. folderSize
 * recurses over files and subfolders. deleteContents empties each subfolder before deleting it and
 * leaves both cache roots in place. A null or missing folder counts as 0 bytes and is skipped.
 */
package com.weldano.ebschool.utils.cache;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir() can be null, and folderSize then counts it as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // A folder is deleted only after its contents, because File.delete fails on a
            // non-empty folder. A failed delete is ignored.
            child.delete();
        }
    }

    /**
     * Under 1 KB reads "0K", as the settings screen shows after clearing.
     */
    private static String formatSize(long bytes) {
        // Steps by 1024: 1536 bytes is 1.50K and 1,048,576 bytes is 1.00M. Locale.US keeps a dot
        // as the decimal mark.
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }
}
