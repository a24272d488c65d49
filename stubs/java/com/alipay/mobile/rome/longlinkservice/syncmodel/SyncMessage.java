// Stand-in for the mobile PaaS framework's SyncMessage: one message pushed on a sync biz channel.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncMessage {
    public String userId;
    public String biz;
    public String id;
    public String msgData;

    @Override
    public String toString() {
        return "SyncMessage{userId=" + userId + ", biz=" + biz + ", id=" + id + ", msgData=" + msgData + "}";
    }
}
