// Stand-in for the platform's app caches: one per app name, kept in this JVM's memory. Values are
// stored as JSON text, as the platform stores them, and converted to the asked type on get.
package kd.bos.entity.cache;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

public class AppCache {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, IAppCache> CACHES = new ConcurrentHashMap<>();

    public static IAppCache get(String appName) {
        return CACHES.computeIfAbsent(appName, n -> new JsonAppCache());
    }

    private static class JsonAppCache implements IAppCache {
        private final Map<String, String> map = new ConcurrentHashMap<>();

        @Override
        public <T> T get(String key, Class<T> type) {
            String json = map.get(key);
            if (json == null) {
                return null;
            }
            try {
                return MAPPER.readValue(json, type);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void put(String key, Object value) {
            if (value == null) {
                map.remove(key);
                return;
            }
            try {
                map.put(key, MAPPER.writeValueAsString(value));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
