package kd.epm.epbs.common.util;

import kd.bos.id.ID;

/**
 * 全局主键工具
 */
public class GlobalIdUtil {

    /**
     * A new primary key, unique over the whole platform.
     */
    public static long genGlobalLongId() {
        return ID.genLongId();
    }
}
