/*
 * Scans the given packages for classes marked with SDKMsService but not SDKIgnore, and builds a
 * map from a service alias to the class's fully qualified name. The alias comes from the
 * annotation. When the annotation's alias is empty, the alias is derived from the class itself.
 * Any error during the scan is logged and rethrown, so callers get either a full map or an
 * exception.
 */
package kd.epm.epbs.common.mservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.annotation.SDKIgnore;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.ClassSearchUtil;
import kd.epm.epbs.common.util.ReflectUtils;

public class ServiceFactoryHelper {

    private static final Log log = LogFactory.getLog(ServiceFactoryHelper.class);

    /**
     * With no package names the loop does nothing and an empty map is returned. A class that comes
     * back null is skipped and does not stop the scan.
     */
    public static Map<String, String> getServiceMap(String... packageNames) {
        Map<String, String> serviceMap = new HashMap<>(16);
        try {
            for (String packageName : packageNames) {
                List<String> clazzNames = ClassSearchUtil.getClazzName(packageName, true);
                for (String clazzName : clazzNames) {
                    Class<?> clazz = ReflectUtils.getClazzNoException(clazzName);
                    if (clazz != null
                            && clazz.isAnnotationPresent(SDKMsService.class)
                            && !clazz.isAnnotationPresent(SDKIgnore.class)
                    ) {
                        String alias = clazz.getAnnotation(SDKMsService.class).alias();
                        if(StringUtils.isEmpty(alias)){
                            // Without an explicit alias, an upgrade service uses its simple name.
                            // Any other class that implements exactly one interface takes that
                            // interface's simple name, e.g. OrderServiceImpl implementing only
                            // OrderService maps under "OrderService". A class with zero or several
                            // interfaces falls back to its own simple name.
                            if (IUpgradeService.class.isAssignableFrom(clazz)){
                                alias = clazz.getSimpleName();
                            }else{
                                Class<?>[] interfaces = clazz.getInterfaces();
                                if(interfaces.length==1){
                                    alias = interfaces[0].getSimpleName();
                                }else{
                                    alias = clazz.getSimpleName();
                                }
                            }

                        }
                    	
                        // If two classes end up with the same alias, the one scanned later
                        // overwrites the earlier entry.
                        serviceMap.put(alias, clazz.getName());
                    }
                }
            }
        } catch (Throwable e) {
            log.error("getServiceMapError", e);
            throw e;
        }
        return serviceMap;
    }
}
