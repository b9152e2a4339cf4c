// Stand-in for the platform's DispatchServiceHelper: calls a business service of another app.
// Services are objects registered in memory under app id and service name; a call invokes the
// named public method that takes the given number of arguments.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    public static void registerBizService(String appId, String serviceName, Object service) {
        if (service == null) {
            SERVICES.remove(appId + "/" + serviceName);
        } else {
            SERVICES.put(appId + "/" + serviceName, service);
        }
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        Object service = SERVICES.get(appId + "/" + serviceName);
        if (service == null) {
            throw new IllegalStateException("Service " + appId + "/" + serviceName + " is not available.");
        }
        int count = paras == null ? 0 : paras.length;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == count) {
                try {
                    return method.invoke(service, paras);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("Method " + methodName + " not found in " + serviceName + ".");
    }
}
