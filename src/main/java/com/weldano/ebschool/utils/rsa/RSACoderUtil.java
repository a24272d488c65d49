package com.weldano.ebschool.utils.rsa;

/**
 * Byte-array helpers for cutting data into RSA blocks and joining the results.
 */
public class RSACoderUtil {

    /**
     * Bytes from start (inclusive) to end (exclusive), end clipped to the array's length.
     */
    public static byte[] subarray(byte[] array, int start, int end) {
        int stop = Math.min(end, array.length);
        byte[] part = new byte[Math.max(0, stop - start)];
        System.arraycopy(array, start, part, 0, part.length);
        return part;
    }

    /**
     * first followed by second; a null array counts as empty.
     */
    public static byte[] addAll(byte[] first, byte[] second) {
        if (first == null) {
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
