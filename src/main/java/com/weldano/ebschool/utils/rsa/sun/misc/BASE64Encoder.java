package com.weldano.ebschool.utils.rsa.sun.misc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes bytes as Base64 text in lines of 76 characters split by "\n".
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return new String(Base64.getMimeEncoder(76, new byte[]{'\n'}).encode(data), StandardCharsets.US_ASCII);
    }
}
