// Stand-in for the mobile PaaS framework's BroadcastReceiverDescription: registers a BroadcastReceiver
// class for the framework message codes it listens to.
package com.alipay.mobile.framework.msg;

import com.alipay.mobile.framework.MicroDescription;

public class BroadcastReceiverDescription extends MicroDescription<Object> {
    private String[] msgCode;

    public BroadcastReceiverDescription setMsgCode(String[] msgCode) {
        this.msgCode = msgCode;
        return this;
    }

    public String[] getMsgCode() {
        return msgCode;
    }
}
