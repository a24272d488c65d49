// Stand-in for the H5 container's H5Bridge: pushes an event from native code to a page.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {

    void sendToWeb(String action, JSONObject param, H5CallBack callback);
}
