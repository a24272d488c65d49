package com.alipay.mpaas.bundle.record;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * One archive entry: its name, the digest of its (new) content, its kind, the patch operation and
 * the zip header values used to rebuild it.
 */
public final class ZipEntryRecord extends Message {
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String name;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String md5;
    @ProtoField(tag = 3, type = Datatype.ENUM)
    public EntryType entryType;
    @ProtoField(tag = 4, type = Datatype.ENUM)
    public OpType opType;
    @ProtoField(tag = 5, type = Datatype.INT64)
    public Long mtime;
    @ProtoField(tag = 6, type = Datatype.INT64)
    public Long crc;
    @ProtoField(tag = 7, type = Datatype.INT64)
    public Long size;
    @ProtoField(tag = 8, type = Datatype.INT64)
    public Long csize;
    @ProtoField(tag = 9, type = Datatype.INT32)
    public Integer method;
    @ProtoField(tag = 10, type = Datatype.INT32)
    public Integer flag;
    @ProtoField(tag = 11, type = Datatype.BYTES)
    public ByteString extra;
    @ProtoField(tag = 12, type = Datatype.STRING)
    public String comment;
}
