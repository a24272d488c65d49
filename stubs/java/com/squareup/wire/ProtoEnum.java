// Stand-in for the modified Wire runtime's ProtoEnum: the number an enum constant is written as.
package com.squareup.wire;

public interface ProtoEnum {
    int getValue();
}
