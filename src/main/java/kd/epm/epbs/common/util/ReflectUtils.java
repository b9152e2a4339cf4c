/*
 * Reflection helpers that load classes by name, create instances and call methods on objects or
 * classes, all through the Java reflection API and the commons-lang3 utilities. The lookup methods
 * report a missing class as false or null. The instantiation and invocation methods log any
 * failure and rethrow it as a KDBizException with a localized message. The message names the class
 * for instantiation and carries the cause's message for invocation.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

public class ReflectUtils {

    /**
     * Shared by every method to log the cause before returning null or rethrowing.
     */
    private static final Log log = LogFactory.getLog(ReflectUtils.class);

    /**
     * 判断类是否可用
     * 
     * @param clazzname
     * @return
     */
    public static boolean isClazz(String clazzname) {
        try {
            // Class.forName also runs the class's static initialization. Only
            // ClassNotFoundException is caught, so linkage errors still propagate.
            Class.forName(clazzname);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取可用的CLASS
     * 
     * @param clazzname
     * @return
     */
    public static Class<?> getClazzNoException(String clazzname) {
        try {
            // NoClassDefFoundError is also caught here, so a class whose dependencies cannot be
            // loaded yields null instead of an error.
            return ClassUtils.getClass(clazzname);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            log.error("类找不到的原因：", e);
            return null;
        }
    }

    /**
     * 获取可用的CLASS
     * 
     * @param clazzname
     * @return
     */
    public static Class<?> getClazz(String clazzname) {
        try {
            // Unlike getClazzNoException, a NoClassDefFoundError escapes this method rather than
            // becoming null.
            return ClassUtils.getClass(clazzname);
        } catch (ClassNotFoundException e) {
            log.error("类找不到的原因：", e);
            return null;
        }
    }

    /**
     * 根据类名实例化对象
     * 
     * @param classname
     * @return
     */
    public static <T> T newInstance(String classname) {
        try {
            // An unknown name makes getClazz return null, so the NullPointerException that follows
            // is caught and becomes the KDBizException. A class without an accessible no-arg
            // constructor fails the same way.
            return (T) getClazz(classname).newInstance();
        } catch (Exception e) {
            log.error("类找不到的原因：", e);
            throw new KDBizException(String.format(ResManager.loadKDString("此类不可用:%s", "ReflectUtils_1", "epm-epbs-common", new Object[0]), classname));
        }
    }

    /**
     * 根据类名构造函数参数实例化对象
     * 
     * @param classname
     * @param params
     * @return
     */
    public static <T> T newInstance(String classname, Object... params) {
        try {
            Class<?> clazz = getClazz(classname);
            // With a null or empty params array, construction falls back to the no-arg
            // constructor.
            if (params == null || params.length == 0) {
                return (T) clazz.newInstance();
            }
            // ConstructorUtils matches a constructor to the runtime types of params, so ("a", 1)
            // looks for one accepting (String, Integer) or compatible types.
            return (T) ConstructorUtils.invokeConstructor(getClazz(classname), params);
        } catch (Exception e) {
            log.error("类找不到的原因：", e);
            throw new KDBizException(String.format(ResManager.loadKDString("此类不可用:%s", "ReflectUtils_1", "epm-epbs-common", new Object[0]), classname));
        }
    }

    /**
     * 实例化对象
     * 
     * @param cls
     * @return
     */
    public static <T> T newInstance(Class<T> cls) {
        T obj = null;
        try {
            obj = cls.newInstance();
        } catch (Exception e) {
            log.error("类找不到的原因：", e);
            throw new KDBizException(String.format(ResManager.loadKDString("此类不可用:%s", "ReflectUtils_1", "epm-epbs-common", new Object[0]), cls.getName()));
        }
        return obj;
    }

    /**
     * 反射调用方法
     * 
     * @param <T>
     * 
     * @param obj
     * @param methodname
     * @param args
     * @return
     */
    public static <T> T invokeMethod(Object obj, String methodname, Object args) {
        try {
            // args is wrapped as a single argument, so exactly one-parameter methods are targeted,
            // even when args is null or itself an array.
            return (T) MethodUtils.invokeMethod(obj, methodname, new Object[]{args});
        } catch (Exception e) {
            log.error("类找不到的原因：", e);
            throw new KDBizException(String.format(ResManager.loadKDString("方法调用失败:%s", "ReflectUtils_2", "epm-epbs-common", new Object[0]), e.getMessage()));
        }
    }

    /**
     * 反射调用方法
     * 
     * @param <T>
     * 
     * @param obj
     * @param methodname
     * @return
     */
    public static <T> T invokeMethod(Object obj, String methodname) {
        try {
            // Only a method taking no parameters can match.
            return (T) MethodUtils.invokeMethod(obj, methodname);
        } catch (Exception e) {
            log.error("类找不到的原因：", e);
            throw new KDBizException(String.format(ResManager.loadKDString("方法调用失败:%s", "ReflectUtils_2", "epm-epbs-common", new Object[0]), e.getMessage()));
        }
    }

    /**
     * 反射调用方法,强制执行
     * 
     * @param <T>
     * 
     * @param obj
     * @param methodname
     * @param args
     * @return
     */
    public static <T> T invokeMethod2ForceAccess(Object obj, String methodname, Object args) {
        try {
            // The true flag lets MethodUtils reach non-public methods by making them accessible
            // before the call.
            return (T) MethodUtils.invokeMethod(obj, true, methodname, new Object[]{args});
        } catch (Exception e) {
            log.error("类找不到的原因：", e);
            throw new KDBizException(String.format(ResManager.loadKDString("方法调用失败:%s", "ReflectUtils_2", "epm-epbs-common", new Object[0]), e.getMessage()));
        }
    }

    /**
     * 反射调用方法
     * 
     * @param <T>
     * 
     * @param clazzname
     * @param methodname
     * @param args
     * @return
     */
    public static <T> T invokeStaticMethod(String clazzname, String methodname, Object... args) {
        try {
            // An unknown class name gives getClazz null, so the lookup fails and surfaces as the
            // KDBizException below.
            return (T) MethodUtils.invokeStaticMethod(getClazz(clazzname), methodname, args);
        } catch (Exception e) {
            log.error("类找不到的原因：", e);
            throw new KDBizException(String.format(ResManager.loadKDString("方法调用失败:%s", "ReflectUtils_2", "epm-epbs-common", new Object[0]), e.getMessage()));
        }
    }
}
