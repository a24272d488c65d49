// Gateway stand-in: one operation the mobile gateway answers (replaces the app's server-side API).
package stubs.gateway;

import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.Headers;

public interface Operation {
    /** args: the RPC method's arguments as sent; the result is written back as JSON. */
    Object call(JSONArray args, Headers headers) throws Exception;
}
