package kd.epm.epbs.business.paramsetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameter service of the business module, which EPDMConstant calls by name; here its values
 * are what the tests put into VALUES.
 */
public class ParamSettingServiceHelper {

    public static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static boolean getBoolean(long orgId, String key) {
        return Boolean.TRUE.equals(VALUES.get(key));
    }

    public static int getInt(long orgId, String key) {
        Object value = VALUES.get(key);
        return null == value ? 0 : (Integer) value;
    }
}
