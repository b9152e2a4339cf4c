/*
 * Loads a class-path text resource whole through this class's own class loader and decodes it as
 * UTF-8, turning failures into unchecked exceptions.
 */
package kd.epm.epbs.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * 类路径资源读取工具
 */
public class ResourceReaderUtils {

    /**
     * Reads a class-path resource (path without a leading slash) as UTF-8 text.
     */
    public static String getStringFromResources(String resourceFilePath) {
        try (InputStream in = ResourceReaderUtils.class.getClassLoader().getResourceAsStream(resourceFilePath)) {
            // getResourceAsStream gives null for a missing resource, and try-with-resources skips
            // closing a null resource, so absence is reported here.
            if (in == null) {
                throw new IllegalArgumentException("resource file not found: " + resourceFilePath);
            }
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read errors are wrapped so callers need no checked handling.
            throw new UncheckedIOException("resource file:" + resourceFilePath + " read error.", e);
        }
    }
}
