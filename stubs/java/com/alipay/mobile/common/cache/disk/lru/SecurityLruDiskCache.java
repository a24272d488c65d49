// Stand-in for the mobile PaaS framework's SecurityLruDiskCache: a key-value disk cache with expiry
// (period in seconds), one file per key under the app's files dir.
package com.alipay.mobile.common.cache.disk.lru;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SecurityLruDiskCache {
    private static final SecurityLruDiskCache INSTANCE = new SecurityLruDiskCache("security_lru_cache");
    private final String mDirName;

    public SecurityLruDiskCache(String dirName) {
        mDirName = dirName;
    }

    public static SecurityLruDiskCache getInstance() {
        return INSTANCE;
    }

    public void open() {
    }

    public void close() {
    }

    private File file(String key) {
        try {
            File dir = new File(LauncherApplicationAgent.getInstance().getFilesDir(), mDirName);
            dir.mkdirs();
            byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(dir, new BigInteger(1, hash).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String owner, String group, String key, byte[] data, long createTime, long period, String type) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(createTime + period * 1000);
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized byte[] get(String owner, String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            if (in.readLong() < System.currentTimeMillis()) {
                f.delete();
                return null;
            }
            byte[] data = new byte[(int) f.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
