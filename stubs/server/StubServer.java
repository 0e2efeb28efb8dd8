// Stand-in for the app's own server (the address in HttpServicesURL's baseUrl), which can't be had
// here: a plain HTTP server on loopback answering the form POSTs of HttpPostConn with JSON, from a
// Store seeded from stubs/server/data/*.json. Routes: one Endpoint per path under baseUrl.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** The system property HttpServicesURL reads its baseUrl from. */
    public static final String PROPERTY = "riddles.baseUrl";
    static final String ROOT = "/riddles/";
    /** The system property MainFragmentMe.startDoload reads the new version's download address from. */
    public static final String DOWNLOAD_PROPERTY = "riddles.downloadUrl";
    /** The newest version's package: the app's package as the build's aapt step writes it. */
    static final String APK = "apk/com.prirozo.riddles.apk";

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Store store;
    private final FileStorage files = new FileStorage();
    private final HttpServer http;
    private final String baseUrl;

    public StubServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        UserEndpoints.register(routes);
        AdsEndpoints.register(routes);
        BookEndpoints.register(routes);
        MapEndpoints.register(routes);
        IdentifyEndpoints.register(routes);
        SearchEndpoints.register(routes);
        TrackEndpoints.register(routes);
        AccountEndpoints.register(routes, store);
        RefBookEndpoints.register(routes);
        GameEndpoints.register(routes);
        CourseEndpoints.register(routes);
        NotesCourseEndpoints.register(routes);
        ELEndpoints.register(routes);
        AskEndpoints.register(routes);
        ExamEndpoints.register(routes);
        DiseaseEndpoints.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(ROOT, this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Starts one server for this JVM on a free port and sets {@link #PROPERTY} to it, unless the
     * property is already set; call it before HttpServicesURL is loaded.
     */
    public static synchronized String ensureRunning() throws IOException {
        if (System.getProperty(PROPERTY) == null) {
            System.setProperty(PROPERTY, new StubServer(0, new File("stubs/server/data")).baseUrl());
            System.setProperty(DOWNLOAD_PROPERTY, System.getProperty(PROPERTY) + APK);
        }
        return System.getProperty(PROPERTY);
    }

    /** Arguments: [port] [data directory]; port 0 (default) picks a free one. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("-D" + PROPERTY + "=" + server.baseUrl() + " -D" + DOWNLOAD_PROPERTY + "="
                + server.baseUrl() + APK);
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        try {
            if (path.startsWith(UserEndpoints.AVATAR)) {
                byte[] png = UserEndpoints.avatar(store, path.substring(UserEndpoints.AVATAR.length()));
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            if (path.equals(APK)) {
                File apk = new File("target/resources.ap_");
                send(exchange, apk.isFile() ? 200 : 404, "application/vnd.android.package-archive",
                        apk.isFile() ? java.nio.file.Files.readAllBytes(apk.toPath()) : new byte[0]);
                return;
            }
            if (path.startsWith(FileStorage.PREFIX)) {
                files.serve(exchange, path.substring(FileStorage.PREFIX.length()));
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            JsonElement reply = endpoint.answer(new Call(form, store, baseUrl));
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** application/x-www-form-urlencoded, UTF-8, as HttpPostConn's UrlEncodedFormEntity writes it. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: the posted form, the store, and the address the server answers on. */
    public static final class Call {
        public final Map<String, String> form;
        public final Store store;
        public final String baseUrl;

        Call(Map<String, String> form, Store store, String baseUrl) {
            this.form = form;
            this.store = store;
            this.baseUrl = baseUrl;
        }

        /** The posted value, "" when absent. */
        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        /** A value the app sent through NameFormatter.encode (Base64 of UTF-8), decoded. */
        public String decoded(String name) {
            return Text.unbase64(get(name));
        }
    }

    /** The answer of one endpoint path. */
    public interface Endpoint {
        JsonObject answer(Call call);
    }
}
