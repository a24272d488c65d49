// Stand-in for the app's mobile gateway server (which can't be had): an HTTP server on loopback that
// answers the RPC calls RpcService sends to /mgw (operation named by the Operation-Type header,
// arguments a JSON array) through the operations its modules register, and serves files under
// /files/ from a directory the caller sets, else the placeholder pictures it ships (gateway/files/).
// Its page data comes from gateway/data.json, where "{base}" stands for this server's own address.
package stubs.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Modules found by ServiceLoader register their operations into one map while the constructor
 * runs, so every operation exists before start opens the port. handleRpc looks each call up by its
 * Operation-Type header, and any exception an operation throws becomes a 500 whose body is the
 * exception's text.
 */
public class GatewayServer {
    public static final String RPC_PATH = "/mgw";
    public static final String FILES_PATH = "/files/";
    /** The system property RpcService reads the gateway address from. */
    public static final String GATEWAY_PROPERTY = "ebschool.gateway";
    public static final int DEFAULT_PORT = 18090;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    private final Map<Class<?>, OperationModule> modules = new LinkedHashMap<>();
    private final JSONObject data;
    private volatile File filesDir;

    private GatewayServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext(RPC_PATH, this::handleRpc);
        http.createContext(FILES_PATH, this::handleFile);
        // getBaseUrl already works here because HttpServer.create binds the socket, so with port 0
        // the chosen port is known before start runs.
        data = JSON.parseObject(read(GatewayServer.class.getResourceAsStream("/gateway/data.json"))
                .replace("{base}", getBaseUrl()));
        for (OperationModule m : ServiceLoader.load(OperationModule.class, GatewayServer.class.getClassLoader())) {
            modules.put(m.getClass(), m);
            m.install(this);
        }
    }

    /** Starts a server on the loopback port (0: a free one). */
    public static GatewayServer start(int port) throws IOException {
        GatewayServer server = new GatewayServer(port);
        server.http.start();
        return server;
    }

    /** Points RpcService (system property ebschool.gateway) at this server. */
    public GatewayServer useAsGateway() {
        System.setProperty(GATEWAY_PROPERTY, getGatewayUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getGatewayUrl() {
        return getBaseUrl() + RPC_PATH;
    }

    public void setFilesDir(File dir) {
        filesDir = dir;
    }

    public File getFilesDir() {
        return filesDir;
    }

    public void register(String operationType, Operation operation) {
        operations.put(operationType, operation);
    }

    @SuppressWarnings("unchecked")
    public <T extends OperationModule> T module(Class<T> type) {
        return (T) modules.get(type);
    }

    /** The shipped data file (gateway/data.json). */
    public JSONObject data() {
        return data;
    }

    public static JSONObject ok(Object payload) {
        return result(200, "success", payload);
    }

    public static JSONObject result(int code, String message, Object payload) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        r.put("data", payload);
        return r;
    }

    private void handleRpc(HttpExchange ex) throws IOException {
        try {
            String opType = ex.getRequestHeaders().getFirst("Operation-Type");
            Operation op = opType == null ? null : operations.get(opType);
            if (op == null) {
                send(ex, 404, ("unknown operation " + opType).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            JSONArray args = JSON.parseArray(read(ex.getRequestBody()));
            Object answer = op.call(args == null ? new JSONArray() : args, ex.getRequestHeaders());
            send(ex, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private void handleFile(HttpExchange ex) throws IOException {
        File dir = filesDir;
        String name = ex.getRequestURI().getPath().substring(FILES_PATH.length());
        File file = dir == null ? null : new File(dir, name);
        InputStream shipped = GatewayServer.class.getResourceAsStream("/gateway/files/" + name);
        if (name.contains("..") || (file == null || !file.isFile()) && shipped == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        // A file in filesDir takes precedence over a shipped one of the same name.
        send(ex, 200, file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : shipped.readAllBytes(), "application/octet-stream");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, which an empty 404 needs.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream src = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = src.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Runs the gateway on the given port (default 18090), serving files from the optional directory. */
    public static void main(String[] args) throws IOException {
        GatewayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        if (args.length > 1) {
            server.setFilesDir(new File(args[1]));
        }
        System.out.println("gateway at " + server.getGatewayUrl());
    }
}
