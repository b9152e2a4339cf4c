// Stand-in for the platform's app metadata cache: app infos registered in memory, found by app id or number.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMetadataCache {

    private static final Map<String, AppInfo> APPS = new ConcurrentHashMap<>();

    /**
     * Registers an app; it is found by its app id and by its number.
     */
    public static void putAppInfo(AppInfo appInfo) {
        if (appInfo.getAppId() != null) {
            APPS.put(appInfo.getAppId(), appInfo);
        }
        if (appInfo.getNumber() != null) {
            APPS.put(appInfo.getNumber(), appInfo);
        }
    }

    public static AppInfo getAppInfo(String appNumber) {
        return appNumber == null ? null : APPS.get(appNumber);
    }
}
