/*
 * Protobuf enum of serialization formats whose wire numbers, returned by getValue, are JSON 1, PB
 * 2 and STREAM 3.
 */
package com.alipay.protocol;

import com.squareup.wire.ProtoEnum;

public enum SerializeType implements ProtoEnum {
  /**
   * 缺省值，JSON 序列化
   */
  JSON(1),

  /**
   * PB 序列化
   */
  PB(2),

  STREAM(3);

  private final int value;

  private SerializeType(int value) {
    this.value = value;
  }

  @Override
  public final int getValue() {
    return value;
  }
}
