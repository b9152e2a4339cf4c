// Stand-in for the platform's file download server (one-time attachment URLs): keeps stored files in memory and serves them over
// HTTP on this machine (host from system property "standin.fileserver.host", default the loopback
// address; port from "standin.fileserver.port", default any free port). A file stored with "once" can
// be read one time only; every file expires after its timeout.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

import kd.bos.form.control.UrlUtil;

public final class LoopbackFileServer {

    private static final Map<String, StoredFile> FILES = new ConcurrentHashMap<>();

    private static HttpServer server;

    private LoopbackFileServer() {
    }

    /** Stores the content and returns the URL that serves it, e.g. http://127.0.0.1:40000/tempfile/download.do?id=... */
    public static String store(String path, byte[] content, int timeoutSeconds, boolean once) {
        String id = UUID.randomUUID().toString().replace("-", "");
        FILES.put(id, new StoredFile(content, System.currentTimeMillis() + timeoutSeconds * 1000L, once));
        InetSocketAddress address = start().getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/" + path + "?id=" + id;
    }

    /** The content behind a URL made by store, or null when unknown, expired or already used once. */
    public static byte[] read(String url) {
        String id = UrlUtil.getParam(url, "id");
        StoredFile file = id == null ? null : FILES.get(id);
        if (file == null || file.expireAt < System.currentTimeMillis() || (file.once && !FILES.remove(id, file))) {
            return null;
        }
        return file.content;
    }

    private static synchronized HttpServer start() {
        if (server == null) {
            try {
                String host = System.getProperty("standin.fileserver.host");
                InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
                HttpServer s = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("standin.fileserver.port", 0)), 0);
                s.createContext("/", exchange -> {
                    byte[] content = read(exchange.getRequestURI().toString());
                    if (content == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        exchange.sendResponseHeaders(200, content.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(content);
                        }
                    }
                    exchange.close();
                });
                // started from a daemon thread so the server's dispatcher thread is a daemon too
                Thread starter = new Thread(s::start, "standin-fileserver-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    private static final class StoredFile {
        private final byte[] content;
        private final long expireAt;
        private final boolean once;

        private StoredFile(byte[] content, long expireAt, boolean once) {
            this.content = content;
            this.expireAt = expireAt;
            this.once = once;
        }
    }
}
