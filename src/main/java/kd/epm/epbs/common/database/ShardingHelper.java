/*
 * Asks the XDB component, through reflection, whether a table is sharded, and answers false
 * whenever XDB or its isSharding method cannot be found or called.
 */
package kd.epm.epbs.common.database;

import java.lang.reflect.Method;

/**
 * 统一分表能力检测辅助类
 */
public class ShardingHelper {

    private static Method xdbGetMethod;
    private static Method isShardingMethod;

    static {
        // Resolved once at class load; any failure here leaves the methods null.
        try {
            Class<?> xdbClass = Class.forName("kd.bos.xdb.XDB");
            xdbGetMethod = xdbClass.getMethod("get");
            isShardingMethod = xdbGetMethod.getReturnType().getMethod("isSharding", String.class);
        } catch (Exception e) {
            // 找不到xdb时忽略，isSharding 返回 false
        }
    }

    public static boolean isSharding(String table) {
        try {
            if (xdbGetMethod == null || isShardingMethod == null) {
                return false; // 反射未初始化成功，降级处理
            }
            Object xdbInstance = xdbGetMethod.invoke(null);
            // A null result fails on unboxing and lands in the catch, so it too yields false.
            return (Boolean) isShardingMethod.invoke(xdbInstance, table);
        } catch (Exception e) {
            return false; // 反射调用失败，降级处理
        }
    }
}
