/*
 * Starts a loopback HTTP server with three endpoints and checks that HttpUtils.execute posts a
 * body with headers taken from the current RequestContext, turns an error status into a
 * RuntimeException, and treats a bodiless 204 as an empty result. start builds a fresh context for
 * each test. stop shuts the server down and puts back the context that was captured when the test
 * instance was created.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;

public class HttpUtilsTest {

    /**
     * Captured when the instance is built, before start replaces the thread's context, so that
     * stop can restore it.
     */
    private final RequestContext previous = RequestContext.get();
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the operating system pick a free port, and base is then read back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Joins the request body and the four header values with "|", so one string comparison
        // checks everything execute sent.
        server.createContext("/echo", ex -> reply(ex, 200, IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8)
                + "|" + ex.getRequestHeaders().getFirst("X-Tenant-Id") + "|" + ex.getRequestHeaders().getFirst("X-User-Id")
                + "|" + ex.getRequestHeaders().getFirst("X-User-Name") + "|" + ex.getRequestHeaders().getFirst("X-Lang")));
        server.createContext("/fail", ex -> reply(ex, 500, "boom"));
        server.createContext("/none", ex -> reply(ex, 204, null));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The test relies on create() installing this context as the one that execute reads its
        // header values from.
        RequestContext ctx = RequestContext.create();
        ctx.setTenantId("t1");
        ctx.setUserId("7");
        ctx.setUserName("张三");
    }

    private static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells the JDK server that no response body follows, which a 204 reply
        // needs.
        ex.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stop() {
        server.stop(0);
        RequestContext.set(previous);
    }

    // UTIL-10
    @Test
    public void sendsContextHeadersAndReportsFailures() {
        // The user name is expected in the header as Base64 of its UTF-8 bytes rather than as raw
        // non-ASCII text.
        String name = Base64.getEncoder().encodeToString("张三".getBytes(StandardCharsets.UTF_8));
        // The lowercase "post" method must also be accepted. zh-CN is never set on the context, so
        // it is the language execute sends here.
        assertEquals("{\"a\":1}|t1|7|" + name + "|zh-CN", HttpUtils.execute("post", base + "/echo", "{\"a\":1}"));
        try {
            HttpUtils.execute("POST", base + "/fail", "{}");
            throw new AssertionError("expected RuntimeException");
        } catch (RuntimeException e) {
            // The exception message must carry both the status code and the response body.
            assertTrue(e.getMessage(), e.getMessage().contains("500") && e.getMessage().contains("boom"));
        }
        // 204 No Content is a success with an empty body
        assertEquals("", HttpUtils.execute("DELETE", base + "/none", null));
    }
}
