/*
 * Protobuf request message carrying an SSO token, a nickname, device identifiers, product and SDK
 * versions, a token signature, a timestamp and a repeated list of key-value parameters. Fields can
 * be assigned directly, cloned from another instance, or filled one at a time by tag number
 * through fillTagValue. equals compares all eleven fields. hashCode combines the same fields and
 * caches the result in the inherited hashCode field.
 */
package com.alipay.mobileapp.biz.rpc.unifysso.pbmodel;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class VerifyTaobaoSsoTokenReqPb extends Message {
    /**
     * Default values paired with each string field. The fields themselves start null, so null, not
     * the default, is what marks a field as unset on an instance.
     */
    public static final String DEFAULT_DEVICEID = "";
    public static final String DEFAULT_IMEI = "";
    public static final String DEFAULT_IMSI = "";
    public static final String DEFAULT_PRODUCTID = "";
    public static final String DEFAULT_PRODUCTVERSION = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final String DEFAULT_TAOBAONICK = "";
    public static final String DEFAULT_TAOBAOSSOTOKEN = "";
    public static final String DEFAULT_TOKENSIGN = "";
    public static final int TAG_DEVICEID = 9;
    public static final int TAG_EXTERNPARAM = 11;
    public static final int TAG_IMEI = 3;
    public static final int TAG_IMSI = 4;
    public static final int TAG_PRODUCTID = 6;
    public static final int TAG_PRODUCTVERSION = 7;
    public static final int TAG_SDKVERSION = 5;
    public static final int TAG_TAOBAONICK = 2;
    public static final int TAG_TAOBAOSSOTOKEN = 1;
    public static final int TAG_TIMESTAMP = 10;
    public static final int TAG_TOKENSIGN = 8;
    /**
     * The timestamp default is a boxed zero and the list default is the empty immutable list from
     * Collections.emptyList.
     */
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final List<KeyValueEntryPB> DEFAULT_EXTERNPARAM = Collections.emptyList();
    
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String taobaoSSoToken;
    
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String taobaoNick;
    
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String imei;
    
    @ProtoField(tag = 4, type = Datatype.STRING)
    public String imsi;
    
    @ProtoField(tag = 5, type = Datatype.STRING)
    public String sdkVersion;
    
    @ProtoField(tag = 6, type = Datatype.STRING)
    public String productId;
    
    @ProtoField(tag = 7, type = Datatype.STRING)
    public String productVersion;
    
    @ProtoField(tag = 8, type = Datatype.STRING)
    public String tokenSign;
    
    @ProtoField(tag = 9, type = Datatype.STRING)
    public String deviceId;
    
    @ProtoField(tag = 10, type = Datatype.INT64)
    public Long timeStamp;
    
    /**
     * Repeated field with no explicit type in the annotation. When filled through fillTagValue it
     * receives an immutable copy of the incoming list.
     */
    @ProtoField(label = Label.REPEATED, tag = 11)
    public List<KeyValueEntryPB> externParam;
    
    public VerifyTaobaoSsoTokenReqPb() {
    }
    
    /**
     * super(message) runs before the null check. A null source therefore leaves every field here
     * null.
     */
    public VerifyTaobaoSsoTokenReqPb(VerifyTaobaoSsoTokenReqPb message) {
        super(message);
        if (message == null) {
            return;
        }
        this.taobaoSSoToken = message.taobaoSSoToken;
        this.taobaoNick = message.taobaoNick;
        this.imei = message.imei;
        this.imsi = message.imsi;
        this.sdkVersion = message.sdkVersion;
        this.productId = message.productId;
        this.productVersion = message.productVersion;
        this.tokenSign = message.tokenSign;
        this.deviceId = message.deviceId;
        this.timeStamp = message.timeStamp;
        // The string and Long fields share references, which is harmless because those types are
        // immutable. The list goes through copyOf instead of being shared directly.
        this.externParam = copyOf(message.externParam);
    }
    
    /**
     * Casts value to the type of the field the tag selects, so a value of the wrong type throws
     * ClassCastException. An unknown tag is ignored. Returns this so calls can be chained, e.g.
     * fillTagValue(10, 5L) sets timeStamp to 5.
     */
    @Override
    public VerifyTaobaoSsoTokenReqPb fillTagValue(int tag, Object value) {

        switch (tag) {

            case TAG_TAOBAOSSOTOKEN:
                this.taobaoSSoToken = ((String) value);
                break;

            case TAG_TAOBAONICK:
                this.taobaoNick = ((String) value);
                break;

            case TAG_IMEI:
                this.imei = ((String) value);
                break;

            case TAG_IMSI:
                this.imsi = ((String) value);
                break;

            case TAG_SDKVERSION:
                this.sdkVersion = ((String) value);
                break;

            case TAG_PRODUCTID:
                this.productId = ((String) value);
                break;

            case TAG_PRODUCTVERSION:
                this.productVersion = ((String) value);
                break;

            case TAG_TOKENSIGN:
                this.tokenSign = ((String) value);
                break;

            case TAG_DEVICEID:
                this.deviceId = ((String) value);
                break;

            case TAG_TIMESTAMP:
                this.timeStamp = ((Long) value);
                break;

            case TAG_EXTERNPARAM:
                // Raw List cast: element types are not checked here.
                this.externParam = immutableCopyOf((List) value);
                break;
        }
        return this;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // An instance of a different message class is never equal, even with identical field
        // values.
        if (!(obj instanceof VerifyTaobaoSsoTokenReqPb)) {
            return false;
        }
        VerifyTaobaoSsoTokenReqPb other = (VerifyTaobaoSsoTokenReqPb) obj;
        // The fields are compared in declaration order, stopping at the first one that differs.
        return (equals(this.taobaoSSoToken, other.taobaoSSoToken)) && (equals(
                this.taobaoNick, other.taobaoNick)) && (
                equals(this.imei, other.imei)) && (
                equals(this.imsi, other.imsi)) && (
                equals(this.sdkVersion, other.sdkVersion)) && (
                equals(this.productId, other.productId)) && (
                equals(this.productVersion, other.productVersion)) && (
                equals(this.tokenSign, other.tokenSign)) && (
                equals(this.deviceId, other.deviceId)) && (
                equals(this.timeStamp, other.timeStamp)) && (
                equals(this.externParam, other.externParam));
    }
    
    @Override
    public int hashCode() {
        // Zero means the hash has not been computed yet. The cache is never cleared, so fields
        // should be final before hashCode is first called.
        int result = this.hashCode;
        if (result == 0) {
            // Each step multiplies the running value by 37 and adds the next field's hash, with
            // null adding 0.
            int hash1 = this.taobaoSSoToken != null ? this.taobaoSSoToken.hashCode() : 0;
            int hash2 = hash1 * 37 + (this.taobaoNick != null ? this.taobaoNick.hashCode() : 0);
            int hash3 = hash2 * 37 + (this.imei != null ? this.imei.hashCode() : 0);
            int hash4 = hash3 * 37 + (this.imsi != null ? this.imsi.hashCode() : 0);
            int hash5 = hash4 * 37 + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0);
            int hash6 = hash5 * 37 + (this.productId != null ? this.productId.hashCode() : 0);
            int hash7 = hash6 * 37 + (this.productVersion != null ? this.productVersion.hashCode() : 0);
            int hash8 = hash7 * 37 + (this.tokenSign != null ? this.tokenSign.hashCode() : 0);
            int hash9 = hash8 * 37 + (this.deviceId != null ? this.deviceId.hashCode() : 0);
            int hash10 = hash9 * 37 + (this.timeStamp != null ? this.timeStamp.hashCode() : 0);
            int hash11 = hash10 * 37;
            int externHash;
            if (this.externParam != null) {
                externHash = this.externParam.hashCode();
            } else {
                // A null list contributes 1 rather than 0. With every field null, hash11 is 0 and
                // the result is 1, so an all-null message still gets a nonzero value that is
                // cached.
                externHash = 1;
            }
            result = externHash + hash11;
            this.hashCode = result;
        }
        return result;
    }
}
