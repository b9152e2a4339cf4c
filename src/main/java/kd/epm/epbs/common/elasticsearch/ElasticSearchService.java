/*
 * Talks to an Elasticsearch server over plain HTTP through one shared instance. isIndexExist sends
 * HEAD and createIndex sends PUT, both through send, which reads the server address and optional
 * basic-auth credentials from system properties on every call. send hands back status and body as
 * a Response. The public methods turn unexpected statuses into KDBizException via error. A missing
 * address and I/O failures also raise KDBizException with AUDIT_ERROR_CODE.
 */
package kd.epm.epbs.common.elasticsearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.StringUtils;

/**
 * Elasticsearch 索引服务：通过 REST 接口查询、创建索引。
 * 服务地址取自系统参数 epbs.es.url（如 http://host:9200），可选用户名密码 epbs.es.user、epbs.es.password
 */
public class ElasticSearchService {

    /**
     * These properties are read on each send, so a change applies to the next request.
     */
    public static final String URL_PROPERTY = "epbs.es.url";
    public static final String USER_PROPERTY = "epbs.es.user";
    public static final String PASSWORD_PROPERTY = "epbs.es.password";

    /**
     * Error code of the Elasticsearch (audit index) calls; its message is the one argument given.
     */
    public static final ErrorCode AUDIT_ERROR_CODE = new ErrorCode("epbs.elasticsearch.error", "%s");

    private static final ElasticSearchService INSTANCE = new ElasticSearchService();

    /**
     * Type name that createIndex treats as typeless; any other non-empty type makes the request
     * typed.
     */
    private static final String DEFAULT_TYPE = "_doc";

    /**
     * Used for both the connect and the read timeout, in milliseconds, so 30 seconds each.
     */
    private static final int TIMEOUT = 30_000;

    private ElasticSearchService() {
    }

    public static ElasticSearchService getInstance() {
        return INSTANCE;
    }

    /**
     * One primary shard and one replica.
     */
    public Map<String, Integer> getDefaultIndexSettings() {
        // A fresh map on every call; insertion order puts shards before replicas in the JSON.
        Map<String, Integer> settings = new LinkedHashMap<>(2);
        settings.put("number_of_shards", 1);
        settings.put("number_of_replicas", 1);
        return settings;
    }

    /**
     * True when the server answers 200 for the index, false for 404; anything else is an error.
     */
    public boolean isIndexExist(String index) {
        Response response = send("HEAD", index, null);
        if (response.status == HttpURLConnection.HTTP_OK) {
            return true;
        } else if (response.status == HttpURLConnection.HTTP_NOT_FOUND) {
            return false;
        }
        // Any other status, such as 401 or 500, throws with the status and the response body.
        throw error("check index " + index, response);
    }

    /**
     * Creates the index with the settings and, when given, the mapping JSON. The mapping of the
     * default document type "_doc" is sent typeless (Elasticsearch 7 and later); any other type is
     * sent as a typed mapping. The server's "acknowledged" is returned.
     */
    public boolean createIndex(String index, String type, Map<String, Integer> settings, String mappingJson) {
        // Example: a type of null, "" or "_doc" gives typed=false, while "doc" gives typed=true.
        boolean typed = StringUtils.isNotEmpty(type) && !DEFAULT_TYPE.equals(type);
        // The settings map goes under settings.index. With type "doc" and mapping M the mappings
        // part is {"doc":M}; typeless, it is M itself.
        StringBuilder body = new StringBuilder("{\"settings\":{\"index\":")
                .append(JSONUtils.toString(settings)).append('}');
        if (StringUtils.isNotBlank(mappingJson)) {
            body.append(",\"mappings\":");
            if (typed) {
                body.append("{\"").append(type).append("\":").append(mappingJson).append('}');
            } else {
                body.append(mappingJson);
            }
        }
        body.append('}');
        // The typed form needs include_type_name=true on the URL, and send leaves the query part
        // unencoded.
        Response response = send("PUT", typed ? index + "?include_type_name=true" : index, body.toString());
        // Any 2xx counts as success; a 400, for example, throws.
        if (response.status / 100 != 2) {
            throw error("create index " + index, response);
        }
        Map<?, ?> result = JSONUtils.parse(response.body, Map.class);
        // A missing or non-boolean "acknowledged" gives false rather than an error.
        return result != null && Boolean.TRUE.equals(result.get("acknowledged"));
    }

    /**
     * Only builds the exception; each caller throws it.
     */
    private KDBizException error(String action, Response response) {
        return new KDBizException(AUDIT_ERROR_CODE, new Object[]{"elasticsearch " + action + " failed, status "
                + response.status + ": " + response.body});
    }

    private Response send(String method, String path, String body) {
        String address = System.getProperty(URL_PROPERTY);
        // Checked before any connection is opened.
        if (StringUtils.isBlank(address)) {
            throw new KDBizException(AUDIT_ERROR_CODE, new Object[]{"elasticsearch address is not set: " + URL_PROPERTY});
        }
        try {
            // Only the part before '?' is URL-encoded: "a b?x=1" becomes "a%20b?x=1". A '/' in the
            // name would become %2F.
            String encoded = path.indexOf('?') < 0 ? encode(path)
                    : encode(path.substring(0, path.indexOf('?'))) + path.substring(path.indexOf('?'));
            URL url = new URL(StringUtils.removeEnd(address, "/") + "/" + encoded);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setRequestMethod(method);
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                String user = System.getProperty(USER_PROPERTY);
                // Basic auth is sent only when a user is set; a missing password becomes empty,
                // giving a token of "user:".
                if (StringUtils.isNotEmpty(user)) {
                    String token = user + ":" + System.getProperty(PASSWORD_PROPERTY, "");
                    conn.setRequestProperty("Authorization", "Basic "
                            + java.util.Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
                }
                // HEAD passes a null body and writes nothing. The output stream is closed before
                // the response is read.
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getResponseCode sends the request if it has not gone yet and waits for the
                // status.
                int status = conn.getResponseCode();
                // Error statuses deliver their body on the error stream, which may be null; read
                // turns null into "".
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                return new Response(status, read(in));
            } finally {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Keeps the IOException as cause; the message shows the method and the raw, unencoded
            // path.
            throw new KDBizException(e, AUDIT_ERROR_CODE, new Object[]{"elasticsearch " + method + " " + path + " error: " + e.getMessage()});
        }
    }

    private static String encode(String path) throws IOException {
        // URLEncoder writes a space as '+', which is not a space in a URL path, hence the %20.
        return URLEncoder.encode(path, "UTF-8").replace("+", "%20");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Status and body of one exchange; the body is "" when the server sent none.
     */
    private static class Response {

        private final int status;
        private final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
