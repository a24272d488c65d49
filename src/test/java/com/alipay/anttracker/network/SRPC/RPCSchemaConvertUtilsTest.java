package com.alipay.anttracker.network.SRPC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerNetworkEventFieldsPB;
import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorLoggerModel;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A network monitor record converted by RPCSchemaConvertUtils reaches the monitor logger. */
@RunWith(RobolectricTestRunner.class)
public class RPCSchemaConvertUtilsTest {

    @Test
    public void convertedModelReachesTheMonitorLoggerWithItsValues() throws Exception {
        Map<String, String> ext = new HashMap<>();
        ext.put("TARGET_HOST", "mgw.example.test");
        ext.put("CID", "42");
        ext.put("REQ_SIZE", "2048");
        ext.put("RPC_ALL_TIME", "125ms");
        ext.put("UTC_TIME", "12.5ms");
        ext.put("API", "alipay.client.test");
        ext.put("RESULT", "T");
        ext.put("PRIO", "FG");
        ext.put("0RTT", "T");
        ext.put("aixSize", "7");

        List<Message> log = report(model(ext));

        AntTrackerCommonFieldsPB common = (AntTrackerCommonFieldsPB) log.get(0);
        assertEquals("network", common.bizGroup);
        assertEquals("SRPC", common.bizType);
        assertEquals("1022", common.eventType);
        assertEquals("10227", common.eventId);
        assertEquals(Integer.valueOf(3), common.sampleLevel);
        assertEquals("RPC", ((AntTrackerNetworkEventFieldsPB) log.get(1)).subType);
        AntTrackerNetworkSRPCPB pb = (AntTrackerNetworkSRPCPB) log.get(2);
        assertEquals("h2", pb.protocol);
        assertEquals("mgw.example.test", pb.targetHost);
        assertEquals(Long.valueOf(42), pb.cid);
        assertEquals(Integer.valueOf(2048), pb.reqSize);
        assertEquals(125.0, pb.rpcAllTime, 0);
        assertEquals(12.5, pb.utcTime, 0);
        assertEquals("alipay.client.test", pb.api);
        assertTrue(pb.result);
        assertTrue(pb.prio);
        assertTrue(pb.isZeroRTT);
        assertEquals(Integer.valueOf(7), pb.aixSize);
        assertFalse(pb.ground);
        assertNull(pb.headLen);
    }

    @Test
    public void badNumbersBecomeMinusOneAndOnlyExactFlagsCount() throws Exception {
        Map<String, String> ext = new HashMap<>();
        ext.put("REQ_SIZE", "3000000000");
        ext.put("CID", "3000000000ms");
        ext.put("RPC_ALL_TIME", "ms");
        ext.put("RES_SIZE", "12ms3");
        ext.put("U_CT", "abc");
        ext.put("RPCID", "");
        ext.put("RESULT", "true");
        ext.put("GROUND", "BG");

        AntTrackerNetworkSRPCPB pb = (AntTrackerNetworkSRPCPB) report(model(ext)).get(2);

        assertEquals(Integer.valueOf(-1), pb.reqSize);
        assertEquals(Long.valueOf(3000000000L), pb.cid);
        assertEquals(-1.0, pb.rpcAllTime, 0);
        assertEquals(Integer.valueOf(12), pb.resSize);
        assertEquals(Integer.valueOf(-1), pb.uct);
        assertEquals(Long.valueOf(-1), pb.rpcId);
        assertEquals(Integer.valueOf(-1), pb.dct);
        assertEquals("", pb.targetHost);
        assertFalse(pb.result);
        assertFalse(pb.ground);
        assertTrue(pb.netAva);
        assertEquals(3, ShadowLog.getLogsForTag("SchemaConvertUtils").size());
    }

    @Test
    public void modelWithoutExtParamsIsDroppedAndLogged() {
        RPCSchemaConvertUtils.innerRpcSchemaReport(model(null));

        assertTrue(ShadowLog.getLogsForTag("MonitorLogger").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("SchemaConvertUtils").size());
    }

    private static MonitorLoggerModel model(Map<String, String> ext) {
        MonitorLoggerModel model = new MonitorLoggerModel();
        model.setSubType("RPC");
        model.setParam3("h2");
        model.setLoggerLevel(3);
        model.setExtParams(ext);
        return model;
    }

    /** Reports the model and decodes the one track log the monitor logger wrote. */
    private static List<Message> report(MonitorLoggerModel model) throws Exception {
        RPCSchemaConvertUtils.innerRpcSchemaReport(model);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MonitorLogger");
        assertEquals(1, logs.size());
        String[] parts = logs.get(0).msg.split(",");
        Wire wire = new Wire();
        return Arrays.asList(
                wire.parseFrom(Base64.decode(parts[0], Base64.DEFAULT), AntTrackerCommonFieldsPB.class),
                wire.parseFrom(Base64.decode(parts[1], Base64.DEFAULT), AntTrackerNetworkEventFieldsPB.class),
                wire.parseFrom(Base64.decode(parts[2], Base64.DEFAULT), AntTrackerNetworkSRPCPB.class));
    }
}
