/*
 * Kinds of archive entry, each with a fixed number that getValue hands to Wire for encoding.
 */
package com.alipay.mpaas.bundle.record;

import com.squareup.wire.ProtoEnum;

public enum EntryType implements ProtoEnum {
    DIRECTORY(0), FILE(1), ZIP(2), SEVEN_Z(3);

    private final int value;

    EntryType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
