// Stand-in for the network SDK's EnvUtil: the application Context of the running framework.
package com.alipay.mobile.common.netsdkextdepend.selfutil;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class EnvUtil {
    public static Context getContext() {
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        return agent == null ? null : agent.getApplicationContext();
    }
}
