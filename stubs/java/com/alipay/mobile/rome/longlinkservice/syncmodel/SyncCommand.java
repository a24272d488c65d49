// Stand-in for the mobile PaaS framework's SyncCommand: a command pushed on a sync biz channel.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncCommand {
    public String biz;
    public String command;
}
