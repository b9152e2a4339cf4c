/*
 * Reads and writes the debug switches kept in the app cache: an integer bitmask under one key,
 * turned into a DebugSwitcher, and a separate string flag for the share-rule serial setting. Reads
 * through getDebugSwitcherFromCache go via the global cache loader, while the save methods write
 * only the app cache.
 */
package kd.epm.epbs.common.log;

import kd.epm.epbs.common.cache.helper.AppCacheServiceHelper;
import kd.epm.epbs.common.cache.helper.GlobalCacheServiceHelper;
import kd.epm.epbs.common.util.D;
import kd.sdk.annotation.SdkDeprecated;

public class DebugServiceHelper {

    @SdkDeprecated
    public static boolean isDebugModel() {

        return getDebugSwitcherFromCache().isDebug_Log();
    }

    public static DebugSwitcher getDebugSwitcherFromCache() {

        return GlobalCacheServiceHelper.getOrLoadNode("_epbs_debug_switcher_", () -> getDebugSwitcher());
    }

    public static DebugSwitcher getDebugSwitcher() {

        Object value = AppCacheServiceHelper.get("_epbs_debug_switcher_");
        DebugSwitcher debugSwitcher = DebugSwitcher.parse2Self(D.i(value));
        String epmShareRuleSerialSave = AppCacheServiceHelper.getString("epm_share_rule_serial_save");
        // parseBoolean gives true only for "true" in any letter case, so a missing entry means
        // false.
        debugSwitcher.setShareRuleSerial(Boolean.parseBoolean(epmShareRuleSerialSave));
        return debugSwitcher;
    }

    public static void saveDebugSwitcher(int value) {

        AppCacheServiceHelper.put("_epbs_debug_switcher_", value);
    }

    public static boolean isDebugMonitorLog() {

        return getDebugSwitcherFromCache().isDebug_MonitorLog();
    }

    public static void saveIsShareRuleSerial(String serial) {

        AppCacheServiceHelper.put("epm_share_rule_serial_save", serial);
    }
}
