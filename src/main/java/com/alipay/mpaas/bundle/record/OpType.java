package com.alipay.mpaas.bundle.record;

import com.squareup.wire.ProtoEnum;

/**
 * What a patch does to one entry: CHANGE (bspatch, or recurse into an archive), ADD, REMOVE or
 * NOCHANGE (copy from the old archive).
 */
public enum OpType implements ProtoEnum {
    CHANGE(0), ADD(1), REMOVE(2), NOCHANGE(3);

    private final int value;

    OpType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
