/*
 * Wire protobuf message holding one optional string, subType, at tag 1, which
 * AntTrackerNetworkSRPCReporter fills as the event section of a tracker log.
 */
package com.alipay.anttracker.event;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AntTrackerNetworkEventFieldsPB extends Message {
    public static final String DEFAULT_SUBTYPE = "";
    public static final int TAG_SUBTYPE = 1;
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String subType;

    public AntTrackerNetworkEventFieldsPB() {
    }

    public AntTrackerNetworkEventFieldsPB(AntTrackerNetworkEventFieldsPB that) {
        super(that);
        if (that == null) return;
        this.subType = that.subType;
    }

    /**
     * Sets the field for a known tag, ignores any other tag and returns this for chaining. For tag
     * 1 the value must be a String or null, or the cast throws.
     */
    public final AntTrackerNetworkEventFieldsPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_SUBTYPE: this.subType = (String) value; break;
        }
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if ( !(obj instanceof AntTrackerNetworkEventFieldsPB)) return false;
        AntTrackerNetworkEventFieldsPB that = (AntTrackerNetworkEventFieldsPB) obj;
        return (equals(subType, that.subType));
    }

    @Override
    public final int hashCode() {
        // Caches the hash in the inherited hashCode field, where zero means not yet computed. A
        // null subType hashes to 0, so in that case the hash is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = subType != null ? subType.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }
}
