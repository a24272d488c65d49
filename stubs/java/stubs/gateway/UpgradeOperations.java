// Gateway stand-in: the client upgrade check. It holds the release on offer (version, lowest version
// still allowed without a forced upgrade, package file under /files/, its MD5 and the release notes)
// and answers each client from its version: 201 up to date, 202 optional upgrade, 203 forced upgrade.
package stubs.gateway;

import com.alibaba.fastjson.JSONObject;

public class UpgradeOperations implements OperationModule {
    public static final String VERSION_UPDATE_CHECK = "mobileappcommon.client.upgrade.versionUpdateCheck";
    private GatewayServer server;
    private volatile JSONObject release;

    @Override
    public void install(GatewayServer server) {
        this.server = server;
        server.register(VERSION_UPDATE_CHECK, (args, headers) -> check(args.getJSONObject(0)));
    }

    /** Offers a release; clients below minVersion (null: none) must upgrade. */
    public void release(String version, String minVersion, String fileName, String md5, String memo) {
        JSONObject r = new JSONObject();
        r.put("version", version);
        r.put("minVersion", minVersion);
        r.put("fileName", fileName);
        r.put("md5", md5);
        r.put("memo", memo);
        release = r;
    }

    private JSONObject check(JSONObject req) {
        JSONObject r = release;
        String clientVersion = req.getString("productVersion");
        JSONObject res = new JSONObject();
        if (r == null || compare(clientVersion, r.getString("version")) >= 0) {
            res.put("resultStatus", 201);
            return res;
        }
        String min = r.getString("minVersion");
        res.put("resultStatus", min != null && compare(clientVersion, min) < 0 ? 203 : 202);
        res.put("newestVersion", r.getString("version"));
        res.put("upgradeVersion", r.getString("version"));
        res.put("downloadURL", server.getBaseUrl() + GatewayServer.FILES_PATH + r.getString("fileName"));
        res.put("fullMd5", r.getString("md5"));
        res.put("guideMemo", r.getString("memo"));
        res.put("memo", r.getString("memo"));
        res.put("netType", "ALL");
        return res;
    }

    /** Dotted versions compared part by part as numbers; a missing version is the lowest. */
    private static int compare(String a, String b) {
        if (a == null) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
