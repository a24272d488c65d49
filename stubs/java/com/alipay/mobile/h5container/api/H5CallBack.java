// Stand-in for the H5 container's (Nebula) H5CallBack: the web side's answer to a message sent to it.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CallBack {
    void onCallBack(JSONObject result);
}
