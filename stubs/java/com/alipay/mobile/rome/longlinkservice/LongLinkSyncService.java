// Stand-in for the mobile PaaS framework's LongLinkSyncService: keeps the registered sync bizs and their
// callbacks; a message arriving on the long link (onMessageArrived) goes to its biz's callback only if
// that biz is registered; received messages are acknowledged through reportMsgReceived.
package com.alipay.mobile.rome.longlinkservice;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LongLinkSyncService extends ExternalService {
    private final Set<String> mBizs = ConcurrentHashMap.newKeySet();
    private final Map<String, ISyncCallback> mCallbacks = new ConcurrentHashMap<String, ISyncCallback>();
    private final Set<String> mReceived = ConcurrentHashMap.newKeySet();

    public void registerBiz(String biz) {
        mBizs.add(biz);
    }

    public void registerBizCallback(String biz, ISyncCallback callback) {
        mCallbacks.put(biz, callback);
    }

    public void reportMsgReceived(String userId, String biz, String id) {
        mReceived.add(biz + "/" + id);
    }

    /**
     * A message from the long link. Returns whether a registered biz took it.
     */
    public boolean onMessageArrived(SyncMessage message) {
        ISyncCallback callback = mCallbacks.get(message.biz);
        if (!mBizs.contains(message.biz) || callback == null || mReceived.contains(message.biz + "/" + message.id)) {
            return false;
        }
        callback.onReceiveMessage(message);
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
    }

    @Override
    protected void onDestroy(Bundle bundle) {
    }
}
