/*
 * Wire message holding a name and a byte payload, compared field by field and hashed once, then
 * cached.
 */
package com.alipay.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * One item of an Envelope: a named block of data. Tags 1 and 2 define the encoding.
 */
public final class Frame extends Message {
  @ProtoField(tag = 1, type = Datatype.STRING)
  public String name;
  @ProtoField(tag = 2, type = Datatype.BYTES)
  public ByteString data;

  @Override
  public final boolean equals(final Object other) {
    if (other == this) return true;
    if (!(other instanceof Frame)) return false;
    final Frame o = (Frame) other;
    return equals(name, o.name) && equals(data, o.data);
  }

  @Override
  public final int hashCode() {
    // hashCode is the field inherited from Message; 0 marks not yet computed, so an object whose
    // hash really is 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = name != null ? name.hashCode() : 0;
      result = result * 37 + (data != null ? data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
