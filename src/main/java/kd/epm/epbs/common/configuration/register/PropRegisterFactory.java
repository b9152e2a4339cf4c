/*
 * Hands out one cached proxy per register class and fills that register's per-app result map
 * before any getResult call runs. createInstance builds a cglib subclass whose calls all pass
 * through RegisterMethodInterceptor. The interceptor takes getResult's first argument as the app
 * number and lets initRegister load and register that app's configuration once.
 */
package kd.epm.epbs.common.configuration.register;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.epbs.common.configuration.annotation.ConfigRegister;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class PropRegisterFactory<T extends IPropRegister> {

    /**
     * Keyed by the register class's full name.
     */
    private static final Map<String, IPropRegister> registerMap = new ConcurrentHashMap<>(16);

    public static <T extends IPropRegister> T createInstance(Class<? extends IPropRegister> clazz) {
        // 当前实现的是单例模式，配置项缓存最大程度的减少数据库access带来的性能损失
        return (T) registerMap.computeIfAbsent(clazz.getName(), name -> {
            Enhancer enhancer = new Enhancer();
            enhancer.setSuperclass(clazz);
            enhancer.setCallback(new RegisterMethodInterceptor());
            return (IPropRegister) enhancer.create();
        });
    }


    private static void initRegister(IPropRegister register, String appnum) {
        register.res.computeIfAbsent(appnum, key -> {
            // The runtime class is the generated subclass, so the annotation is read from its
            // superclass, the class given to createInstance. A class without @ConfigRegister fails
            // here with a NullPointerException.
            ConfigRegister annotation = register.getClass().getSuperclass().getAnnotation(ConfigRegister.class);
            AppConfigPropEnum propEnum = annotation.value();
            String config = ConfigurationContext.INSTANCE.loadProp(appnum, propEnum);
            return register.register(appnum, propEnum, config);
        });
    }

    static class RegisterMethodInterceptor implements MethodInterceptor {
        public Object intercept(Object target, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
            // 在invoke前初始化map
            if (method.getName().equals("getResult")) {
                // Initialization must come before invokeSuper so that the real getResult finds the
                // app's entry already in res. Any method named getResult is caught, and its first
                // argument must be a String.
                initRegister((IPropRegister) target, (String) args[0]);
            }
            return methodProxy.invokeSuper(target, args);
        }
    }


}
