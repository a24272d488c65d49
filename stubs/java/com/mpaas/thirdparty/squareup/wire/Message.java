// Stand-in for the mobile PaaS framework's shaded copy of the Wire fork
// (com.mpaas.thirdparty.squareup.wire.Message); encodes and decodes through the shared codec.
package com.mpaas.thirdparty.squareup.wire;

import com.squareup.wire.WireCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Message {

    public enum Datatype { INT64, STRING, MESSAGE }

    public enum Label { OPTIONAL, REPEATED }

    protected transient int hashCode;

    protected Message() {
    }

    protected Message(Message message) {
    }

    protected boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    protected static <T> List<T> copyOf(List<T> list) {
        return list == null ? null : new ArrayList<T>(list);
    }

    protected static <T> List<T> immutableCopyOf(List<T> list) {
        return list == null ? null : Collections.unmodifiableList(new ArrayList<T>(list));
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
