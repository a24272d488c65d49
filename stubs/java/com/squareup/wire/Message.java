// Stand-in for the modified Wire runtime's Message (com.squareup.wire fork, not served): the
// fields a subclass marks with @ProtoField are written in the protobuf wire format by Wire.
package com.squareup.wire;

public abstract class Message {

    public enum Datatype { INT32, INT64, UINT32, UINT64, BOOL, ENUM, STRING, BYTES, MESSAGE }

    public enum Label { REQUIRED, OPTIONAL, REPEATED, PACKED }

    protected Message() {
    }

    public byte[] toByteArray() {
        return Wire.encode(this);
    }
}
