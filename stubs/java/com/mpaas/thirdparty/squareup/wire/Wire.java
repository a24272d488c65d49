// Stand-in for the shaded Wire fork's Wire: parses protobuf bytes into a Message class.
package com.mpaas.thirdparty.squareup.wire;

import com.squareup.wire.WireCodec;

import java.io.IOException;

public final class Wire {

    public Wire(Class<?>... extensions) {
    }

    public <M extends Message> M parseFrom(byte[] bytes, Class<M> messageClass) throws IOException {
        return WireCodec.decode(bytes, messageClass);
    }
}
