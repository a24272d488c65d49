// Gateway stand-in: the page-layout operations (each tab's sections and popup ad, from the shipped
// data file) and the click log, which it records.
package stubs.gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageOperations implements OperationModule {
    public static final String PREFIX = "com.weldano.ebcampus.";
    private final List<JSONObject> clickLogs = new CopyOnWriteArrayList<>();

    @Override
    public void install(GatewayServer server) {
        server.register(PREFIX + "pageLayout.assemblyList", (args, headers) -> {
            String type = args.getJSONObject(0).getString("modularType");
            Object page = server.data().getJSONObject("pages").get(type);
            return page == null ? GatewayServer.result(400, "unknown modularType " + type, null) : GatewayServer.ok(page);
        });
        server.register(PREFIX + "pageLayout.getPopupAd", (args, headers) -> {
            String type = args.getJSONObject(0).getString("modularType");
            return GatewayServer.ok(server.data().getJSONObject("popupAds").get(type));
        });
        server.register(PREFIX + "user.addClickLog", (args, headers) -> {
            JSONObject log = args.getJSONObject(0).getJSONObject("_requestBody");
            log.put("receivedAt", System.currentTimeMillis());
            clickLogs.add(log);
            return GatewayServer.ok(null);
        });
    }

    /** The click logs received so far, oldest first. */
    public List<JSONObject> clickLogs() {
        return new ArrayList<>(clickLogs);
    }
}
