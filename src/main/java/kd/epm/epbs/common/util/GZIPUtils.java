/*
 * Round-trips text through GZIP: compress encodes the string as UTF-8 and gzips it into a byte
 * array, and uncompressToString gunzips and decodes as UTF-8, so the two are inverses.
 */
package kd.epm.epbs.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * GZIP 压缩工具（UTF-8 文本）
 */
public class GZIPUtils {

    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The GZIP stream is closed before toByteArray because closing writes the remaining
        // deflated data and the trailer; reading out inside the try would give truncated output.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    public static String uncompressToString(byte[] bytes) throws IOException {
        // Input without a GZIP header fails here with a ZipException, which is an IOException.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return IOUtils.toString(gzip, StandardCharsets.UTF_8);
        }
    }
}
