// Stand-in for the platform's attachment service: a one-time download URL for a file in the
// temporary-file store. The URL, served by the loopback file server, gives the file once, then no more.
package kd.bos.servicehelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import kd.bos.attachment.DisposableUrlParam;
import kd.bos.cache.CacheFactory;
import kd.bos.fileservice.LoopbackFileServer;

public class AttachmentServiceHelper {

    private static final int DISPOSABLE_TIMEOUT_SECONDS = 7200;

    public static String genCustomAttachUrl(DisposableUrlParam param) {
        InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(param.getPath());
        byte[] content = null;
        if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            content = out.toByteArray();
        }
        return LoopbackFileServer.store("attachment/download.do", content, DISPOSABLE_TIMEOUT_SECONDS, true);
    }
}
