// Stand-in for the platform's log server: keeps every operation-log record it is sent, in arrival order.
package kd.bos.log.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;

public class LogServiceImpl implements ILogService {

    private final List<AppLogInfo> logs = new ArrayList<>();

    @Override
    public synchronized void addLog(AppLogInfo logInfo) {
        logs.add(logInfo);
    }

    @Override
    public synchronized void addBatchLog(List<AppLogInfo> logInfos) {
        logs.addAll(logInfos);
    }

    /** The records received so far. */
    public synchronized List<AppLogInfo> getLogs() {
        return new ArrayList<>(logs);
    }
}
