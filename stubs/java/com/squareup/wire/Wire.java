// Stand-in for the Wire fork's Wire: parses protobuf bytes into a Message class.
package com.squareup.wire;

import java.io.IOException;

public final class Wire {

    public Wire(Class<?>... extensions) {
    }

    public <M extends Message> M parseFrom(byte[] bytes, Class<M> messageClass) throws IOException {
        return WireCodec.decode(bytes, messageClass);
    }
}
