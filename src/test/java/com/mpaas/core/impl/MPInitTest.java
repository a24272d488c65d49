/*
 * Starts a GatewayServer on a free port as the RPC gateway. It then checks that a second
 * MPInit.init is ignored. It also checks that NatureClient, rebuilt after the framework is up,
 * sends its page request through the framework's RpcService to that server.
 */
package com.mpaas.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.lordavan.efamily.launcher.api.client.NatureClient;
import com.mpaas.core.MPInitParam;
import com.weldano.ebschool.client.Nature;
import com.weldano.ebschool.entity.req.PageReq;
import com.weldano.ebschool.response.HomeRsp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class MPInitTest {
    private GatewayServer gateway;

    @After
    public void stopGateway() {
        // Stops the server the test started so its port is freed.
        gateway.stop();
    }

    @Test
    public void bootsOnceAndNatureClientCallsTheGatewayThroughTheRpcService() throws Exception {
        gateway = GatewayServer.start(0).useAsGateway();
        // MyApp booted the framework when the app started.
        assertTrue(MPInit.getInstance().hasInit());
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        AtomicInteger onInit = new AtomicInteger();

        // Calls init again with a callback; since the framework is already up, the callback must
        // not run and the agent must remain the same instance.
        MPInit.getInstance().init(RuntimeEnvironment.getApplication(), MPInitParam.obtain().setCallback(onInit::incrementAndGet));

        assertEquals(0, onInit.get());
        assertSame(agent, LauncherApplicationAgent.getInstance());
        // Clears NatureClient's cached SINGLETON by reflection so that getInstance builds a new
        // client while the framework is running.
        Field singleton = NatureClient.class.getDeclaredField("SINGLETON");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Nature nature = NatureClient.INSTANCE.getInstance();
        Field rpc = NatureClient.class.getDeclaredField("rpcService");
        rpc.setAccessible(true);
        assertSame(agent.getMicroApplicationContext().findServiceByInterface(RpcService.class.getName()), rpc.get(null));
        PageReq home = new PageReq();
        home.modularType = "0";
        HomeRsp page = nature.getPageData(home);
        assertEquals(200, page.code);
        // The page holds as many entries as the gateway data's pages array for the same modular
        // type, 0.
        assertEquals(gateway.data().getJSONObject("pages").getJSONArray("0").size(), page.data.size());
    }
}
