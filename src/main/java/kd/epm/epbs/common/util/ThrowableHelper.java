package kd.epm.epbs.common.util;

/**
 * 异常工具类
 */
public class ThrowableHelper {

    /**
     * The full stack trace as text, as CommonServiceHelper.getStackTraceStr gives it.
     */
    public static String toString(Throwable e) {
        return CommonServiceHelper.getStackTraceStr(e);
    }
}
