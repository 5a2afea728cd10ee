// The API stand-in (core): an HTTPS server on 127.0.0.1:443 that answers every host the app names
// (the JVM's hosts file maps them to 127.0.0.1). It routes by path, answers JSON computed from
// stubs/api/data.json plus what was posted, and serves placeholder images and media.
package apistub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiStub {

    /** A JSON endpoint: returns the whole answer (envelope included, see {@link Json}). */
    public interface Route {
        JsonObject answer(Req req) throws Exception;
    }

    /** An endpoint that writes its own answer (media files). */
    public interface Raw {
        void handle(HttpExchange ex, Req req) throws IOException;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Raw> PREFIXES = new LinkedHashMap<>();
    private static final Map<String, Object[]> FAULTS = new LinkedHashMap<>();
    private static Store store;
    private static HttpsServer server;

    private ApiStub() {
    }

    /** Every area registers its paths here; add a line for a new area file. */
    private static void areas() {
        Media.register();
        Splash.register();
        Auth.register();
        Home.register();
        Detail.register();
        Search.register();
        Lists.register();
        People.register();
        Live.register();
        Account.register();
    }

    /** Answers {@code path} (exact, any host, any method) with a JSON route. */
    public static void json(String path, Route route) {
        if (ROUTES.put(path, route) != null) throw new IllegalStateException("route twice: " + path);
    }

    /** Answers every path that starts with {@code prefix} (when no exact route matches). */
    public static void prefix(String prefix, Raw raw) {
        if (PREFIXES.put(prefix, raw) != null) throw new IllegalStateException("prefix twice: " + prefix);
    }

    /**
     * Only a test calls this: the next request to {@code path} is answered with {@code code} and
     * {@code body} instead of its route (a failed or broken reply of the real server).
     */
    public static synchronized void fault(String path, int code, String body) {
        FAULTS.put(path, new Object[] {code, body});
    }

    /** The in-memory data (loaded on first use from stubs/api/data.json). */
    public static synchronized Store store() {
        if (store == null) store = new Store(Paths.get("stubs/api/data.json"));
        return store;
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        store();
        if (ROUTES.isEmpty()) areas();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/https/server.p12")) {
                ks.load(in, "changeit".toCharArray());
            }
            // SunJSSE by name: inside Robolectric, Conscrypt is the first provider (build-recipe pitfall 12).
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, "changeit".toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", ApiStub::dispatch);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server:
            // started from a daemon thread, the server never keeps the JVM alive by itself.
            Thread starter = new Thread(s::start, "api-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    /** Starts the server and keeps the JVM running (run from the project root). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[api] listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            Req req = Req.read(ex);
            Object[] fault;
            synchronized (ApiStub.class) {
                fault = FAULTS.remove(req.path);
            }
            if (fault != null) {
                send(ex, (Integer) fault[0], "application/json; charset=utf-8", ((String) fault[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = ROUTES.get(req.path);
            if (route != null) {
                JsonObject answer;
                synchronized (store) {
                    answer = route.answer(req);
                }
                send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Map.Entry<String, Raw> e : PREFIXES.entrySet()) {
                if (req.path.startsWith(e.getKey())) {
                    e.getValue().handle(ex, req);
                    return;
                }
            }
            System.out.println("[api] 404 " + req.method + " " + req.host + req.path);
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    /** Writes a whole body with Content-Length. */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
