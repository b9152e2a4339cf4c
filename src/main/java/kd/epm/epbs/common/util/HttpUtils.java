/*
 * Sends one HTTP GET, POST or DELETE request through a single shared static client and returns the
 * response body as text. Every request carries JSON content headers and identity headers read from
 * the current thread's RequestContext. A 2xx status returns the body. Any other status, or an IO
 * failure, becomes a RuntimeException with a localized message. DELETE goes through the nested
 * HttpDeleteWithBody class so that it can carry a body like POST.
 */
package kd.epm.epbs.common.util;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 客户端工具类。
 *
 * 提供基于 Apache HttpClient 的 HTTP 请求执行能力，
 * 支持 GET、POST、DELETE 方法，并自动携带多租户安全上下文 Header
 */
public class HttpUtils {
    /**
     * Apache HTTP 客户端实例，配置了连接超时（30秒）和读取超时（60秒）
     */
    private static final CloseableHttpClient HTTP_CLIENT = HttpClients.custom()
            .setDefaultRequestConfig(RequestConfig.custom()
                    .setConnectTimeout(30_000)
                    .setSocketTimeout(60_000)
                    .build())
            .build();

    /**
     * 执行 HTTP 请求并返回响应体字符串。
     * 自动从 RequestContext 中提取用户身份和租户信息，注入至 Header 中。
     * 注意：GET 方法会忽略 body 参数。
     *
     * @param method 请求方法，支持 GET、POST、DELETE（不区分大小写）
     * @param url    请求地址
     * @param body   请求体内容，传 null 表示无请求体
     * @return HTTP 响应体字符串
     * @throws IllegalArgumentException 当传入不支持的 HTTP 方法时抛出
     * @throws RuntimeException         当 HTTP 请求失败或发生 IO 异常时抛出
     */
    public static String execute(String method, String url, String body) {
        // The switch picks the request type before any header is set, so an unknown method throws
        // without reading the request context.
        HttpRequestBase request;
        // Matching is case-insensitive, so "post" and "Post" both reach the POST branch. A null
        // method throws NullPointerException here.
        switch (method.toUpperCase()) {
            case "GET":
                request = new HttpGet(url);
                break;
            case "POST":
                HttpPost httpPost = new HttpPost(url);
                // A null body sends no entity at all. An empty string still attaches an entity of
                // length zero.
                if (body != null) {
                    httpPost.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
                }
                request = httpPost;
                break;
            case "DELETE":
                HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
                if (body != null) {
                    httpDelete.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
                }
                request = httpDelete;
                break;
            default:
                // The message is filled with the method exactly as the caller passed it, not the
                // upper-cased form.
                throw new IllegalArgumentException(String.format(ResManager.loadKDString("不支持的 HTTP 方法: %s", "HttpUtils_1", "epm-epbs-common", new Object[0]), method));
        }

        // These headers are set for all three methods, so a GET without a body still declares a
        // JSON content type.
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Accept", "application/json");

        // A context must be bound to the current thread. A null user name throws
        // NullPointerException at getBytes. Example: the user name "ab" is encoded from the bytes
        // 0x61 0x62 to "YWI=".
        RequestContext context = RequestContext.get();
        // 用户名按 UTF-8 做 Base64 编码后放入请求头，接收方需要 Base64 解码
        String userName = Base64.getEncoder().encodeToString(context.getUserName().getBytes(StandardCharsets.UTF_8));
        request.setHeader("X-User-Id", context.getUserId());
        request.setHeader("X-User-Name", userName);
        request.setHeader("X-Tenant-Id", context.getTenantId());
        request.setHeader("X-Tenant-Code", context.getTenantCode());
        request.setHeader("X-Trace-Id", context.getTraceId());
        request.setHeader("X-Lang", context.getLang().getLangTag());
        request.setHeader("X-Account-Id", context.getAccountId());

        // try-with-resources closes each response. The shared client itself stays open for later
        // calls.
        try (CloseableHttpResponse response = HTTP_CLIENT.execute(request)) {
            int statusCode = response.getStatusLine().getStatusCode();
            // The body is read before the status check so that the failure message can include it.
            // A response without an entity is treated as "".
            String responseBody = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);

            // Only 200 to 299 count as success. For example, 204 returns the body string, while
            // 404 throws with the status and body.
            if (statusCode >= 200 && statusCode < 300) {
                return responseBody;
            }
            // This exception is not an IOException, so it passes the catch below unchanged.
            throw new RuntimeException(String.format(
                    ResManager.loadKDString("HTTP %1$s 请求失败: %2$s, body: %3$s", "HttpUtils_2", "epm-epbs-common", new Object[0]), method, statusCode, responseBody));

        } catch (IOException e) {
            // Connect and read timeouts from the client configuration arrive here as IOException.
            // The message names the method and URL, and the cause is kept.
            throw new RuntimeException(String.format(ResManager.loadKDString("HTTP %1$s 请求异常: %2$s", "HttpUtils_3", "epm-epbs-common", new Object[0]), method, url), e);
        }
    }

    /**
     * 自定义 DELETE 请求类，支持请求体。
     * Apache HttpClient 默认的 HttpDelete 不支持携带 Body，
     * 此类通过继承 HttpEntityEnclosingRequestBase 实现 DELETE + Body 的能力
     */
    public static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        /**
         * HTTP 方法名
         */
        public static final String METHOD_NAME = "DELETE";

        /**
         * 构造 DELETE 请求
         *
         * @param uri 请求地址
         */
        public HttpDeleteWithBody(String uri) {
            // URI.create throws IllegalArgumentException for a malformed address, before any
            // request is sent.
            setURI(URI.create(uri));
        }

        /**
         * Overriding getMethod is what makes the request line say DELETE while the base class
         * still allows an entity.
         */
        @Override
        public String getMethod() {
            return METHOD_NAME;
        }
    }
}
