/*
 * Null-tolerant check: true only for a non-null map with entries.
 */
package kd.epm.epbs.common.util;

import java.util.Map;

/**
 * Map 工具类
 */
public class MapUtils {

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
