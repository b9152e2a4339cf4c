// Stand-in for an Elasticsearch server: answers the index REST calls (HEAD, GET, PUT and DELETE /{index})
// over HTTP on the address it is started on, keeping each index's settings and mappings in memory.
package kd.bos.es;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class LoopbackElasticsearchServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, Map<String, Object>> indices = new ConcurrentHashMap<>();
    private final AtomicInteger createRequests = new AtomicInteger();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private LoopbackElasticsearchServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on host:port (port 0 = any free port). */
    public static LoopbackElasticsearchServer start(String host, int port) throws IOException {
        LoopbackElasticsearchServer s = new LoopbackElasticsearchServer(host, port);
        s.server.start();
        return s;
    }

    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    /** How many index-creation (PUT) requests the server has received. */
    public int getCreateRequests() {
        return createRequests.get();
    }

    public boolean hasIndex(String index) {
        return indices.containsKey(index);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String index = URLDecoder.decode(path.replaceAll("^/+|/+$", ""), "UTF-8");
            String method = exchange.getRequestMethod();
            // Paths with more than one segment, such as document or search calls, get 400 here,
            // whereas Elasticsearch serves them.
            if (index.isEmpty() || index.contains("/")) {
                send(exchange, 400, error("illegal_argument_exception", "unsupported path " + path, index));
            } else if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(indices.containsKey(index) ? 200 : 404, -1);
            } else if ("GET".equals(method)) {
                Map<String, Object> meta = indices.get(index);
                // Only the stored settings and mappings come back, while Elasticsearch also
                // returns aliases and fills in index defaults.
                send(exchange, meta == null ? 404 : 200, meta == null ? notFound(index) : single(index, meta));
            } else if ("PUT".equals(method)) {
                createRequests.incrementAndGet();
                create(exchange, index);
            } else if ("DELETE".equals(method)) {
                boolean removed = indices.remove(index) != null;
                send(exchange, removed ? 200 : 404, removed ? single("acknowledged", true) : notFound(index));
            } else {
                send(exchange, 405, error("method_not_allowed", method + " is not allowed", index));
            }
        } finally {
            exchange.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void create(HttpExchange exchange, String index) throws IOException {
        // Elasticsearch also rejects names that start with "+", contain characters such as "*",
        // "?", "/", a space or a comma, or exceed 255 bytes; this stub checks only upper case and
        // a leading "_" or "-".
        if (!index.equals(index.toLowerCase()) || index.startsWith("_") || index.startsWith("-")) {
            send(exchange, 400, error("invalid_index_name_exception", "Invalid index name [" + index + "]", index));
            return;
        }
        String body = read(exchange.getRequestBody());
        Map<String, Object> request;
        try {
            request = body.trim().isEmpty() ? new LinkedHashMap<>() : MAPPER.readValue(body, Map.class);
        } catch (IOException e) {
            send(exchange, 400, error("parse_exception", e.getMessage(), index));
            return;
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        // Other keys in the body, such as aliases, are dropped, while Elasticsearch creates them.
        meta.put("settings", request.getOrDefault("settings", new LinkedHashMap<>()));
        meta.put("mappings", request.getOrDefault("mappings", new LinkedHashMap<>()));
        if (indices.putIfAbsent(index, meta) != null) {
            send(exchange, 400, error("resource_already_exists_exception", "index [" + index + "] already exists", index));
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("acknowledged", true);
        result.put("shards_acknowledged", true);
        result.put("index", index);
        send(exchange, 200, result);
    }

    private static Map<String, Object> notFound(String index) {
        return error("index_not_found_exception", "no such index [" + index + "]", index);
    }

    /**
     * Unlike Elasticsearch, the error has no root_cause list.
     */
    private static Map<String, Object> error(String type, String reason, String index) {
        Map<String, Object> cause = new LinkedHashMap<>();
        cause.put("type", type);
        cause.put("reason", reason);
        cause.put("index", index);
        return single("error", cause);
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
        if (body.containsKey("error")) {
            body.put("status", status);
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
