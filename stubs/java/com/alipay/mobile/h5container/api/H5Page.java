// Stand-in for the H5 container's (Nebula) H5Page: one started page and its bridge. The page's JS
// calls enter through sendEvent; what the native side sends to the web (sendToWeb) is kept for the
// page to read.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Page {
    private final H5Service service;
    private final List<JSONObject> webMessages = new CopyOnWriteArrayList<>();
    private final H5Bridge bridge = new H5Bridge();

    public H5Page(H5Service service) {
        this.service = service;
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    public void exitPage() {
        service.exitPage(this);
    }

    /** A JS call from this page; the returned context holds the plug-in's results. */
    public H5BridgeContext sendEvent(String action, JSONObject param) {
        H5BridgeContext context = new H5BridgeContext();
        service.dispatch(new H5Event(action, param, this), context);
        return context;
    }

    /** What the native side sent to this page: {"name", "data"} each. */
    public List<JSONObject> getWebMessages() {
        return webMessages;
    }

    public class H5Bridge {
        public void sendToWeb(String name, JSONObject data, H5CallBack callBack) {
            JSONObject message = new JSONObject();
            message.put("name", name);
            message.put("data", data);
            webMessages.add(message);
        }
    }
}
