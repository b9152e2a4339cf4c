// Stand-in for the platform's distributed, sessionless cache (Redis on the platform): string values
// with an optional time-out in seconds, kept in this JVM's memory.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {

    private static final class Entry {
        final String value;
        final long expireAt;

        Entry(String value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

    private final Map<String, Entry> map = new ConcurrentHashMap<>();

    public void put(String key, String value, int timeoutSeconds) {
        long expireAt = timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
        map.put(key, new Entry(value, expireAt));
    }

    public String get(String key) {
        Entry e = map.get(key);
        if (e == null) {
            return null;
        }
        if (e.expireAt <= System.currentTimeMillis()) {
            map.remove(key, e);
            return null;
        }
        return e.value;
    }
}
