/*
 * A Wire protobuf message with two string fields, key (tag 1) and value (tag 2), compared by
 * value.
 */
package com.alipay.mobileapp.biz.rpc.unifysso.pbmodel;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * Wire message for one key/value pair of a request's extra parameters.
 */
public final class KeyValueEntryPB extends Message {
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String key;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String value;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof KeyValueEntryPB)) {
            return false;
        }
        KeyValueEntryPB other = (KeyValueEntryPB) obj;
        // Uses Message's null-aware equals helper, so two entries whose fields are both null are
        // equal.
        return equals(this.key, other.key) && equals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        // Caches the hash in Message's hashCode field, where 0 means not yet computed. A hash that
        // really is 0, as when key and value are both null (0*37+0), is therefore computed again
        // on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = (this.key != null ? this.key.hashCode() : 0) * 37
                    + (this.value != null ? this.value.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }
}
