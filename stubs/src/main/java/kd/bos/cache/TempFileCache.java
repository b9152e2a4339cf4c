// Stand-in for the platform's temporary-file store: keeps the bytes in memory and answers a
// download URL carrying the file id ("id" parameter) that getInputStream reads back.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TempFileCache {

    private static final class TempFile {
        final byte[] content;
        final long expireAt;

        TempFile(byte[] content, long expireAt) {
            this.content = content;
            this.expireAt = expireAt;
        }
    }

    private final Map<String, TempFile> files = new ConcurrentHashMap<>();

    public String saveAsUrl(String fileName, byte[] content, int timeoutSeconds) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, new TempFile(content.clone(), System.currentTimeMillis() + timeoutSeconds * 1000L));
        try {
            return "tempfile/download.do?configKey=redis.serversForCache&id=" + id + "&name=" + URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The content saved under the URL's id, or null when it is unknown or has timed out.
     */
    public InputStream getInputStream(String url) {
        int at = url.indexOf("id=");
        while (at > 0 && url.charAt(at - 1) != '?' && url.charAt(at - 1) != '&') {
            at = url.indexOf("id=", at + 1);
        }
        if (at < 0) {
            return null;
        }
        int end = url.indexOf('&', at);
        String id = url.substring(at + 3, end < 0 ? url.length() : end);
        TempFile file = files.get(id);
        if (file == null || file.expireAt <= System.currentTimeMillis()) {
            return null;
        }
        return new ByteArrayInputStream(file.content);
    }
}
