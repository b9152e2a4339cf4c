package kd.epm.epbs.common.cache;

import java.util.function.Supplier;

import kd.bos.cache.ThreadCache;

/**
 * 线程缓存：按体系、项目和编码记住本线程已取到的值
 */
public class EpbsThreadCache {

    private static final String KEY_PREFIX = "epbs_threadcache&";

    public static <T> T get(long modelId, long itemId, String number, Supplier<T> supplier) {
        return ThreadCache.get(KEY_PREFIX + modelId + "&" + itemId + "&" + number, supplier);
    }
}
