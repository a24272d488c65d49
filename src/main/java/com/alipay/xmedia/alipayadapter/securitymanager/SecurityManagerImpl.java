/*
 * Adapts the host's account service and a security SDK to the APMSecurityAuth interface. The
 * account methods look up AuthService through the micro-application context on every call. Key
 * lookup and signing fetch the SecurityGuardManager for the application context each time. No
 * state is kept between calls, and the SDK-backed methods return an empty string instead of
 * throwing.
 */
package com.alipay.xmedia.alipayadapter.securitymanager;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.xmedia.alipayadapter.AlipayUtils;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.anonation.XMediaService;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;

@XMediaService
public class SecurityManagerImpl implements APMSecurityAuth {

    @Override
    public String getAuthUid() {
        AuthService authService = (AuthService) AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
        // Returns null when no AuthService is registered or when getUserInfo returns null.
        return (authService != null && authService.getUserInfo() != null) ? authService.getUserInfo().getUserId() : null;
    }

    @Override
    public void rpcAuth() {
        AuthService authService = (AuthService) AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
        // The options are passed to AuthService as a Bundle, so their keys must match what that
        // service reads.
        Bundle option = new Bundle();
        option.putBoolean("directAuth",true);
        option.putString("LoginSource","APMultiMedia");
        authService.rpcAuth(option);
    }

    @Override
    public String getSecurityKey(String key) {
        // There are three outcomes: the stored value, null when the manager or component is
        // absent, or "" when anything throws, so callers must handle both null and empty.
        String res = null;
        try {
            SecurityGuardManager guardManager = SecurityGuardManager.getInstance(AppUtils.getApplicationContext());
            if (guardManager != null) {
                IStaticDataStoreComponent dataStoreComponent = guardManager.getStaticDataStoreComp();
                if (dataStoreComponent != null) {
                    res = dataStoreComponent.getExtraData(key);
                }
            }
        } catch (Throwable e) {
            return "";
        }
        return res;
    }

    @Override
    public  String genSignature(String appKey,String content){
        String ret = "";
        try{
            // The inner catch logs any Exception and returns ret, which stays "" unless
            // signRequest finished. The outer catch handles the other Throwables, such as Errors.
            try{
                final SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppUtils.getApplicationContext());
                final ISecureSignatureComponent signatureComp = securityGuardManager.getSecureSignatureComp();
                HashMap<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("INPUT", content);
                // The content to sign goes into the map under "INPUT", and the SDK receives it in
                // one context together with the appKey and a fixed request type.
                SecurityGuardParamContext spc = new SecurityGuardParamContext();
                spc.appKey = appKey;
                spc.paramMap = paramMap;
                spc.requestType = 16;
                ret = signatureComp.signRequest(spc);
            }catch(Exception e){
                Logger.E("SecurityManager",e, "genSignature exp ");
            }
            return ret;
        }catch(Throwable t){
            Logger.E("SecurityManager",t, "genSignature exp");
            return "";
        }
    }
}
