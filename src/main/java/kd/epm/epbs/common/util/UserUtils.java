package kd.epm.epbs.common.util;

import kd.bos.context.RequestContext;

/**
 * 当前用户工具类
 */
public class UserUtils {

    /**
     * The current user's id from the request context.
     */
    public static long getUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
