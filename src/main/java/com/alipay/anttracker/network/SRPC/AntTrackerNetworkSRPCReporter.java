/*
 * Collects the measurements of one SRPC network call in public fields, then on report() copies
 * them into three tracker messages and passes them to the monitor logger. Callers set the fields
 * first and then call report(). Each call builds fresh messages from the current field values, so
 * the same object can be reported again after changes. Boolean fields start false and sampleLevel
 * starts at 2, while every other field stays null until it is set.
 */
package com.alipay.anttracker.network.SRPC;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerNetworkEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class AntTrackerNetworkSRPCReporter {

    /**
     * Goes to the event message, not to the SRPC message.
     */
    public String subType;
    /**
     * Defaults to 2, but RPCSchemaConvertUtils overwrites it with the model's logger level. It is
     * copied into the common fields.
     */
    public  Integer sampleLevel = 2;
    public  String protocol;

    /**
     * These boxed fields stay null unless assigned. RPCSchemaConvertUtils fills them from parsers
     * that return -1 or an empty string for a missing key, so a null here means the field was
     * never assigned at all.
     */
    public  Integer reqSize; //请求大小
    public  Integer resSize; //响应大小
    /**
     * RPCSchemaConvertUtils does not set headLen and wuaLen, nor wuaTime and qoeCur below, so on
     * that path they reach the message as null.
     */
    public  Integer headLen;
    public  Integer wuaLen;
    public  String api;
    public  String bizLog;

    public  Double rpcAllTime; //RPC总耗时
    public  Double utcTime;
    public  Double airTime;
    public  Double wuaTime;
    public  Double qoeCur;
    public  Double signTime;
    public  Double trx;
    public  Double ttx;
    public  Double tmrx;
    public  Double tmtx;
    public  Double tts;
    public  Integer gwRs;
    public  Integer libv;
    public  Integer uct;
    public  Integer dct;
    public  Integer hrc;
    public  Integer ipStack;

    public  Long cid;
    public  Long rpcId;

    public  String targetHost;
    public  String targetHostShort;
    public  String mTag;
    public  String rpcSource;
    public  String uuid;
    public  String cip;
    public  String error;
    public  String networkType;
    public  String lbs;
    public  String netTunnel;

    public  String tag;
    public  String url;
    public  String qos;
    public  String channelSelect;
    public  String uErrCode;

    public  Double psInitTime;
    /**
     * All three start false, and the converter sets each of them to true only for the exact value
     * T.
     */
    public  Boolean isZeroRTT = false;
    public  Boolean isZeroRTTWork = false;
    public  Boolean quicSmart = false;

    public  Double readTime;
    public  Double saTime;
    public  Double stalledTime;

    public  Double aixCost;
    public  Integer aixSize;

    /**
     * Flags default to false rather than null, so a flag that is never assigned is reported as
     * false. RPCSchemaConvertUtils never assigns scRPC or fetch.
     */
    public  Boolean result = false;
    public  Boolean dgHttp1 = false;
    public  Boolean scRPC = false;
    public  Boolean prio = false;
    public  Boolean ground = false;
    public  Boolean tryIPv6 = false;
    public  Boolean isSoft = false;
    public  Boolean isRetry = false;
    public  Boolean onShort = false;
    public  Boolean fetch = false;
    public  Boolean ignErr = false;
    public  Boolean netAva = false;
    public  Boolean cps = false;
    public  Boolean cancel = false;
    public  Boolean multiMain = false;
    public  Boolean localAmnet = false;
    public  Boolean multiLink = false;
    public  Boolean proxy = false;
    public  Boolean rCookie = false;
    public  Boolean slen = false;
    public  Boolean isNewPro = false;

    /**
     * The converter does not assign supportShortAll or forceRPCV2 either, so on that path they go
     * out as false.
     */
    public  Boolean supportShortAll = false;
    public  Boolean forceRPCV2 = false;
    public  Boolean bindCellular = false;
    public  Boolean h2Long = false;
    public  Boolean dataEnabled = false;

    public void report() {
        // The common fields identify the event and carry the sampling level. The four identifiers
        // are constants (group network, type SRPC, event type 1022, event id 10227), so every
        // report from this class is filed under the same event.
        AntTrackerCommonFieldsPB antTrackerCommonFieldsPB = new AntTrackerCommonFieldsPB();
        antTrackerCommonFieldsPB.bizGroup = "network";
        antTrackerCommonFieldsPB.bizType = "SRPC";
        antTrackerCommonFieldsPB.eventType = "1022";
        antTrackerCommonFieldsPB.eventId = "10227";
        antTrackerCommonFieldsPB.sampleLevel = this.sampleLevel;

        // The event section carries only subType.
        AntTrackerNetworkEventFieldsPB antTrackerNetworkEventFieldsPB = new AntTrackerNetworkEventFieldsPB();
        antTrackerNetworkEventFieldsPB.subType = subType;

        // Every collected field except subType and sampleLevel is copied one to one into the SRPC
        // message. A new field added to this class must also be copied here, or it is never
        // reported.
        AntTrackerNetworkSRPCPB antTrackerTinyappPB = new AntTrackerNetworkSRPCPB();
        antTrackerTinyappPB.protocol = this.protocol;
        antTrackerTinyappPB.targetHost = this.targetHost;
        antTrackerTinyappPB.cid = this.cid;
        antTrackerTinyappPB.mTag = this.mTag;
        antTrackerTinyappPB.reqSize = this.reqSize;
        antTrackerTinyappPB.rpcAllTime = this.rpcAllTime;
        antTrackerTinyappPB.qos = this.qos;
        antTrackerTinyappPB.rpcId = this.rpcId;
        antTrackerTinyappPB.headLen = this.headLen;
        antTrackerTinyappPB.wuaLen = this.wuaLen;
        antTrackerTinyappPB.utcTime = this.utcTime;
        antTrackerTinyappPB.wuaTime = this.wuaTime;
        antTrackerTinyappPB.resSize = this.resSize;
        antTrackerTinyappPB.uuid = this.uuid;
        antTrackerTinyappPB.result = this.result;
        antTrackerTinyappPB.cip = this.cip;
        antTrackerTinyappPB.uct = this.uct;
        antTrackerTinyappPB.dct = this.dct;
        antTrackerTinyappPB.qoeCur = this.qoeCur;
        antTrackerTinyappPB.error = this.error;
        antTrackerTinyappPB.networkType = this.networkType;
        antTrackerTinyappPB.dgHttp1 = this.dgHttp1;
        antTrackerTinyappPB.scRPC = this.scRPC;
        antTrackerTinyappPB.airTime = this.airTime;
        antTrackerTinyappPB.api = this.api;
        antTrackerTinyappPB.libv = this.libv;
        antTrackerTinyappPB.prio = this.prio;
        antTrackerTinyappPB.ground = this.ground;
        antTrackerTinyappPB.tryIPv6 = this.tryIPv6;
        antTrackerTinyappPB.isSoft = this.isSoft;
        antTrackerTinyappPB.isRetry = this.isRetry;
        antTrackerTinyappPB.lbs = this.lbs;
        antTrackerTinyappPB.onShort = this.onShort;
        antTrackerTinyappPB.targetHostShort = this.targetHostShort;
        antTrackerTinyappPB.fetch = this.fetch;
        antTrackerTinyappPB.ignErr = this.ignErr;
        antTrackerTinyappPB.bizLog = this.bizLog;
        antTrackerTinyappPB.signTime = this.signTime;
        antTrackerTinyappPB.hrc = this.hrc;
        antTrackerTinyappPB.netAva = this.netAva;
        antTrackerTinyappPB.tag = this.tag;
        antTrackerTinyappPB.cps = this.cps;
        antTrackerTinyappPB.cancel = this.cancel;
        antTrackerTinyappPB.multiMain = this.multiMain;
        antTrackerTinyappPB.localAmnet = this.localAmnet;
        antTrackerTinyappPB.ipStack = this.ipStack;
        antTrackerTinyappPB.multiLink = this.multiLink;
        antTrackerTinyappPB.proxy = this.proxy;
        antTrackerTinyappPB.slen = this.slen;
        antTrackerTinyappPB.trx = this.trx;
        antTrackerTinyappPB.ttx = this.ttx;
        antTrackerTinyappPB.tmrx = this.tmrx;
        antTrackerTinyappPB.tmtx = this.tmtx;
        antTrackerTinyappPB.tts = this.tts;
        antTrackerTinyappPB.rCookie = this.rCookie;
        antTrackerTinyappPB.gwRs = this.gwRs;
        antTrackerTinyappPB.url = this.url;
        antTrackerTinyappPB.channelSelect = this.channelSelect;
        antTrackerTinyappPB.netTunnel = this.netTunnel;
        antTrackerTinyappPB.isZeroRTT = this.isZeroRTT;
        antTrackerTinyappPB.isZeroRTTWork = this.isZeroRTTWork;
        antTrackerTinyappPB.psInitTime = this.psInitTime;
        antTrackerTinyappPB.quicSmart = this.quicSmart;
        antTrackerTinyappPB.supportShortAll = this.supportShortAll;
        antTrackerTinyappPB.forceRPCV2 = this.forceRPCV2;
        antTrackerTinyappPB.bindCellular = this.bindCellular;
        antTrackerTinyappPB.rpcSource = this.rpcSource;
        antTrackerTinyappPB.h2Long = this.h2Long;
        antTrackerTinyappPB.dataEnabled = this.dataEnabled;
        antTrackerTinyappPB.readTime= this.readTime;
        antTrackerTinyappPB.saTime= this.saTime;
        antTrackerTinyappPB.stalledTime= this.stalledTime;
        antTrackerTinyappPB.isNewPro = this.isNewPro;
        antTrackerTinyappPB.aixCost = this.aixCost;
        antTrackerTinyappPB.aixSize = this.aixSize;
        antTrackerTinyappPB.uErrCode = this.uErrCode;

        // All three messages are handed over together. Nothing here is kept or reset afterwards.
        LoggerFactory.getMonitorLogger().reportTrackLog(antTrackerCommonFieldsPB, antTrackerNetworkEventFieldsPB, antTrackerTinyappPB);
    }

}
