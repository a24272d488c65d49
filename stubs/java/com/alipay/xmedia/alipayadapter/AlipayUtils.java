// Stand-in for the multimedia SDK's AlipayUtils: the framework's MicroApplicationContext.
package com.alipay.xmedia.alipayadapter;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public class AlipayUtils {
    public static MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
