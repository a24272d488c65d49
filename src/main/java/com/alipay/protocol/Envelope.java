/*
 * Wire protobuf message carrying a serialization type, raw data bytes and repeated Frame items,
 * with equality over all three fields and a cached hash.
 */
package com.alipay.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class Envelope extends Message {
  public static final SerializeType DEFAULT_TYPE = SerializeType.JSON;

  public static final ByteString DEFAULT_DATA = ByteString.EMPTY;

  public static final List<Frame> DEFAULT_ITEMS = Collections.emptyList();
  
  @ProtoField(tag = 1, type = Datatype.ENUM)
  public SerializeType type;
  @ProtoField(tag = 2, type = Datatype.BYTES)
  public ByteString data;
  @ProtoField(tag = 3, label = Label.REPEATED)
  public List<Frame> items;

  @Override
  public final boolean equals(final Object other) {
    if (other == this) return true;
    if (!(other instanceof Envelope)) return false;
    final Envelope o = (Envelope) other;
    return equals(type, o.type) && equals(data, o.data) && equals(items, o.items);
  }

  @Override
  public final int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means it has not been computed, so
    // a hash that really comes out as 0 is recomputed on every call. Null type and data add 0 but
    // null items add 1, so an empty envelope hashes to (0*37+0)*37+1 = 1.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (data != null ? data.hashCode() : 0);
      result = result * 37 + (items != null ? items.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }
}
