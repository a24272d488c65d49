/*
 * Wire message with five optional fields. equals compares every field null-safely, and hashCode
 * computes a 37-based combination once and caches it in the hashCode field inherited from Message.
 */
package com.alipay.anttracker.common;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message with the fields common to every AntTracker event: which business group, business
 * type and event it belongs to, and its sample level.
 */
public final class AntTrackerCommonFieldsPB extends Message {
    /**
     * Tags 1 to 5 are the wire field numbers; changing one breaks decoding of data encoded under
     * the old number.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String bizGroup;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String bizType;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String eventType;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String eventId;
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public Integer sampleLevel;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof AntTrackerCommonFieldsPB)) return false;
        AntTrackerCommonFieldsPB that = (AntTrackerCommonFieldsPB) obj;
        // Uses Message's two-argument equals, which treats two nulls as equal.
        return equals(bizGroup, that.bizGroup) && equals(bizType, that.bizType) && equals(eventType, that.eventType)
                && equals(eventId, that.eventId) && equals(sampleLevel, that.sampleLevel);
    }

    @Override
    public final int hashCode() {
        // 0 means not yet computed, so a hash that truly is 0 is recomputed on each call; set all
        // fields before the first call, since changing a field does not reset the cache.
        int result = hashCode;
        if (result == 0) {
            result = bizGroup != null ? bizGroup.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field's hash, 0 for null, with int
            // overflow wrapping; with every field null the result is 0.
            result = result * 37 + (bizType != null ? bizType.hashCode() : 0);
            result = result * 37 + (eventType != null ? eventType.hashCode() : 0);
            result = result * 37 + (eventId != null ? eventId.hashCode() : 0);
            result = result * 37 + (sampleLevel != null ? sampleLevel.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
