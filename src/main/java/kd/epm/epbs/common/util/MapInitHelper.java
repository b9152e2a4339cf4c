/*
 * Builds a HashMap from a flat argument list of alternating keys and values.
 */
package kd.epm.epbs.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map 初始化工具
 */
public class MapInitHelper {

    /**
     * Builds a map from alternating keys and values: ofMap("a", 1, "b", 2).
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> ofMap(Object... keyValues) {
        // An odd count would leave a key without a value, so ofMap("a", 1, "b") fails here.
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        Map<K, V> map = new HashMap<>(keyValues.length);
        for (int i = 0; i < keyValues.length; i += 2) {
            // The casts are unchecked, and a repeated key keeps its last value.
            map.put((K) keyValues[i], (V) keyValues[i + 1]);
        }
        return map;
    }
}
