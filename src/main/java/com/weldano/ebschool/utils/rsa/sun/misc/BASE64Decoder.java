package com.weldano.ebschool.utils.rsa.sun.misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text that may be split into lines (like the key literals of RSAEncrypt1024).
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new CEFormatException(e.getMessage());
        }
    }
}
