// Stand-in for the platform's service registry: hands out the stand-in services (log service, scheduler
// management) for their interfaces, one instance each per process.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.log.api.ILogService;
import kd.bos.log.service.LogServiceImpl;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.server.ScheduleManagerImpl;

public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put(ILogService.class, new LogServiceImpl());
        SERVICES.put(ScheduleManager.class, new ScheduleManagerImpl());
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no service registered for " + clazz.getName());
        }
        return clazz.cast(service);
    }
}
