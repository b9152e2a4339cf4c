package kd.epm.epbs.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Common service helpers.
 */
public class CommonServiceHelper {

    /**
     * The full stack trace of the throwable, as printed by printStackTrace.
     */
    public static String getStackTraceStr(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
