/*
 * Holds one platform Log and passes error messages to it unchanged; error is its only logging
 * method.
 */
package kd.epm.epbs.common.log;

import kd.bos.logging.Log;

/**
 * 对平台日志的包装
 */
public class WatchLogger {

    private final Log log;

    public WatchLogger(Log log) {
        this.log = log;
    }

    public void error(String msg) {
        log.error(msg);
    }
}
