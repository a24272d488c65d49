/*
 * Runs the upgrade check synchronously. It fetches the RpcService from the launcher's
 * micro-application context. It calls versionUpdateCheck through an RPC proxy, with a request
 * built by UpdateUtils. It then rewrites the download hosts of the answer before returning it.
 */
package com.alipay.mobile.upgrade.service;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.ClientUpgradeFacade;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.MdsHostMapUtil;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * One upgrade check RPC for this client.
 */
public class CheckNewVersionBiz {

    public ClientUpgradeRes checkNewVersion() throws RpcException {
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        RpcService rpcService = (RpcService) context.findServiceByInterface(RpcService.class.getName());
        // An RpcException from the gateway is not caught here, so it reaches the caller.
        ClientUpgradeRes res = rpcService.getRpcProxy(ClientUpgradeFacade.class).versionUpdateCheck(UpdateUtils.buildClientUpgradeReq());
        // Mapping runs before return, so callers get the rewritten URLs; it changes nothing for a
        // null answer or when no "http" host is configured.
        MdsHostMapUtil.mapMdsHost(context.getApplicationContext(), res);
        return res;
    }
}
