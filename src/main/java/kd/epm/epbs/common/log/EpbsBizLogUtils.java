/*
 * Writes info-level log lines only while the debug log switch is on, building the message from a
 * supplier so disabled logging skips that work.
 */
package kd.epm.epbs.common.log;

import java.util.function.Supplier;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class EpbsBizLogUtils {

    protected static final Log log = LogFactory.getLog(EpbsBizLogUtils.class);

    public static void log(String msg) {

        log(() -> msg);
    }

    public static void log(Supplier<String> supplier) {

        if (DebugServiceHelper.isDebugModel()) {
            log.info(supplier.get());
        }
    }
}
