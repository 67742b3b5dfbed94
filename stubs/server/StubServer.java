// Stand-in for the app's web API server (rest.GarnoRixWebApiInterface): an in-memory HTTP server on 127.0.0.1.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the paths of the app's Retrofit interfaces from an in-memory {@link Store} seeded from a
 * JSON file. Sign-in ("token") checks a seeded user's password and hands out a bearer token that
 * every call declaring an Authorization header must send; other calls get 401.
 */
public class StubServer {

    /** A signed-in user: who, and in which organization. */
    public static class Session {
        public final int userId;
        public final int organizationId;

        Session(int userId, int organizationId) {
            this.userId = userId;
            this.organizationId = organizationId;
        }
    }

    /** One parsed request. params holds query, form and JSON-object body members together. */
    public static class Req {
        public String method;
        public String path;
        public JsonObject params = new JsonObject();
        public JsonElement body;
        public Map<String, byte[]> files = new LinkedHashMap<>();
        public Session session;
        public String token;
    }

    /** A reply: status and a JSON (or plain text) body. */
    public static class Reply {
        public final int status;
        public final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Api> apis = new LinkedHashMap<>();

    private StubServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts with the seed named by system property stub.seed, else stubs/server/seed.json. */
    public static StubServer start() throws IOException {
        return start(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public static StubServer start(Path seedFile) throws IOException {
        StubServer s = new StubServer(Store.load(seedFile));
        s.mount("", "rest.GarnoRixWebApiInterface");
        // the library's API under its own base path, which ends in "webapi/" as the library expects
        s.mount("esp/webapi/", "com.valrelia.apis.ESP_LIB_APIs");
        s.http.start();
        return s;
    }

    /** Serves the Retrofit interface of that name (if it is on the class path) under basePath. */
    public void mount(String basePath, String interfaceName) {
        Class<?> type;
        try {
            type = Class.forName(interfaceName);
        } catch (ClassNotFoundException | LinkageError e) {
            return;
        }
        apis.put(basePath, new Api(this, type));
    }

    /** e.g. "http://127.0.0.1:PORT/"; the app's service domain. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Base URL of the library's API (com.valrelia.apis.ESP_LIB_APIs). */
    public String espBaseUrl() {
        return baseUrl() + "esp/webapi/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Opens a session and returns its token. */
    String signIn(int userId, int organizationId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId, organizationId));
        return token;
    }

    /** Keeps an uploaded file and returns the absolute URL it is served at. */
    String keepFile(String name, byte[] data) {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "/"
                + (name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(key, data);
        return baseUrl() + "files/" + key;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("Message", String.valueOf(e));
            reply = new Reply(500, err);
        }
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        if (reply.body instanceof byte[]) {
            out = (byte[]) reply.body;
            contentType = "application/octet-stream";
        } else if (reply.body instanceof String) {
            out = ((String) reply.body).getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain; charset=utf-8";
        } else {
            out = (reply.body == null ? "" : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        path = path.startsWith("/") ? path.substring(1) : path;
        req.path = URLDecoder.decode(path, StandardCharsets.UTF_8);
        if (req.path.startsWith("files/")) {
            byte[] data = files.get(req.path.substring(6));
            return data == null ? new Reply(404, null) : new Reply(200, data);
        }
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/")) {
            Multipart.parse(body, type, req);
        } else if (body.length > 0) {
            try {
                req.body = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                req.body = new JsonPrimitive(new String(body, StandardCharsets.UTF_8));
            }
            if (req.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : req.body.getAsJsonObject().entrySet()) {
                    req.params.add(e.getKey(), e.getValue());
                }
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            req.token = auth.replaceFirst("(?i)^bearer\\s+", "").trim();
            req.session = session(req.token);
        }
        String lower = req.path.toLowerCase();
        // the longest matching base path wins ("esp/webapi/" before "")
        String best = null;
        for (String base : apis.keySet()) {
            if (lower.startsWith(base) && (best == null || base.length() > best.length())) {
                best = base;
            }
        }
        if (best == null) {
            return new Reply(404, null);
        }
        req.path = req.path.substring(best.length());
        return apis.get(best).serve(req);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    /** Adds a=b pairs; a name given several times becomes an array. */
    static void parseForm(String text, JsonObject into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            put(into, k, new JsonPrimitive(v));
        }
    }

    static void put(JsonObject into, String k, JsonElement v) {
        JsonElement old = into.get(k);
        if (old == null) {
            into.add(k, v);
        } else if (old.isJsonArray()) {
            old.getAsJsonArray().add(v);
        } else {
            JsonArray a = new JsonArray();
            a.add(old);
            a.add(v);
            into.add(k, a);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = args.length > 0 ? start(Paths.get(args[0])) : start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
