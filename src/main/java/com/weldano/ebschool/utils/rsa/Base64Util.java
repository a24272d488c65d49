/*
 * Static helpers over the package's codec: encryptBASE64 turns bytes into Base64 text in
 * 76-character lines, and decryptBASE64 reads such text back, throwing IOException on malformed
 * input.
 */
package com.weldano.ebschool.utils.rsa;

import com.weldano.ebschool.utils.rsa.sun.misc.BASE64Decoder;
import com.weldano.ebschool.utils.rsa.sun.misc.BASE64Encoder;

import java.io.IOException;

public class Base64Util {

    public static String encryptBASE64(byte[] data) {
        return new BASE64Encoder().encode(data);
    }

    public static byte[] decryptBASE64(String text) throws IOException {
        return new BASE64Decoder().decodeBuffer(text);
    }
}
