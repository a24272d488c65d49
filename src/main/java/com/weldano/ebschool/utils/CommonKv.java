package com.weldano.ebschool.utils;

import com.tencent.mmkv.MMKV;

/**
 * 本地缓存
 */
public class CommonKv {

    /**
     * Key names shared by all callers of the default MMKV instance.
     */
    public static final String nameKv = "companyPlay";
    public static final String doubleKv = "kv_double";
    public static final String FIRSTOPEN = "firstOpen";

    /**
     * 保存Boolean
     *
     * @param key
     * @param bo
     */
    public static void setBoolean(String key, boolean bo) {

        // Every method opens the process-wide default MMKV instance, so all keys here share one
        // namespace.
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, bo);

    }

    /**
     * 取Boolean
     *
     * @param key
     */
    public static boolean getBoolean(String key) {
        MMKV kv = MMKV.defaultMMKV();
        // A missing key reads as false, so a never-set flag and an explicit false look the same.
        return kv.decodeBool(key);
    }

    /**
     * 保存Int
     *
     * @param key
     * @param values
     */
    public static void setInt(String key, int values) {

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, values);

    }

    /**
     * 取出Int
     *
     * @param key
     * @return
     */
    public static int getInt(String key) {

        MMKV kv = MMKV.defaultMMKV();
        // A missing key returns 0, not an error.
        int retValues = kv.decodeInt(key);

        return retValues;
    }

    /**
     * 保存字节
     *
     * @param key
     * @param bytes
     */
    public static void setBytes(String key, byte[] bytes) {

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, bytes);

    }

    /**
     * 取出字节
     *
     * @param key
     * @return
     */
    public static byte[] getBytes(String key) {

        MMKV kv = MMKV.defaultMMKV();
        // Returns null when the key was never stored.
        return kv.decodeBytes(key);

    }

    /**
     * 保存double
     *
     * @param key
     * @param values
     */
    public static void setDouble(String key, double values) {

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, values);

    }

    /**
     * 取出double
     *
     * @param key
     * @return
     */
    public static double getDouble(String key) {

        MMKV kv = MMKV.defaultMMKV();
        // A missing key returns 0.0.
        return kv.decodeDouble(key);
    }

    /**
     * 保存float
     *
     * @param key
     * @param values
     */
    public static void setFloat(String key, Float values) {

        MMKV mmkv = MMKV.defaultMMKV();
        // Unboxing a null Float here throws NullPointerException.
        mmkv.encode(key, values.floatValue());

    }

    /**
     * 取出float
     *
     * @param key
     * @return
     */
    public static float getFloat(String key) {

        MMKV kv = MMKV.defaultMMKV();
        // A missing key returns 0.
        return kv.decodeFloat(key);

    }

    /**
     * 保存Long
     *
     * @param key
     * @param values
     */
    public static void setLong(String key, long values) {

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, values);

    }

    /**
     * 取出Long
     *
     * @param key
     * @return
     */
    public static long getLong(String key) {

        MMKV kv = MMKV.defaultMMKV();
        // A missing key returns 0.
        return kv.decodeLong(key);

    }

    /**
     * 保存String
     *
     * @param key
     * @param values
     */
    public static void setString(String key, String values) {

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, values);

    }

    /**
     * 取出String
     *
     * @param key
     * @return
     */
    public static String getString(String key) {

        MMKV kv = MMKV.defaultMMKV();
        // Returns null when the key was never stored.
        return kv.decodeString(key);

    }

    /**
     * 删除对应Key的值
     *
     * @param key
     */
    public static void clearKey(String key) {

        MMKV kv = MMKV.defaultMMKV();
        kv.removeValueForKey(key);

    }

    /**
     * 批量删除Key的值
     *
     * @param key
     */
    public static void clearKeys(String[] key) {

        MMKV kv = MMKV.defaultMMKV();
        // Removes every listed key in one call; keys that are absent are simply skipped.
        kv.removeValuesForKeys(key);

    }


}
