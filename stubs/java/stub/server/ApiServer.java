// Stand-in of the app's API server: loopback HTTP server, router and reply envelope.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the app's endpoints under /api/ on 127.0.0.1. Every reply is the envelope
 * {"code":1,"msg":..,"data":..}; a refused request answers code 0 with the reason as msg.
 */
public class ApiServer {
    /** A handler computes the reply's data from the request and the store. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to refuse the request with a message the app shows. */
    public static class Refused extends RuntimeException {
        public final int code;

        public Refused(String msg) {
            this(0, msg);
        }

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply that is not the JSON envelope (files, pages). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    final Store store;
    private HttpServer http;
    private java.util.concurrent.ExecutorService pool;

    private ApiServer() {
        store = new Store(this);
        CommonApi.register(this);
        AccountApi.register(this);
        AddressApi.register(this);
        OrderApi.register(this);
        PayApi.register(this);
        ShopApi.register(this);
        HomeApi.register(this);
        MineApi.register(this);
    }

    /** Registers a handler for method ("GET", "POST" or "*") and a path relative to /api/. */
    void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(4, task -> {
            Thread th = new Thread(task, "stub-api-server");
            th.setDaemon(true);
            return th;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8980;
        ApiServer s = start(port);
        System.out.println(s.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            path = path.substring(5);
            String method = ex.getRequestMethod().toUpperCase();
            Handler h = routes.get(method + " " + path);
            if (h == null) h = routes.get("* " + path);
            if (h == null && path.startsWith("files/")) h = routes.get("* files/");
            if (h == null) {
                send(ex, 404, "application/json", envelope(0, "no such endpoint: " + method + " " + path, null));
                return;
            }
            Req r = new Req(ex, path, this);
            out = h.handle(r);
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, 200, raw.type, raw.bytes);
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", envelope(1, r.msg, out));
        } catch (Refused e) {
            send(ex, 200, "application/json; charset=utf-8", envelope(e.code, e.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope(0, "server error: " + e, null));
        }
    }

    private static byte[] envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
