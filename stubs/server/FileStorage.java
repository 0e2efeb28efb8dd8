// Stand-in for the Aliyun storage (OSS) the app uploads task photos and voice notes to: files are
// PUT under "oss/<key>" of the server stand-in, kept in memory, and served back by GET at the same
// address, which is the URL ALYHttpConn answers.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A repeated PUT overwrites its key; an empty stored file answers 200 with no body, and a missing
 * one 404.
 */
public class FileStorage {

    static final String PREFIX = "oss/";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    void serve(HttpExchange exchange, String key) throws IOException {
        byte[] body = new byte[0];
        int code = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            files.put(key, exchange.getRequestBody().readAllBytes());
        } else if (files.containsKey(key)) {
            body = files.get(key);
        } else {
            code = 404;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
