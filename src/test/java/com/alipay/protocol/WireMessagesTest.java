/*
 * Round-trips generated protobuf messages. Each test fills fields, encodes them with toByteArray,
 * parses the bytes back with a Wire instance and compares the results with equals and hashCode.
 * The token request goes through the relocated Wire under com.mpaas.thirdparty instead of
 * com.squareup.wire. The SRPC test fills every ProtoField-annotated field by reflection.
 */
package com.alipay.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerNetworkEventFieldsPB;
import com.alipay.anttracker.network.SRPC.AntTrackerNetworkSRPCPB;
import com.alipay.mobileapp.biz.rpc.unifysso.pbmodel.KeyValueEntryPB;
import com.alipay.mobileapp.biz.rpc.unifysso.pbmodel.VerifyTaobaoSsoTokenReqPb;
import com.squareup.wire.ProtoField;
import com.squareup.wire.Wire;

import java.lang.reflect.Field;
import java.util.Arrays;

import okio.ByteString;
import org.junit.Test;

/** Each message encodes and decodes back to the same fields. */
public class WireMessagesTest {

    @Test
    public void envelopeRoundTripKeepsEnumBytesAndRepeatedFrames() throws Exception {
        Envelope envelope = new Envelope();
        envelope.type = SerializeType.STREAM;
        envelope.data = ByteString.encodeUtf8("payload");
        // The frame with empty data checks that a zero-length bytes field comes back equal rather
        // than being lost.
        envelope.items = Arrays.asList(frame("a", "1"), frame("b", ""), frame("c", "3"));

        Envelope back = new Wire().parseFrom(envelope.toByteArray(), Envelope.class);

        assertEquals(SerializeType.STREAM, back.type);
        assertEquals(envelope.items, back.items);
        assertEquals(envelope, back);
        assertEquals(envelope.hashCode(), back.hashCode());
    }

    @Test
    public void verifyTaobaoSsoTokenRoundTripThroughTheShadedWire() throws Exception {
        VerifyTaobaoSsoTokenReqPb req = new VerifyTaobaoSsoTokenReqPb();
        req.taobaoSSoToken = "token";
        // A non-ASCII nick exercises UTF-8 string encoding.
        req.taobaoNick = "昵称";
        req.imei = "imei";
        req.imsi = "imsi";
        req.sdkVersion = "1.0";
        req.productId = "pid";
        req.productVersion = "2.0";
        req.tokenSign = "sign";
        req.deviceId = "dev";
        // A millisecond timestamp above the int range exercises 64-bit encoding.
        req.timeStamp = 1765962000123L;
        req.externParam = Arrays.asList(entry("k1", "v1"), entry("k2", "v2"));

        VerifyTaobaoSsoTokenReqPb back = new com.mpaas.thirdparty.squareup.wire.Wire()
                .parseFrom(req.toByteArray(), VerifyTaobaoSsoTokenReqPb.class);

        assertEquals(req, back);
        // The copy constructor must give a message equal to the one it copies.
        assertEquals(new VerifyTaobaoSsoTokenReqPb(back), back);
        try {
            // A decoded repeated field is expected to be an unmodifiable list, so add throws
            // UnsupportedOperationException; fail runs only if it does not.
            back.externParam.add(entry("k3", "v3"));
            fail("a decoded repeated field is immutable");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void srpcRoundTripKeepsAll76Fields() throws Exception {
        AntTrackerNetworkSRPCPB pb = new AntTrackerNetworkSRPCPB();
        // getFields returns only public fields, and any field without ProtoField is skipped.
        for (Field f : AntTrackerNetworkSRPCPB.class.getFields()) {
            ProtoField p = f.getAnnotation(ProtoField.class);
            if (p == null) continue;
            int tag = p.tag();
            // Every value derives from the field's tag, so fields differ and a field written under
            // the wrong tag breaks equality. For tag 75 the values are -75 as INT32, 3000000075 as
            // INT64 and 75.25 as DOUBLE, and any other type gets false because 75 is odd. The
            // negative INT32 values and the INT64 values above the int range stretch varint
            // encoding.
            switch (p.type()) {
                case STRING: f.set(pb, "v" + tag); break;
                case INT32: f.set(pb, -tag); break;
                case INT64: f.set(pb, 3_000_000_000L + tag); break;
                case DOUBLE: f.set(pb, tag + 0.25); break;
                default: f.set(pb, tag % 2 == 0); break;
            }
        }

        AntTrackerNetworkSRPCPB back = new Wire().parseFrom(pb.toByteArray(), AntTrackerNetworkSRPCPB.class);

        assertEquals(pb, back);
        assertEquals(pb.hashCode(), back.hashCode());
        // aixSize has tag 75, so its INT32 value is -75.
        assertEquals(Integer.valueOf(-75), back.aixSize);
        assertEquals(pb, new AntTrackerNetworkSRPCPB(back));
        // Parsing zero bytes leaves absent fields null, so protocol gets no default.
        assertNull(new Wire().parseFrom(new byte[0], AntTrackerNetworkSRPCPB.class).protocol);
    }

    @Test
    public void trackerCommonAndEventFieldsRoundTrip() throws Exception {
        AntTrackerCommonFieldsPB common = new AntTrackerCommonFieldsPB();
        common.bizGroup = "network";
        common.eventId = "10227";
        common.sampleLevel = 2;
        AntTrackerNetworkEventFieldsPB event = new AntTrackerNetworkEventFieldsPB();
        event.subType = "RPC";

        assertEquals(common, new Wire().parseFrom(common.toByteArray(), AntTrackerCommonFieldsPB.class));
        assertEquals(event, new Wire().parseFrom(event.toByteArray(), AntTrackerNetworkEventFieldsPB.class));
    }

    private static Frame frame(String name, String data) {
        Frame frame = new Frame();
        frame.name = name;
        frame.data = ByteString.encodeUtf8(data);
        return frame;
    }

    private static KeyValueEntryPB entry(String key, String value) {
        KeyValueEntryPB entry = new KeyValueEntryPB();
        entry.key = key;
        entry.value = value;
        return entry;
    }
}
