/*
 * Holds one flat record of 76 string, 32-bit integer, 64-bit integer, double and boolean values as
 * a protobuf message for the Wire runtime. Each public field is bound by a @ProtoField annotation
 * to a tag number and a wire type. Values get in by direct assignment, by copying another
 * instance, or through fillTagValue, which routes a tag number and an untyped value to the
 * matching field. Every field has a TAG_ constant equal to its annotation tag and a DEFAULT_
 * constant of the same boxed type. equals and hashCode both walk all fields in tag order, and
 * hashCode keeps its result in a cache inherited from Message, so fields should be set before the
 * first hash is taken.
 */
package com.alipay.anttracker.network.SRPC;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Declared final, so no subclass can add fields that equals and hashCode would not see, and the
 * instanceof test in equals can only match this exact class.
 */
public final class AntTrackerNetworkSRPCPB extends Message {

    /**
     * Each DEFAULT_ constant holds the zero of its field's type: an empty string, 0, 0L, 0.0d or
     * false. The no-argument constructor leaves fields null rather than at these values. In
     * hashCode a null field and one holding 0, 0L or 0.0d add the same amount, since those all
     * hash to 0. A boolean field set to false adds 1237 at its step, where null adds nothing.
     */
    public static final String DEFAULT_PROTOCOL = "";
    public static final String DEFAULT_TARGETHOST = "";
    /**
     * Autoboxed through Long.valueOf, so compare this with a field using equals, not ==. The ==
     * operator checks identity and only matches boxes that come from the small-value cache of -128
     * to 127.
     */
    public static final Long DEFAULT_CID = 0L;
    public static final String DEFAULT_MTAG = "";
    /**
     * Integer.valueOf also caches only -128 to 127, so the same caution about == applies to every
     * Integer DEFAULT_ constant.
     */
    public static final Integer DEFAULT_REQSIZE = 0;
    public static final Double DEFAULT_RPCALLTIME = 0.0d;
    public static final String DEFAULT_QOS = "";
    public static final Long DEFAULT_RPCID = 0L;
    public static final Integer DEFAULT_HEADLEN = 0;
    public static final Integer DEFAULT_WUALEN = 0;
    public static final Double DEFAULT_UTCTIME = 0.0d;
    public static final Double DEFAULT_WUATIME = 0.0d;
    public static final Integer DEFAULT_RESSIZE = 0;
    public static final String DEFAULT_UUID = "";
    /**
     * Autoboxing false yields the shared Boolean.FALSE instance, the same object every boxed false
     * refers to.
     */
    public static final Boolean DEFAULT_RESULT = false;
    public static final String DEFAULT_CIP = "";
    public static final Integer DEFAULT_UCT = 0;
    public static final Integer DEFAULT_DCT = 0;
    public static final Double DEFAULT_QOECUR = 0.0d;
    public static final String DEFAULT_ERROR = "";
    public static final String DEFAULT_NETWORKTYPE = "";
    public static final Boolean DEFAULT_DGHTTP1 = false;
    public static final Boolean DEFAULT_SCRPC = false;
    public static final Double DEFAULT_AIRTIME = 0.0d;
    public static final String DEFAULT_API = "";
    public static final Integer DEFAULT_LIBV = 0;
    public static final Boolean DEFAULT_PRIO = false;
    public static final Boolean DEFAULT_GROUND = false;
    public static final Boolean DEFAULT_TRYIPV6 = false;
    public static final Boolean DEFAULT_ISSOFT = false;
    public static final Boolean DEFAULT_ISRETRY = false;
    public static final String DEFAULT_LBS = "";
    public static final Boolean DEFAULT_ONSHORT = false;
    public static final String DEFAULT_TARGETHOSTSHORT = "";
    public static final Boolean DEFAULT_FETCH = false;
    public static final Boolean DEFAULT_IGNERR = false;
    public static final String DEFAULT_BIZLOG = "";
    public static final Double DEFAULT_SIGNTIME = 0.0d;
    public static final Integer DEFAULT_HRC = 0;
    public static final Boolean DEFAULT_NETAVA = false;
    public static final String DEFAULT_TAG = "";
    public static final Boolean DEFAULT_CPS = false;
    public static final Boolean DEFAULT_CANCEL = false;
    public static final Boolean DEFAULT_MULTIMAIN = false;
    public static final Boolean DEFAULT_LOCALAMNET = false;
    public static final Integer DEFAULT_IPSTACK = 0;
    public static final Boolean DEFAULT_MULTILINK = false;
    public static final Boolean DEFAULT_PROXY = false;
    public static final Boolean DEFAULT_SLEN = false;
    public static final Double DEFAULT_TRX = 0.0d;
    public static final Double DEFAULT_TTX = 0.0d;
    public static final Double DEFAULT_TMRX = 0.0d;
    public static final Double DEFAULT_TMTX = 0.0d;
    public static final Double DEFAULT_TTS = 0.0d;
    public static final Boolean DEFAULT_RCOOKIE = false;
    public static final Integer DEFAULT_GWRS = 0;
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_CHANNELSELECT = "";
    public static final String DEFAULT_NETTUNNEL = "";
    public static final Boolean DEFAULT_ISZERORTT = false;
    public static final Boolean DEFAULT_ISZERORTTWORK = false;
    public static final Double DEFAULT_PSINITTIME = 0.0d;
    public static final Boolean DEFAULT_QUICSMART = false;
    public static final Boolean DEFAULT_SUPPORTSHORTALL = false;
    public static final Boolean DEFAULT_FORCERPCV2 = false;
    public static final Boolean DEFAULT_BINDCELLULAR = false;
    public static final String DEFAULT_RPCSOURCE = "";
    public static final Boolean DEFAULT_H2LONG = false;
    public static final Boolean DEFAULT_DATAENABLED = false;
    public static final Double DEFAULT_READTIME = 0.0d;
    public static final Double DEFAULT_SATIME = 0.0d;
    public static final Double DEFAULT_STALLEDTIME = 0.0d;
    public static final Boolean DEFAULT_ISNEWPRO = false;
    public static final Double DEFAULT_AIXCOST = 0.0d;
    public static final Integer DEFAULT_AIXSIZE = 0;
    public static final String DEFAULT_UERRCODE = "";
    public static final int TAG_PROTOCOL = 1;
    public static final int TAG_TARGETHOST = 2;
    public static final int TAG_CID = 3;
    public static final int TAG_MTAG = 4;
    public static final int TAG_REQSIZE = 5;
    public static final int TAG_RPCALLTIME = 6;
    public static final int TAG_QOS = 7;
    public static final int TAG_RPCID = 8;
    public static final int TAG_HEADLEN = 9;
    public static final int TAG_WUALEN = 10;
    public static final int TAG_UTCTIME = 11;
    public static final int TAG_WUATIME = 12;
    public static final int TAG_RESSIZE = 13;
    public static final int TAG_UUID = 14;
    public static final int TAG_RESULT = 15;
    /**
     * From here on, tags take a two-byte key in protobuf encoding. The key is the varint (tag <<
     * 3) | wireType, which fits in one byte up to tag 15 (15 << 3 = 120, at most 127) but not at
     * tag 16 (16 << 3 = 128).
     */
    public static final int TAG_CIP = 16;
    public static final int TAG_UCT = 17;
    public static final int TAG_DCT = 18;
    public static final int TAG_QOECUR = 19;
    public static final int TAG_ERROR = 20;
    public static final int TAG_NETWORKTYPE = 21;
    public static final int TAG_DGHTTP1 = 22;
    public static final int TAG_SCRPC = 23;
    public static final int TAG_AIRTIME = 24;
    public static final int TAG_API = 25;
    public static final int TAG_LIBV = 26;
    public static final int TAG_PRIO = 27;
    public static final int TAG_GROUND = 28;
    public static final int TAG_TRYIPV6 = 29;
    public static final int TAG_ISSOFT = 30;
    public static final int TAG_ISRETRY = 31;
    public static final int TAG_LBS = 32;
    public static final int TAG_ONSHORT = 33;
    public static final int TAG_TARGETHOSTSHORT = 34;
    public static final int TAG_FETCH = 35;
    public static final int TAG_IGNERR = 36;
    public static final int TAG_BIZLOG = 37;
    public static final int TAG_SIGNTIME = 38;
    public static final int TAG_HRC = 39;
    public static final int TAG_NETAVA = 40;
    public static final int TAG_TAG = 41;
    public static final int TAG_CPS = 42;
    public static final int TAG_CANCEL = 43;
    public static final int TAG_MULTIMAIN = 44;
    public static final int TAG_LOCALAMNET = 45;
    public static final int TAG_IPSTACK = 46;
    public static final int TAG_MULTILINK = 47;
    public static final int TAG_PROXY = 48;
    public static final int TAG_SLEN = 49;
    public static final int TAG_TRX = 50;
    public static final int TAG_TTX = 51;
    public static final int TAG_TMRX = 52;
    public static final int TAG_TMTX = 53;
    public static final int TAG_TTS = 54;
    public static final int TAG_RCOOKIE = 55;
    public static final int TAG_GWRS = 56;
    public static final int TAG_URL = 57;
    public static final int TAG_CHANNELSELECT = 58;
    public static final int TAG_NETTUNNEL = 59;
    public static final int TAG_ISZERORTT = 60;
    public static final int TAG_ISZERORTTWORK = 61;
    public static final int TAG_PSINITTIME = 62;
    public static final int TAG_QUICSMART = 63;
    public static final int TAG_SUPPORTSHORTALL = 64;
    public static final int TAG_FORCERPCV2 = 65;
    public static final int TAG_BINDCELLULAR = 66;
    public static final int TAG_RPCSOURCE = 67;
    public static final int TAG_H2LONG = 68;
    public static final int TAG_DATAENABLED = 69;
    public static final int TAG_READTIME = 70;
    public static final int TAG_SATIME = 71;
    public static final int TAG_STALLEDTIME = 72;
    public static final int TAG_ISNEWPRO = 73;
    public static final int TAG_AIXCOST = 74;
    public static final int TAG_AIXSIZE = 75;
    public static final int TAG_UERRCODE = 76;
    /**
     * Every field is a boxed type, so each can hold null. The annotation's Datatype must fit the
     * Java type, and the pairing holds throughout: STRING with String, INT32 with Integer, INT64
     * with Long, DOUBLE with Double, BOOL with Boolean.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String protocol;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String targetHost;
    /**
     * INT64 is a varint in protobuf encoding, so a cid from 0 to 127 takes one byte and larger
     * values take more, up to ten.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT64)
    public Long cid;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String mTag;
    /**
     * INT32 is also a varint: a reqSize of 1024 needs two bytes (eleven significant bits, seven
     * per byte), while a negative value is sign-extended and takes ten.
     */
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public Integer reqSize;
    /**
     * DOUBLE is written as a fixed eight bytes in protobuf encoding whatever the value, so 0.0
     * costs as much as any other double once the field is present.
     */
    @ProtoField(tag = 6, type = Message.Datatype.DOUBLE)
    public Double rpcAllTime;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String qos;
    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public Long rpcId;
    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public Integer headLen;
    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public Integer wuaLen;
    @ProtoField(tag = 11, type = Message.Datatype.DOUBLE)
    public Double utcTime;
    @ProtoField(tag = 12, type = Message.Datatype.DOUBLE)
    public Double wuaTime;
    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public Integer resSize;
    /**
     * STRING is length-prefixed UTF-8, so a value with non-ASCII characters encodes to more bytes
     * than its length() reports.
     */
    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String uuid;
    /**
     * BOOL is a single varint byte, 0 or 1.
     */
    @ProtoField(tag = 15, type = Message.Datatype.BOOL)
    public Boolean result;
    @ProtoField(tag = 16, type = Message.Datatype.STRING)
    public String cip;
    @ProtoField(tag = 17, type = Message.Datatype.INT32)
    public Integer uct;
    @ProtoField(tag = 18, type = Message.Datatype.INT32)
    public Integer dct;
    @ProtoField(tag = 19, type = Message.Datatype.DOUBLE)
    public Double qoeCur;
    @ProtoField(tag = 20, type = Message.Datatype.STRING)
    public String error;
    @ProtoField(tag = 21, type = Message.Datatype.STRING)
    public String networkType;
    @ProtoField(tag = 22, type = Message.Datatype.BOOL)
    public Boolean dgHttp1;
    @ProtoField(tag = 23, type = Message.Datatype.BOOL)
    public Boolean scRPC;
    @ProtoField(tag = 24, type = Message.Datatype.DOUBLE)
    public Double airTime;
    @ProtoField(tag = 25, type = Message.Datatype.STRING)
    public String api;
    @ProtoField(tag = 26, type = Message.Datatype.INT32)
    public Integer libv;
    @ProtoField(tag = 27, type = Message.Datatype.BOOL)
    public Boolean prio;
    @ProtoField(tag = 28, type = Message.Datatype.BOOL)
    public Boolean ground;
    @ProtoField(tag = 29, type = Message.Datatype.BOOL)
    public Boolean tryIPv6;
    @ProtoField(tag = 30, type = Message.Datatype.BOOL)
    public Boolean isSoft;
    @ProtoField(tag = 31, type = Message.Datatype.BOOL)
    public Boolean isRetry;
    @ProtoField(tag = 32, type = Message.Datatype.STRING)
    public String lbs;
    @ProtoField(tag = 33, type = Message.Datatype.BOOL)
    public Boolean onShort;
    @ProtoField(tag = 34, type = Message.Datatype.STRING)
    public String targetHostShort;
    @ProtoField(tag = 35, type = Message.Datatype.BOOL)
    public Boolean fetch;
    @ProtoField(tag = 36, type = Message.Datatype.BOOL)
    public Boolean ignErr;
    @ProtoField(tag = 37, type = Message.Datatype.STRING)
    public String bizLog;
    @ProtoField(tag = 38, type = Message.Datatype.DOUBLE)
    public Double signTime;
    @ProtoField(tag = 39, type = Message.Datatype.INT32)
    public Integer hrc;
    @ProtoField(tag = 40, type = Message.Datatype.BOOL)
    public Boolean netAva;
    /**
     * This field shares its name with fillTagValue's int parameter, which is why that method must
     * write this.tag explicitly.
     */
    @ProtoField(tag = 41, type = Message.Datatype.STRING)
    public String tag;
    @ProtoField(tag = 42, type = Message.Datatype.BOOL)
    public Boolean cps;
    @ProtoField(tag = 43, type = Message.Datatype.BOOL)
    public Boolean cancel;
    @ProtoField(tag = 44, type = Message.Datatype.BOOL)
    public Boolean multiMain;
    @ProtoField(tag = 45, type = Message.Datatype.BOOL)
    public Boolean localAmnet;
    @ProtoField(tag = 46, type = Message.Datatype.INT32)
    public Integer ipStack;
    @ProtoField(tag = 47, type = Message.Datatype.BOOL)
    public Boolean multiLink;
    @ProtoField(tag = 48, type = Message.Datatype.BOOL)
    public Boolean proxy;
    @ProtoField(tag = 49, type = Message.Datatype.BOOL)
    public Boolean slen;
    @ProtoField(tag = 50, type = Message.Datatype.DOUBLE)
    public Double trx;
    @ProtoField(tag = 51, type = Message.Datatype.DOUBLE)
    public Double ttx;
    @ProtoField(tag = 52, type = Message.Datatype.DOUBLE)
    public Double tmrx;
    @ProtoField(tag = 53, type = Message.Datatype.DOUBLE)
    public Double tmtx;
    @ProtoField(tag = 54, type = Message.Datatype.DOUBLE)
    public Double tts;
    @ProtoField(tag = 55, type = Message.Datatype.BOOL)
    public Boolean rCookie;
    @ProtoField(tag = 56, type = Message.Datatype.INT32)
    public Integer gwRs;
    @ProtoField(tag = 57, type = Message.Datatype.STRING)
    public String url;
    @ProtoField(tag = 58, type = Message.Datatype.STRING)
    public String channelSelect;
    @ProtoField(tag = 59, type = Message.Datatype.STRING)
    public String netTunnel;
    @ProtoField(tag = 60, type = Message.Datatype.BOOL)
    public Boolean isZeroRTT;
    @ProtoField(tag = 61, type = Message.Datatype.BOOL)
    public Boolean isZeroRTTWork;
    @ProtoField(tag = 62, type = Message.Datatype.DOUBLE)
    public Double psInitTime;
    @ProtoField(tag = 63, type = Message.Datatype.BOOL)
    public Boolean quicSmart;
    @ProtoField(tag = 64, type = Message.Datatype.BOOL)
    public Boolean supportShortAll;
    @ProtoField(tag = 65, type = Message.Datatype.BOOL)
    public Boolean forceRPCV2;
    @ProtoField(tag = 66, type = Message.Datatype.BOOL)
    public Boolean bindCellular;
    @ProtoField(tag = 67, type = Message.Datatype.STRING)
    public String rpcSource;
    @ProtoField(tag = 68, type = Message.Datatype.BOOL)
    public Boolean h2Long;
    @ProtoField(tag = 69, type = Message.Datatype.BOOL)
    public Boolean dataEnabled;
    @ProtoField(tag = 70, type = Message.Datatype.DOUBLE)
    public Double readTime;
    @ProtoField(tag = 71, type = Message.Datatype.DOUBLE)
    public Double saTime;
    @ProtoField(tag = 72, type = Message.Datatype.DOUBLE)
    public Double stalledTime;
    @ProtoField(tag = 73, type = Message.Datatype.BOOL)
    public Boolean isNewPro;
    @ProtoField(tag = 74, type = Message.Datatype.DOUBLE)
    public Double aixCost;
    @ProtoField(tag = 75, type = Message.Datatype.INT32)
    public Integer aixSize;
    /**
     * Highest tag in use. A new field needs a tag of its own, its TAG_ and DEFAULT_ constants, a
     * case in fillTagValue, a line in the copy constructor, a term in equals and a step in
     * hashCode. Any member list that misses it copies, compares or hashes the object as if the
     * field were absent.
     */
    @ProtoField(tag = 76, type = Message.Datatype.STRING)
    public String uErrCode;

    /**
     * Leaves all 76 fields null; callers then assign fields directly or use fillTagValue.
     */
    public AntTrackerNetworkSRPCPB() {
    }

    /**
     * Shallow copy: each field gets the same reference that message holds. String and the boxed
     * number and Boolean types cannot be changed after creation, so later assigning a field on
     * either object replaces its reference and leaves the other object as it was.
     */
    public AntTrackerNetworkSRPCPB(AntTrackerNetworkSRPCPB message) {
        // Java requires the superclass constructor to run first, so it receives message before the
        // null check below and sees a null argument as well.
        super(message);
        // With a null message the copy is skipped and every field stays null, the same field state
        // the no-argument constructor gives.
        if (message != null) {
            // Copies run in tag order, 1 to 76, like every other member list here, so comparing
            // the lists line by line shows any field left out.
            this.protocol = message.protocol;
            this.targetHost = message.targetHost;
            this.cid = message.cid;
            this.mTag = message.mTag;
            this.reqSize = message.reqSize;
            this.rpcAllTime = message.rpcAllTime;
            this.qos = message.qos;
            this.rpcId = message.rpcId;
            this.headLen = message.headLen;
            this.wuaLen = message.wuaLen;
            this.utcTime = message.utcTime;
            this.wuaTime = message.wuaTime;
            this.resSize = message.resSize;
            this.uuid = message.uuid;
            this.result = message.result;
            this.cip = message.cip;
            this.uct = message.uct;
            this.dct = message.dct;
            this.qoeCur = message.qoeCur;
            this.error = message.error;
            this.networkType = message.networkType;
            this.dgHttp1 = message.dgHttp1;
            this.scRPC = message.scRPC;
            this.airTime = message.airTime;
            this.api = message.api;
            this.libv = message.libv;
            this.prio = message.prio;
            this.ground = message.ground;
            this.tryIPv6 = message.tryIPv6;
            this.isSoft = message.isSoft;
            this.isRetry = message.isRetry;
            this.lbs = message.lbs;
            this.onShort = message.onShort;
            this.targetHostShort = message.targetHostShort;
            this.fetch = message.fetch;
            this.ignErr = message.ignErr;
            this.bizLog = message.bizLog;
            this.signTime = message.signTime;
            this.hrc = message.hrc;
            this.netAva = message.netAva;
            this.tag = message.tag;
            this.cps = message.cps;
            this.cancel = message.cancel;
            this.multiMain = message.multiMain;
            this.localAmnet = message.localAmnet;
            this.ipStack = message.ipStack;
            this.multiLink = message.multiLink;
            this.proxy = message.proxy;
            this.slen = message.slen;
            this.trx = message.trx;
            this.ttx = message.ttx;
            this.tmrx = message.tmrx;
            this.tmtx = message.tmtx;
            this.tts = message.tts;
            this.rCookie = message.rCookie;
            this.gwRs = message.gwRs;
            this.url = message.url;
            this.channelSelect = message.channelSelect;
            this.netTunnel = message.netTunnel;
            this.isZeroRTT = message.isZeroRTT;
            this.isZeroRTTWork = message.isZeroRTTWork;
            this.psInitTime = message.psInitTime;
            this.quicSmart = message.quicSmart;
            this.supportShortAll = message.supportShortAll;
            this.forceRPCV2 = message.forceRPCV2;
            this.bindCellular = message.bindCellular;
            this.rpcSource = message.rpcSource;
            this.h2Long = message.h2Long;
            this.dataEnabled = message.dataEnabled;
            this.readTime = message.readTime;
            this.saTime = message.saTime;
            this.stalledTime = message.stalledTime;
            this.isNewPro = message.isNewPro;
            this.aixCost = message.aixCost;
            this.aixSize = message.aixSize;
            this.uErrCode = message.uErrCode;
        }
    }

    /**
     * Sets the one field whose tag matches and returns this, so calls chain, as in
     * m.fillTagValue(1, s).fillTagValue(5, 1024), where 1024 is autoboxed to Integer. value is
     * cast to the field's boxed type. A null value clears the field, a value of another class
     * throws ClassCastException before the assignment, and a tag outside 1 to 76 matches no case
     * and changes nothing.
     */
    public final AntTrackerNetworkSRPCPB fillTagValue(int tag, Object value) {
        // The case labels are compile-time constants, so two TAG_ constants with the same number
        // would stop compilation here rather than silently shadow one field.
        switch (tag) {
            // Cases follow tag order only for reading; a switch on an int matches by value, so
            // reordering the cases changes nothing.
            case TAG_PROTOCOL:
                // The String cast rejects anything else, such as a byte array or a StringBuilder,
                // with ClassCastException.
                this.protocol = (String) value;
                break;
            case TAG_TARGETHOST:
                this.targetHost = (String) value;
                break;
            case TAG_CID:
                // A cast does not convert between box types: Integer 3 passed for this INT64 field
                // throws, so pass 3L.
                this.cid = (Long) value;
                break;
            case TAG_MTAG:
                this.mTag = (String) value;
                break;
            case TAG_REQSIZE:
                // Integer only: a Long such as 1024L throws here even though its value fits in an
                // int.
                this.reqSize = (Integer) value;
                break;
            case TAG_RPCALLTIME:
                // A Double cast rejects Integer 2 and Float 2.0f alike; pass 2.0 or
                // Double.valueOf(2).
                this.rpcAllTime = (Double) value;
                break;
            case TAG_QOS:
                this.qos = (String) value;
                break;
            case TAG_RPCID:
                this.rpcId = (Long) value;
                break;
            case TAG_HEADLEN:
                this.headLen = (Integer) value;
                break;
            case TAG_WUALEN:
                this.wuaLen = (Integer) value;
                break;
            case TAG_UTCTIME:
                this.utcTime = (Double) value;
                break;
            case TAG_WUATIME:
                this.wuaTime = (Double) value;
                break;
            case TAG_RESSIZE:
                this.resSize = (Integer) value;
                break;
            case TAG_UUID:
                this.uuid = (String) value;
                break;
            case TAG_RESULT:
                // Boolean only: a string "true" or an Integer 1 is neither parsed nor converted,
                // and the cast throws.
                this.result = (Boolean) value;
                break;
            case TAG_CIP:
                this.cip = (String) value;
                break;
            case TAG_UCT:
                this.uct = (Integer) value;
                break;
            case TAG_DCT:
                this.dct = (Integer) value;
                break;
            case TAG_QOECUR:
                this.qoeCur = (Double) value;
                break;
            case TAG_ERROR:
                this.error = (String) value;
                break;
            case TAG_NETWORKTYPE:
                this.networkType = (String) value;
                break;
            case TAG_DGHTTP1:
                this.dgHttp1 = (Boolean) value;
                break;
            case TAG_SCRPC:
                this.scRPC = (Boolean) value;
                break;
            case TAG_AIRTIME:
                this.airTime = (Double) value;
                break;
            case TAG_API:
                this.api = (String) value;
                break;
            case TAG_LIBV:
                this.libv = (Integer) value;
                break;
            case TAG_PRIO:
                this.prio = (Boolean) value;
                break;
            case TAG_GROUND:
                this.ground = (Boolean) value;
                break;
            case TAG_TRYIPV6:
                this.tryIPv6 = (Boolean) value;
                break;
            case TAG_ISSOFT:
                this.isSoft = (Boolean) value;
                break;
            case TAG_ISRETRY:
                this.isRetry = (Boolean) value;
                break;
            case TAG_LBS:
                this.lbs = (String) value;
                break;
            case TAG_ONSHORT:
                this.onShort = (Boolean) value;
                break;
            case TAG_TARGETHOSTSHORT:
                this.targetHostShort = (String) value;
                break;
            case TAG_FETCH:
                this.fetch = (Boolean) value;
                break;
            case TAG_IGNERR:
                this.ignErr = (Boolean) value;
                break;
            case TAG_BIZLOG:
                this.bizLog = (String) value;
                break;
            case TAG_SIGNTIME:
                this.signTime = (Double) value;
                break;
            case TAG_HRC:
                this.hrc = (Integer) value;
                break;
            case TAG_NETAVA:
                this.netAva = (Boolean) value;
                break;
            case TAG_TAG:
                // this.tag is needed here: inside this method the bare name tag means the int
                // parameter, and assigning a String cast to it would not compile.
                this.tag = (String) value;
                break;
            case TAG_CPS:
                this.cps = (Boolean) value;
                break;
            case TAG_CANCEL:
                this.cancel = (Boolean) value;
                break;
            case TAG_MULTIMAIN:
                this.multiMain = (Boolean) value;
                break;
            case TAG_LOCALAMNET:
                this.localAmnet = (Boolean) value;
                break;
            case TAG_IPSTACK:
                this.ipStack = (Integer) value;
                break;
            case TAG_MULTILINK:
                this.multiLink = (Boolean) value;
                break;
            case TAG_PROXY:
                this.proxy = (Boolean) value;
                break;
            case TAG_SLEN:
                this.slen = (Boolean) value;
                break;
            case TAG_TRX:
                this.trx = (Double) value;
                break;
            case TAG_TTX:
                this.ttx = (Double) value;
                break;
            case TAG_TMRX:
                this.tmrx = (Double) value;
                break;
            case TAG_TMTX:
                this.tmtx = (Double) value;
                break;
            case TAG_TTS:
                this.tts = (Double) value;
                break;
            case TAG_RCOOKIE:
                this.rCookie = (Boolean) value;
                break;
            case TAG_GWRS:
                this.gwRs = (Integer) value;
                break;
            case TAG_URL:
                this.url = (String) value;
                break;
            case TAG_CHANNELSELECT:
                this.channelSelect = (String) value;
                break;
            case TAG_NETTUNNEL:
                this.netTunnel = (String) value;
                break;
            case TAG_ISZERORTT:
                this.isZeroRTT = (Boolean) value;
                break;
            case TAG_ISZERORTTWORK:
                this.isZeroRTTWork = (Boolean) value;
                break;
            case TAG_PSINITTIME:
                this.psInitTime = (Double) value;
                break;
            case TAG_QUICSMART:
                this.quicSmart = (Boolean) value;
                break;
            case TAG_SUPPORTSHORTALL:
                this.supportShortAll = (Boolean) value;
                break;
            case TAG_FORCERPCV2:
                this.forceRPCV2 = (Boolean) value;
                break;
            case TAG_BINDCELLULAR:
                this.bindCellular = (Boolean) value;
                break;
            case TAG_RPCSOURCE:
                this.rpcSource = (String) value;
                break;
            case TAG_H2LONG:
                this.h2Long = (Boolean) value;
                break;
            case TAG_DATAENABLED:
                this.dataEnabled = (Boolean) value;
                break;
            case TAG_READTIME:
                this.readTime = (Double) value;
                break;
            case TAG_SATIME:
                this.saTime = (Double) value;
                break;
            case TAG_STALLEDTIME:
                this.stalledTime = (Double) value;
                break;
            case TAG_ISNEWPRO:
                this.isNewPro = (Boolean) value;
                break;
            case TAG_AIXCOST:
                this.aixCost = (Double) value;
                break;
            case TAG_AIXSIZE:
                this.aixSize = (Integer) value;
                break;
            case TAG_UERRCODE:
                // uErrCode, tag 76, is the last case; a field given a new tag needs its own case
                // here, or fillTagValue passes over it like any unknown tag.
                this.uErrCode = (String) value;
                // No default branch: any other tag, such as 0 or 77, leaves the switch with
                // nothing set and no error.
                break;
        }
        // The receiver itself is changed, not a copy, and the cached hash is not reset, so a value
        // already returned by hashCode stays in place.
        return this;
    }

    /**
     * Compares all 76 fields in tag order with the two-argument equals inherited from Message,
     * stopping at the first pair that differs, so the cost depends on how early the two objects
     * diverge.
     */
    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut that returns before any field is read.
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(obj instanceof AntTrackerNetworkSRPCPB)) {
            return false;
        }
        // The cast cannot fail once the instanceof test above has passed.
        AntTrackerNetworkSRPCPB other = (AntTrackerNetworkSRPCPB) obj;
        // Covers the same 76 fields, in the same order, as hashCode. A field added to one of the
        // two and not the other lets objects that compare equal get different hashes, which breaks
        // lookups in HashMap and HashSet.
        return equals(this.protocol, other.protocol) && equals(this.targetHost, other.targetHost) && equals(this.cid, other.cid) && equals(this.mTag, other.mTag) && equals(this.reqSize, other.reqSize) && equals(this.rpcAllTime, other.rpcAllTime) && equals(this.qos, other.qos) && equals(this.rpcId, other.rpcId) && equals(this.headLen, other.headLen) && equals(this.wuaLen, other.wuaLen) && equals(this.utcTime, other.utcTime) && equals(this.wuaTime, other.wuaTime) && equals(this.resSize, other.resSize) && equals(this.uuid, other.uuid) && equals(this.result, other.result) && equals(this.cip, other.cip) && equals(this.uct, other.uct) && equals(this.dct, other.dct) && equals(this.qoeCur, other.qoeCur) && equals(this.error, other.error) && equals(this.networkType, other.networkType) && equals(this.dgHttp1, other.dgHttp1) && equals(this.scRPC, other.scRPC) && equals(this.airTime, other.airTime) && equals(this.api, other.api) && equals(this.libv, other.libv) && equals(this.prio, other.prio) && equals(this.ground, other.ground) && equals(this.tryIPv6, other.tryIPv6) && equals(this.isSoft, other.isSoft) && equals(this.isRetry, other.isRetry) && equals(this.lbs, other.lbs) && equals(this.onShort, other.onShort) && equals(this.targetHostShort, other.targetHostShort) && equals(this.fetch, other.fetch) && equals(this.ignErr, other.ignErr) && equals(this.bizLog, other.bizLog) && equals(this.signTime, other.signTime) && equals(this.hrc, other.hrc) && equals(this.netAva, other.netAva) && equals(this.tag, other.tag) && equals(this.cps, other.cps) && equals(this.cancel, other.cancel) && equals(this.multiMain, other.multiMain) && equals(this.localAmnet, other.localAmnet) && equals(this.ipStack, other.ipStack) && equals(this.multiLink, other.multiLink) && equals(this.proxy, other.proxy) && equals(this.slen, other.slen) && equals(this.trx, other.trx) && equals(this.ttx, other.ttx) && equals(this.tmrx, other.tmrx) && equals(this.tmtx, other.tmtx) && equals(this.tts, other.tts) && equals(this.rCookie, other.rCookie) && equals(this.gwRs, other.gwRs) && equals(this.url, other.url) && equals(this.channelSelect, other.channelSelect) && equals(this.netTunnel, other.netTunnel) && equals(this.isZeroRTT, other.isZeroRTT) && equals(this.isZeroRTTWork, other.isZeroRTTWork) && equals(this.psInitTime, other.psInitTime) && equals(this.quicSmart, other.quicSmart) && equals(this.supportShortAll, other.supportShortAll) && equals(this.forceRPCV2, other.forceRPCV2) && equals(this.bindCellular, other.bindCellular) && equals(this.rpcSource, other.rpcSource) && equals(this.h2Long, other.h2Long) && equals(this.dataEnabled, other.dataEnabled) && equals(this.readTime, other.readTime) && equals(this.saTime, other.saTime) && equals(this.stalledTime, other.stalledTime) && equals(this.isNewPro, other.isNewPro) && equals(this.aixCost, other.aixCost) && equals(this.aixSize, other.aixSize) && equals(this.uErrCode, other.uErrCode);
    }

    /**
     * Folds the fields in tag order: each step adds a field's hash, or 0 for null, to the running
     * total and multiplies by 37, and the last field, uErrCode, is added without a multiply. The
     * hash of field k therefore ends up scaled by 37 to the power 76 - k, with int overflow
     * wrapping silently. Example: with every field null except aixSize = 2, the total stays 0
     * through h74, then h75 = (0 + 2) * 37 = 74 and h76 = 74 + 0 = 74.
     */
    @Override
    public final int hashCode() {
        // The cache is the hashCode field inherited from Message; 0 marks it as not yet computed.
        int cached = this.hashCode;
        // A hash that really comes out as 0, for example when every field is null, is never kept
        // and is recomputed on each call.
        if (cached != 0) {
            // Cached path: no field is read, so every call after the first nonzero result costs
            // the same small amount.
            return cached;
        }
        // Each field is read once into a local, so its null test and its hashCode call use the
        // same reference.
        String protocol = this.protocol;
        // The first two fields share one expression, (protocolHash * 37 + targetHostHash) * 37, so
        // by the end of this line the hash of protocol has been multiplied by 37 twice.
        int h2 = (((protocol != null ? protocol.hashCode() : 0) * 37) + (this.targetHost != null ? this.targetHost.hashCode() : 0)) * 37;
        Long cid = this.cid;
        // Long.hashCode XORs the upper and lower 32 bits, so cid = 0L adds 0, exactly as a null
        // cid does.
        int h3 = (h2 + (cid != null ? cid.hashCode() : 0)) * 37;
        String mTag = this.mTag;
        // String.hashCode sums each char times a power of 31; for "a" it is 97, so mTag = "a" adds
        // 97 before this step's multiply.
        int h4 = (h3 + (mTag != null ? mTag.hashCode() : 0)) * 37;
        Integer reqSize = this.reqSize;
        // Integer.hashCode is the value itself: reqSize = 1024 adds 1024 here, giving (h4 + 1024)
        // * 37.
        int h5 = (h4 + (reqSize != null ? reqSize.hashCode() : 0)) * 37;
        Double rpcAllTime = this.rpcAllTime;
        // Double.hashCode comes from the bit pattern: 0.0 hashes to 0, but -0.0 has only the sign
        // bit set and hashes to Integer.MIN_VALUE, so the two give different totals.
        int h6 = (h5 + (rpcAllTime != null ? rpcAllTime.hashCode() : 0)) * 37;
        String qos = this.qos;
        int h7 = (h6 + (qos != null ? qos.hashCode() : 0)) * 37;
        Long rpcId = this.rpcId;
        // Because of the XOR fold, distinct values can add the same amount. rpcId = 4294967297L,
        // which is 2^32 + 1, has upper and lower halves both equal to 1, so it hashes to 1 ^ 1 =
        // 0, like a null rpcId.
        int h8 = (h7 + (rpcId != null ? rpcId.hashCode() : 0)) * 37;
        Integer headLen = this.headLen;
        int h9 = (h8 + (headLen != null ? headLen.hashCode() : 0)) * 37;
        Integer wuaLen = this.wuaLen;
        int h10 = (h9 + (wuaLen != null ? wuaLen.hashCode() : 0)) * 37;
        Double utcTime = this.utcTime;
        int h11 = (h10 + (utcTime != null ? utcTime.hashCode() : 0)) * 37;
        Double wuaTime = this.wuaTime;
        int h12 = (h11 + (wuaTime != null ? wuaTime.hashCode() : 0)) * 37;
        Integer resSize = this.resSize;
        int h13 = (h12 + (resSize != null ? resSize.hashCode() : 0)) * 37;
        String uuid = this.uuid;
        int h14 = (h13 + (uuid != null ? uuid.hashCode() : 0)) * 37;
        Boolean result = this.result;
        // result = true adds 1231 here, making h15 = (h14 + 1231) * 37; false would add 1237, and
        // null would add 0.
        int h15 = (h14 + (result != null ? result.hashCode() : 0)) * 37;
        String cip = this.cip;
        int h16 = (h15 + (cip != null ? cip.hashCode() : 0)) * 37;
        Integer uct = this.uct;
        int h17 = (h16 + (uct != null ? uct.hashCode() : 0)) * 37;
        Integer dct = this.dct;
        int h18 = (h17 + (dct != null ? dct.hashCode() : 0)) * 37;
        Double qoeCur = this.qoeCur;
        int h19 = (h18 + (qoeCur != null ? qoeCur.hashCode() : 0)) * 37;
        String error = this.error;
        int h20 = (h19 + (error != null ? error.hashCode() : 0)) * 37;
        String networkType = this.networkType;
        int h21 = (h20 + (networkType != null ? networkType.hashCode() : 0)) * 37;
        Boolean dgHttp1 = this.dgHttp1;
        int h22 = (h21 + (dgHttp1 != null ? dgHttp1.hashCode() : 0)) * 37;
        Boolean scRPC = this.scRPC;
        int h23 = (h22 + (scRPC != null ? scRPC.hashCode() : 0)) * 37;
        Double airTime = this.airTime;
        int h24 = (h23 + (airTime != null ? airTime.hashCode() : 0)) * 37;
        String api = this.api;
        int h25 = (h24 + (api != null ? api.hashCode() : 0)) * 37;
        Integer libv = this.libv;
        // A negative Integer such as libv = -1 subtracts 1 from the total before the multiply; the
        // fold does not need hashes to be positive.
        int h26 = (h25 + (libv != null ? libv.hashCode() : 0)) * 37;
        Boolean prio = this.prio;
        int h27 = (h26 + (prio != null ? prio.hashCode() : 0)) * 37;
        Boolean ground = this.ground;
        int h28 = (h27 + (ground != null ? ground.hashCode() : 0)) * 37;
        Boolean tryIPv6 = this.tryIPv6;
        int h29 = (h28 + (tryIPv6 != null ? tryIPv6.hashCode() : 0)) * 37;
        Boolean isSoft = this.isSoft;
        int h30 = (h29 + (isSoft != null ? isSoft.hashCode() : 0)) * 37;
        Boolean isRetry = this.isRetry;
        int h31 = (h30 + (isRetry != null ? isRetry.hashCode() : 0)) * 37;
        String lbs = this.lbs;
        int h32 = (h31 + (lbs != null ? lbs.hashCode() : 0)) * 37;
        Boolean onShort = this.onShort;
        int h33 = (h32 + (onShort != null ? onShort.hashCode() : 0)) * 37;
        String targetHostShort = this.targetHostShort;
        int h34 = (h33 + (targetHostShort != null ? targetHostShort.hashCode() : 0)) * 37;
        Boolean fetch = this.fetch;
        int h35 = (h34 + (fetch != null ? fetch.hashCode() : 0)) * 37;
        Boolean ignErr = this.ignErr;
        int h36 = (h35 + (ignErr != null ? ignErr.hashCode() : 0)) * 37;
        String bizLog = this.bizLog;
        int h37 = (h36 + (bizLog != null ? bizLog.hashCode() : 0)) * 37;
        Double signTime = this.signTime;
        int h38 = (h37 + (signTime != null ? signTime.hashCode() : 0)) * 37;
        Integer hrc = this.hrc;
        int h39 = (h38 + (hrc != null ? hrc.hashCode() : 0)) * 37;
        Boolean netAva = this.netAva;
        int h40 = (h39 + (netAva != null ? netAva.hashCode() : 0)) * 37;
        String tag = this.tag;
        int h41 = (h40 + (tag != null ? tag.hashCode() : 0)) * 37;
        Boolean cps = this.cps;
        int h42 = (h41 + (cps != null ? cps.hashCode() : 0)) * 37;
        Boolean cancel = this.cancel;
        int h43 = (h42 + (cancel != null ? cancel.hashCode() : 0)) * 37;
        Boolean multiMain = this.multiMain;
        int h44 = (h43 + (multiMain != null ? multiMain.hashCode() : 0)) * 37;
        Boolean localAmnet = this.localAmnet;
        int h45 = (h44 + (localAmnet != null ? localAmnet.hashCode() : 0)) * 37;
        Integer ipStack = this.ipStack;
        int h46 = (h45 + (ipStack != null ? ipStack.hashCode() : 0)) * 37;
        Boolean multiLink = this.multiLink;
        int h47 = (h46 + (multiLink != null ? multiLink.hashCode() : 0)) * 37;
        Boolean proxy = this.proxy;
        int h48 = (h47 + (proxy != null ? proxy.hashCode() : 0)) * 37;
        Boolean slen = this.slen;
        int h49 = (h48 + (slen != null ? slen.hashCode() : 0)) * 37;
        Double trx = this.trx;
        int h50 = (h49 + (trx != null ? trx.hashCode() : 0)) * 37;
        Double ttx = this.ttx;
        int h51 = (h50 + (ttx != null ? ttx.hashCode() : 0)) * 37;
        Double tmrx = this.tmrx;
        int h52 = (h51 + (tmrx != null ? tmrx.hashCode() : 0)) * 37;
        Double tmtx = this.tmtx;
        int h53 = (h52 + (tmtx != null ? tmtx.hashCode() : 0)) * 37;
        Double tts = this.tts;
        int h54 = (h53 + (tts != null ? tts.hashCode() : 0)) * 37;
        Boolean rCookie = this.rCookie;
        int h55 = (h54 + (rCookie != null ? rCookie.hashCode() : 0)) * 37;
        Integer gwRs = this.gwRs;
        int h56 = (h55 + (gwRs != null ? gwRs.hashCode() : 0)) * 37;
        String url = this.url;
        int h57 = (h56 + (url != null ? url.hashCode() : 0)) * 37;
        String channelSelect = this.channelSelect;
        int h58 = (h57 + (channelSelect != null ? channelSelect.hashCode() : 0)) * 37;
        String netTunnel = this.netTunnel;
        int h59 = (h58 + (netTunnel != null ? netTunnel.hashCode() : 0)) * 37;
        Boolean isZeroRTT = this.isZeroRTT;
        int h60 = (h59 + (isZeroRTT != null ? isZeroRTT.hashCode() : 0)) * 37;
        Boolean isZeroRTTWork = this.isZeroRTTWork;
        int h61 = (h60 + (isZeroRTTWork != null ? isZeroRTTWork.hashCode() : 0)) * 37;
        Double psInitTime = this.psInitTime;
        int h62 = (h61 + (psInitTime != null ? psInitTime.hashCode() : 0)) * 37;
        Boolean quicSmart = this.quicSmart;
        int h63 = (h62 + (quicSmart != null ? quicSmart.hashCode() : 0)) * 37;
        Boolean supportShortAll = this.supportShortAll;
        int h64 = (h63 + (supportShortAll != null ? supportShortAll.hashCode() : 0)) * 37;
        Boolean forceRPCV2 = this.forceRPCV2;
        int h65 = (h64 + (forceRPCV2 != null ? forceRPCV2.hashCode() : 0)) * 37;
        Boolean bindCellular = this.bindCellular;
        int h66 = (h65 + (bindCellular != null ? bindCellular.hashCode() : 0)) * 37;
        String rpcSource = this.rpcSource;
        int h67 = (h66 + (rpcSource != null ? rpcSource.hashCode() : 0)) * 37;
        Boolean h2Long = this.h2Long;
        int h68 = (h67 + (h2Long != null ? h2Long.hashCode() : 0)) * 37;
        Boolean dataEnabled = this.dataEnabled;
        int h69 = (h68 + (dataEnabled != null ? dataEnabled.hashCode() : 0)) * 37;
        Double readTime = this.readTime;
        int h70 = (h69 + (readTime != null ? readTime.hashCode() : 0)) * 37;
        Double saTime = this.saTime;
        int h71 = (h70 + (saTime != null ? saTime.hashCode() : 0)) * 37;
        Double stalledTime = this.stalledTime;
        int h72 = (h71 + (stalledTime != null ? stalledTime.hashCode() : 0)) * 37;
        Boolean isNewPro = this.isNewPro;
        int h73 = (h72 + (isNewPro != null ? isNewPro.hashCode() : 0)) * 37;
        Double aixCost = this.aixCost;
        // aixCost = 1.5 has bits 0x3FF8000000000000, so its hash is 0x3FF80000 ^ 0 = 1073217536,
        // and h74 = (h73 + 1073217536) * 37 after wrapping.
        int h74 = (h73 + (aixCost != null ? aixCost.hashCode() : 0)) * 37;
        Integer aixSize = this.aixSize;
        int h75 = (h74 + (aixSize != null ? aixSize.hashCode() : 0)) * 37;
        String uErrCode = this.uErrCode;
        // The final step adds without the * 37 that every earlier step applies. Appending a field
        // therefore means multiplying this step by 37 and making the new field's step the
        // unmultiplied one.
        int h76 = h75 + (uErrCode != null ? uErrCode.hashCode() : 0);
        // The result is stored before returning, and nothing in this class clears it. Assigning a
        // public field or calling fillTagValue after this point leaves the old hash in place, so
        // set every field before the instance is hashed or put in a hash-based collection.
        this.hashCode = h76;
        // Returned directly, so this first call and every later cached call give the same value as
        // long as no field changes in between.
        return h76;
    }
}
