/*
 * An RPC interface: RpcService.getRpcProxy turns versionUpdateCheck into a gateway call named by
 * its OperationType, as CheckNewVersionBiz does.
 */
package com.alipay.mobileappcommon.biz.rpc.client.upgrade;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * Gateway RPC of the client upgrade check.
 */
public interface ClientUpgradeFacade {
    @OperationType("mobileappcommon.client.upgrade.versionUpdateCheck")
    ClientUpgradeRes versionUpdateCheck(ClientUpgradeReq req);
}
