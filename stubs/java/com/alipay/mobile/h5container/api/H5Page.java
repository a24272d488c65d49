// Stand-in for the H5 container's (Nebula) H5Page: one started page with its start parameters and
// its bridge. The page's JS calls enter through sendEvent; what the native side sends to the web
// (sendToWeb, sendDataWarpToWeb) is kept for the page to read.
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.view.H5WebContentView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Page implements H5CoreNode {
    private final H5Service service;
    private final Bundle params;
    private final Activity activity;
    private final H5WebContentView webContentView;
    private final List<JSONObject> webMessages = new CopyOnWriteArrayList<>();
    private final H5Bridge bridge = new H5Bridge();
    private final H5PageData pageData = new H5PageData();

    public H5Page(H5Service service, Bundle params, Activity activity, H5WebContentView webContentView) {
        this.service = service;
        this.params = params;
        this.activity = activity;
        this.webContentView = webContentView;
    }

    public Bundle getParams() {
        return params;
    }

    public H5PageData getPageData() {
        return pageData;
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    public Activity getActivity() {
        return activity;
    }

    public H5WebContentView getWebContentView() {
        return webContentView;
    }

    public void exitPage() {
        service.exitPage(this);
    }

    /** A JS call (or page event) from this page; the returned context holds the plug-in's results. */
    public H5BridgeContext sendEvent(String action, JSONObject param) {
        H5BridgeContext context = new H5BridgeContext();
        service.dispatch(new H5Event(action, param, this), context);
        return context;
    }

    /** What the native side sent to this page: {"name", "data"} each. */
    public List<JSONObject> getWebMessages() {
        return webMessages;
    }

    public class H5PageData {
        /** A page opened by address alone runs under the app it was started from. */
        public String getAppId() {
            return params.getString("appId", LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp().getAppId());
        }
    }

    public class H5Bridge {
        public void sendToWeb(String name, JSONObject data, H5CallBack callBack) {
            JSONObject message = new JSONObject();
            message.put("name", name);
            message.put("data", data);
            webMessages.add(message);
        }

        /** Like sendToWeb, with the data wrapped as {"data": data}. */
        public void sendDataWarpToWeb(String name, JSONObject data, H5CallBack callBack) {
            JSONObject wrapped = new JSONObject();
            wrapped.put("data", data);
            sendToWeb(name, wrapped, callBack);
        }
    }
}
