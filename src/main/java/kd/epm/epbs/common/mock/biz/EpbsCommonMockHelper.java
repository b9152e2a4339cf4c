package kd.epm.epbs.common.mock.biz;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.service.ServiceFactory;
import kd.epm.epbs.common.log.DebugServiceHelper;
import kd.epm.epbs.common.log.DebugSwitcher;
import kd.epm.epbs.common.user.UserMemoryService;
import kd.epm.epbs.common.util.OperationLogUtil;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * Static mocks of platform and library services for plugin tests. Each call opens a new static
 * mock, which the caller closes (PluginMock.close).
 */
public class EpbsCommonMockHelper {

    private static final long FIRST_ID = 100000000000000000L;

    public static MockedStatic<UserMemoryService> getUserMemeryServiceMock() {
        return Mockito.mockStatic(UserMemoryService.class);
    }

    /**
     * Every service asked for is a Mockito mock of its class, the same one on each call.
     */
    public static MockedStatic<ServiceFactory> getBosServiceFactoryMock() {
        Map<Class<?>, Object> services = new HashMap<>(16);
        return Mockito.mockStatic(ServiceFactory.class, invocation -> {
            if ("getService".equals(invocation.getMethod().getName())) {
                Class<?> clazz = invocation.getArgument(0);
                return services.computeIfAbsent(clazz, Mockito::mock);
            }
            return invocation.callRealMethod();
        });
    }

    /**
     * Texts come back as written, formatted with their arguments when there are any.
     */
    public static MockedStatic<ResManager> getResManagerMockedStatic() {
        return Mockito.mockStatic(ResManager.class, invocation -> {
            if ("loadKDString".equals(invocation.getMethod().getName())) {
                Object[] raw = invocation.getRawArguments();
                String text = (String) raw[0];
                Object[] args = raw.length > 3 ? (Object[]) raw[3] : null;
                return args == null || args.length == 0 ? text : String.format(text, args);
            }
            return invocation.callRealMethod();
        });
    }

    /**
     * A thread cache of its own: values are kept for the life of the mock.
     */
    public static MockedStatic<ThreadCache> getThreadCacheMock() {
        Map<String, Object> values = new HashMap<>(16);
        return Mockito.mockStatic(ThreadCache.class, invocation -> {
            String key = invocation.getArguments().length > 0 ? invocation.getArgument(0) : null;
            switch (invocation.getMethod().getName()) {
                case "get":
                    if (invocation.getArguments().length == 2 && !values.containsKey(key)) {
                        values.put(key, ((Supplier<?>) invocation.getArgument(1)).get());
                    }
                    return values.get(key);
                case "put":
                    values.put(key, invocation.getArgument(1));
                    return null;
                case "clear":
                    values.clear();
                    return null;
                default:
                    return invocation.callRealMethod();
            }
        });
    }

    /**
     * Debugging is off and nothing is stored.
     */
    public static MockedStatic<DebugServiceHelper> getDebugServiceHelperMock() {
        return Mockito.mockStatic(DebugServiceHelper.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "getDebugSwitcherFromCache":
                case "getDebugSwitcher":
                    return DebugSwitcher.parse2Self(0);
                case "isDebugModel":
                case "isDebugMonitorLog":
                    return false;
                default:
                    return null;
            }
        });
    }

    /**
     * Operation logs are not written.
     */
    public static MockedStatic<OperationLogUtil> getOperationLogUtilMock() {
        return Mockito.mockStatic(OperationLogUtil.class);
    }

    /**
     * Ids count up from one start, so each is unique while the mock is open.
     */
    public static MockedStatic<ID> getIDMockHelper() {
        AtomicLong next = new AtomicLong(FIRST_ID);
        return Mockito.mockStatic(ID.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "genLongId":
                    return next.incrementAndGet();
                case "genLongIds":
                    long[] ids = new long[(Integer) invocation.getArgument(0)];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = next.incrementAndGet();
                    }
                    return ids;
                case "genStringId":
                    return String.valueOf(next.incrementAndGet());
                default:
                    return invocation.callRealMethod();
            }
        });
    }

    /**
     * A cache factory of its own, so caches filled in a test do not outlive the mock.
     */
    public static MockedStatic<CacheFactory> getCacheFactoryMock() {
        CacheFactory factory = new CacheFactory();
        MockedStatic<CacheFactory> mocked = Mockito.mockStatic(CacheFactory.class, Mockito.CALLS_REAL_METHODS);
        mocked.when(CacheFactory::getCommonCacheFactory).thenReturn(factory);
        return mocked;
    }

    /**
     * Runs body while clazz is statically mocked, then closes the mock.
     */
    public static <T> void invokeMockStatic(Class<T> clazz, Consumer<MockedStatic<T>> body) {
        try (MockedStatic<T> mocked = Mockito.mockStatic(clazz)) {
            body.accept(mocked);
        }
    }

    /**
     * The value of a field declared on declaringClass, private or not; target is null for a static
     * field.
     */
    public static Object getFieldValue(Class<?> declaringClass, Object target, String fieldName) {
        try {
            Field field = declaringClass.getDeclaredField(fieldName);
            ReflectionUtils.makeAccessible(field);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
