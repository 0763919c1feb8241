// Part of the backend replacement (stubs/server): the HTTP server and its routing.
package com.selriza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (which can't be had): a small HTTP server on 127.0.0.1 with its
 * state in memory, seeded from one JSON file. It answers every endpoint the app calls at the
 * root of its own URL, so Constant.HOSTSERVER, HOSTSERVER_AD (url()) and HOSTSERVER_TBATB
 * (url() + "/") can all point at it.
 *
 * <pre>
 * MockServer server = MockServer.start(0, Paths.get("stubs/server/seed.json"));
 * String base = server.url();   // http://127.0.0.1:&lt;port&gt;
 * ...
 * server.stop();
 * </pre>
 *
 * Envelope: {success, code (1 ok, 0 failure), msg, data}, except where the app reads a special code.
 * The placeholder "{base}" in the seed and in stored URLs is replaced by url() in every answer.
 */
public class MockServer {
    /** Seed used by main() and start(int) when no path is given (relative to the project root). */
    public static final Path DEFAULT_SEED = Paths.get("stubs/server/seed.json");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One route: takes the parsed request and returns a Map/List (sent as JSON) or a Raw body. */
    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON answer (images, videos, pages) or a JSON text sent as is. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw text(String type, String text) {
            return new Raw(200, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Assets assets;

    private MockServer(int port, Path seedFile, Path bankFile) throws IOException {
        store = new Store(seedFile, bankFile);
        assets = new Assets(store);
        new AccountApi(store).register(routes);
        new StudyApi(store).register(routes);
        new ExamApi(store).register(routes);
        new PracticeApi(store).register(routes);
        new ContentApi(store).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.start();
        store.base = url();
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port     the port, 0 for any free one
     * @param seedFile the seed JSON (null for DEFAULT_SEED)
     */
    public static MockServer start(int port, Path seedFile) throws IOException {
        return new MockServer(port, seedFile == null ? DEFAULT_SEED : seedFile, null);
    }

    /**
     * Same, with the question bank script (INSERT rows of edu_train_exercise) given explicitly;
     * by default it is the seed's "exerciseSql" path, resolved against the working directory.
     */
    public static MockServer start(int port, Path seedFile, Path exerciseSql) throws IOException {
        return new MockServer(port, seedFile == null ? DEFAULT_SEED : seedFile, exerciseSql);
    }

    public static MockServer start(int port) throws IOException {
        return start(port, null);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    /** java MockServer [port [seed.json [exercise_data.sql]]] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : DEFAULT_SEED;
        Path bank = args.length > 2 ? Paths.get(args[2]) : null;
        MockServer server = start(port, seed, bank);
        System.out.println("MockServer listening on " + server.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        try {
            Req req = Req.parse(ex);
            Route route = routes.get(req.path);
            if (route != null) {
                synchronized (store) {
                    result = route.handle(req);
                }
            } else {
                synchronized (store) {
                    result = assets.serve(req);
                }
                if (result == null) {
                    result = new Raw(404, "application/json;charset=UTF-8", GSON.toJson(
                            Res.fail(0, "接口不存在 " + req.path)).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Res.fail(0, "服务器异常 " + e.getClass().getSimpleName());
        }
        Raw raw = result instanceof Raw ? (Raw) result
                : Raw.text("application/json;charset=UTF-8", GSON.toJson(result).replace("{base}", url()));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("Connection", "close"); // a kept-alive connection's next request was at times never read
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(raw.status, -1);
        } else {
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body);
            }
        }
        ex.close();
    }
}
