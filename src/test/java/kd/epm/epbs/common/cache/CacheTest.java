/*
 * Exercises two caching pieces: StaticLocalMapCache, which loads on a miss and invalidates by key,
 * by key prefix or entirely, and SyncCacheUtil, which keeps per-key change times in the app cache
 * and in a local memory cache.
 */
package kd.epm.epbs.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.epm.epbs.common.util.SyncCacheUtil;

public class CacheTest {

    // CACHE-1
    @Test
    public void loadsOnMissAndInvalidates() {
        StaticLocalMapCache cache = new StaticLocalMapCache();
        AtomicInteger loads = new AtomicInteger();
        // Each load returns a new value (v1, v2, …), so the counter shows whether getOrLoad hit
        // the cache.
        ILoader<String> loader = () -> "v" + loads.incrementAndGet();
        assertEquals("v1", cache.getOrLoad("a.1", loader));
        assertEquals("v1", cache.getOrLoad("a.1", loader));
        assertEquals(1, loads.get());
        // A loader returning null is expected to store nothing.
        assertNull(cache.getOrLoad("a.2", () -> null));
        assertNull(cache.getIfPresent("a.2"));
        cache.put("a.2", 2);
        cache.replaceCache("b.1", 3);
        // Prefix invalidation removes a.1 and a.2 but keeps b.1.
        cache.invalidateStartsWithKey("a.");
        assertNull(cache.getIfPresent("a.1"));
        assertNull(cache.getIfPresent("a.2"));
        assertEquals(3, (int) cache.getIfPresent("b.1"));
        cache.put("c", 4);
        cache.invalidateByKeys("b.1");
        assertNull(cache.getIfPresent("b.1"));
        cache.invalidateAll();
        assertNull(cache.getIfPresent("c"));
    }

    // CACHE-2
    @Test
    public void keepsChangeTimes() {
        // The nanoTime suffix gives a key that no earlier run stamped, so its time starts at 0.
        String key = "h3." + System.nanoTime();
        assertEquals(0L, SyncCacheUtil.getTimeFromAppCache(key));
        long before = System.currentTimeMillis();
        SyncCacheUtil.updateAppCacheTime(key);
        long t = SyncCacheUtil.getTimeFromAppCache(key);
        // The stamp must fall between the clock readings taken before and after the update.
        assertTrue(t >= before && t <= System.currentTimeMillis());
        // After a stamp exists, getOrCreateAppCacheTime is expected to agree with what
        // getTimeFromAppCache then reads.
        long created = SyncCacheUtil.getOrCreateAppCacheTime(key);
        assertEquals(created, SyncCacheUtil.getTimeFromAppCache(key));

        LocalMemoryCache local = CacheFactory.getCommonCacheFactory().getLocalMemoryCache(key);
        assertEquals(0L, SyncCacheUtil.getTimeFromLocalCache(local, key));
        SyncCacheUtil.updateLocalCacheTime(local, key);
        assertTrue(SyncCacheUtil.getTimeFromLocalCache(local, key) >= before);
    }
}
