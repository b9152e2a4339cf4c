/*
 * Checks DownFileUtil with the temp-file cache. Granting download rights writes a JSON permission
 * record into the distributed cache under the file's check key, and a one-time URL serves the file
 * once and then answers 404. get is a bare HTTP GET that returns either the status code or the
 * whole body, so one helper serves both assertions.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.form.control.UrlUtil;

public class DownFileUtilTest {

    /** Status code and, for 200, the body of a GET. */
    private static Object get(String url) throws Exception {
        // A non-200 response comes back as an Integer status, so callers cast to byte[] only when
        // they expect the body.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() != 200) {
            return conn.getResponseCode();
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads one byte at a time until read returns -1 at end of stream.
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    // SVC-11
    @Test
    public void authorizesDownloadAndOneTimeUrl() throws Exception {
        byte[] content = "report".getBytes(StandardCharsets.UTF_8);
        // The saved file's URL carries an id parameter, and the permission record is stored under
        // TempFileCheckId: followed by that id.
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("r.txt", content, 60);
        String key = "TempFileCheckId:" + UrlUtil.getParam(url, "id");
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("");

        // With a blank entity number, no record is written.
        DownFileUtil.authorizedDownLoadFileUrl(url, 1L, "epbs", " ", "p1");
        assertNull(cache.get(key));
        DownFileUtil.authorizedDownLoadFileUrl(url, 1L, "epbs", "epbs_model", "p1");
        Map<?, ?> auth = JSON.parseObject(cache.get(key), Map.class);
        assertEquals("epbs_model", auth.get("entityNum"));
        assertEquals("epbs", auth.get("appId"));
        assertEquals("p1", auth.get("permissionItemId"));

        // The second fetch of the one-time URL gets 404, so the first fetch uses it up.
        String once = DownFileUtil.authorizedUrlForOnce(url, "epbs_model", "p1");
        assertArrayEquals(content, (byte[]) get(once));
        assertEquals(404, get(once));
    }
}
