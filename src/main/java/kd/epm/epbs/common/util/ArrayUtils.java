/*
 * Returns true only for a non-null array that has at least one element.
 */
package kd.epm.epbs.common.util;

/**
 * 数组工具类
 */
public class ArrayUtils {

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
