// Stand-in for the Wire fork's ProtoEnum: an enum written on the wire as its number.
package com.squareup.wire;

public interface ProtoEnum {
    int getValue();
}
