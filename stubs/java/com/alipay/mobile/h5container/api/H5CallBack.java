// Stand-in for the H5 container's H5CallBack: the page's answer to an event sent with sendToWeb.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CallBack {

    void onCallBack(JSONObject result);
}
