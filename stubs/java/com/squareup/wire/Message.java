// Stand-in for the mobile PaaS framework's fork of the Wire runtime (com.squareup.wire.Message):
// a protobuf message whose fields carry @ProtoField; encodes itself and is filled tag by tag on decoding.
package com.squareup.wire;

public abstract class Message {

    public enum Datatype { INT32, INT64, BOOL, ENUM, STRING, BYTES, MESSAGE, DOUBLE }

    public enum Label { OPTIONAL, REPEATED }

    protected transient int hashCode;

    protected Message() {
    }

    protected Message(Message message) {
    }

    protected boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** Sets the field annotated with this tag; decoding calls this once per tag (a list for a repeated one). */
    public Message fillTagValue(int tag, Object value) {
        WireCodec.setField(this, tag, value);
        return this;
    }

    public byte[] toByteArray() {
        return WireCodec.encode(this);
    }

    /** Name{field=value, ...} over the fields that are set, as the loggers print a message. */
    @Override
    public String toString() {
        return WireCodec.toString(this);
    }
}
