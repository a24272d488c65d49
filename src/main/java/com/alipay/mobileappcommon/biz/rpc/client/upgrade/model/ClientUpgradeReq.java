package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

import java.util.Map;

/**
 * Request of the upgrade check: who the client is and which version it runs.
 */
public class ClientUpgradeReq {
    public String clientId;
    public String osVersion;
    public String productId;
    public String productVersion;
    public String apkMd5;
    public String did;
    public String channel;
    public String userId;
    public String clientPostion;
    public String mobileBrand;
    public String mobileModel;
    public String osType;
    public String netType;
    public Map<String, String> extInfos;
}
