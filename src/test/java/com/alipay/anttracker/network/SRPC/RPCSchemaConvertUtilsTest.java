/*
 * Feeds network monitor records through RPCSchemaConvertUtils.innerRpcSchemaReport and checks what
 * reaches the monitor logger by reading Robolectric's ShadowLog. The model helper fixes the sub
 * type, protocol and sample level, so each test changes only the extension map. The report helper
 * runs the conversion and requires exactly one MonitorLogger line with common, network-event and
 * SRPC sections. It then parses that line's key=value pairs into a map. The tests cover a full
 * record, malformed numbers and flags, and a model with no extension map.
 */
package com.alipay.anttracker.network.SRPC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorLoggerModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A network monitor record converted by RPCSchemaConvertUtils reaches the monitor logger. The network
 * SDK's monitor hook calls it; the app does not start that SDK, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RPCSchemaConvertUtilsTest {

    @Test
    public void convertedModelReachesTheMonitorLoggerWithItsValues() {
        Map<String, String> ext = new HashMap<>();
        ext.put("TARGET_HOST", "mgw.example.test");
        ext.put("CID", "42");
        ext.put("REQ_SIZE", "2048");
        // The ms suffix is dropped and times come back as decimals, so "125ms" is expected as
        // 125.0 and "12.5ms" as 12.5.
        ext.put("RPC_ALL_TIME", "125ms");
        ext.put("UTC_TIME", "12.5ms");
        ext.put("API", "campus.user.login");
        // RESULT, PRIO and 0RTT each hold the single letter T here and are expected back as true.
        ext.put("RESULT", "T");
        ext.put("PRIO", "FG");
        ext.put("0RTT", "T");
        ext.put("aixSize", "7");

        Map<String, String> log = report(model(ext));

        assertEquals("network", log.get("bizGroup"));
        assertEquals("SRPC", log.get("bizType"));
        assertEquals("1022", log.get("eventType"));
        assertEquals("10227", log.get("eventId"));
        assertEquals("3", log.get("sampleLevel"));
        assertEquals("RPC", log.get("subType"));
        assertEquals("h2", log.get("protocol"));
        assertEquals("mgw.example.test", log.get("targetHost"));
        assertEquals("42", log.get("cid"));
        assertEquals("2048", log.get("reqSize"));
        assertEquals("125.0", log.get("rpcAllTime"));
        assertEquals("12.5", log.get("utcTime"));
        assertEquals("campus.user.login", log.get("api"));
        assertEquals("true", log.get("result"));
        assertEquals("true", log.get("prio"));
        assertEquals("true", log.get("isZeroRTT"));
        assertEquals("7", log.get("aixSize"));
        assertEquals("false", log.get("ground"));
        // Null means the key is absent from the message, since a key followed by no text would
        // parse as an empty string.
        assertNull(log.get("headLen"));
    }

    @Test
    public void badNumbersBecomeMinusOneAndOnlyExactFlagsCount() {
        Map<String, String> ext = new HashMap<>();
        // 3000000000 is past the int range, so reqSize is expected as -1, while cid keeps that
        // number once its ms suffix is cut.
        ext.put("REQ_SIZE", "3000000000");
        ext.put("CID", "3000000000ms");
        ext.put("RPC_ALL_TIME", "ms");
        // Only the leading digits count: "12ms3" is expected as 12, while "ms" with no digits
        // gives -1.0.
        ext.put("RES_SIZE", "12ms3");
        ext.put("U_CT", "abc");
        ext.put("RPCID", "");
        // Flags need the exact letter: "true" for RESULT and "BG" for GROUND both come out false.
        ext.put("RESULT", "true");
        ext.put("GROUND", "BG");

        Map<String, String> log = report(model(ext));

        assertEquals("-1", log.get("reqSize"));
        assertEquals("3000000000", log.get("cid"));
        assertEquals("-1.0", log.get("rpcAllTime"));
        assertEquals("12", log.get("resSize"));
        assertEquals("-1", log.get("uct"));
        assertEquals("-1", log.get("rpcId"));
        // Keys left out of the map fall back to -1 for numbers such as dct and to an empty string
        // for targetHost, while netAva defaults to true.
        assertEquals("-1", log.get("dct"));
        assertEquals("", log.get("targetHost"));
        assertEquals("false", log.get("result"));
        assertEquals("false", log.get("ground"));
        assertEquals("true", log.get("netAva"));
        // This input leaves three entries under the SchemaConvertUtils tag.
        assertEquals(3, ShadowLog.getLogsForTag("SchemaConvertUtils").size());
    }

    @Test
    public void modelWithoutExtParamsIsDroppedAndLogged() {
        RPCSchemaConvertUtils.innerRpcSchemaReport(model(null));

        // Without an extension map nothing is written for the monitor logger; only one
        // SchemaConvertUtils entry appears.
        assertTrue(ShadowLog.getLogsForTag("MonitorLogger").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("SchemaConvertUtils").size());
    }

    /**
     * Sub type, param3 and logger level surface as subType, protocol and sampleLevel, which is why
     * RPC, h2 and 3 are checked in the first test.
     */
    private static MonitorLoggerModel model(Map<String, String> ext) {
        MonitorLoggerModel model = new MonitorLoggerModel();
        model.setSubType("RPC");
        model.setParam3("h2");
        model.setLoggerLevel(3);
        model.setExtParams(ext);
        return model;
    }

    /** Reports the model and reads the fields of the one track log the monitor logger wrote. */
    private static Map<String, String> report(MonitorLoggerModel model) {
        RPCSchemaConvertUtils.innerRpcSchemaReport(model);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MonitorLogger");
        assertEquals(1, logs.size());
        String msg = logs.get(0).msg;
        assertTrue(msg, msg.matches("trackLog AntTrackerCommonFieldsPB\\{.*} AntTrackerNetworkEventFieldsPB\\{.*} AntTrackerNetworkSRPCPB\\{.*}"));
        Map<String, String> fields = new HashMap<>();
        // Each match is a word key plus its text up to the next comma or brace, and a key repeated
        // across sections keeps its last value because HashMap.put overwrites. For example,
        // "api=x, cid=42}" yields api mapped to x and cid mapped to 42.
        Matcher m = Pattern.compile("(\\w+)=([^,{}]*)").matcher(msg);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }
}
