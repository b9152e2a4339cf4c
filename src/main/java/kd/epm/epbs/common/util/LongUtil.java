package kd.epm.epbs.common.util;

/**
 * Long 工具类
 */
public class LongUtil {

    /**
     * A usable id: neither null nor 0, as IDUtils.isNotNull.
     */
    public static boolean isvalidLong(Long id) {
        return IDUtils.isNotNull(id);
    }
}
