/*
 * Creates a WatchLogger around the platform log of a given class, a new one per call.
 */
package kd.epm.epbs.common.log;

import kd.bos.logging.LogFactory;

/**
 * epbs 日志工厂
 */
public class EpbsLogFactory {

    public static WatchLogger getWatchLogInstance(Class<?> clazz) {
        return new WatchLogger(LogFactory.getLog(clazz));
    }
}
