package com.alipay.mpaas.bundle.record;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * One archive: its entries in archive order, comment, digest and compression level. Stored as
 * entry_records.pb at the root of a patch archive.
 */
public final class ZipFileRecord extends Message {
    @ProtoField(tag = 1, label = Label.REPEATED)
    public List<ZipEntryRecord> records;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String comment;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String md5;
    @ProtoField(tag = 4, type = Datatype.INT32)
    public Integer level;
}
