package kd.epm.epbs.common.util;

/**
 * 页面打开方式
 */
public class OpenStyleUtil {

    /**
     * Setting that marks an environment running the XK model.
     */
    public static final String XK_MODEL_KEY = "epbs.xkmodel";

    public static boolean isXKModel() {
        return Boolean.parseBoolean(System.getProperty(XK_MODEL_KEY));
    }
}
