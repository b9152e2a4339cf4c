package kd.epm.epbs.common.util;

/**
 * 数字转换
 */
public class NumberUtil {

    /**
     * Same conversion as D.i: null and "" give 0, "true"/"false" give 1/0, other text must be an
     * integer.
     */
    public static int toInt(Object value) {
        return D.i(value);
    }
}
