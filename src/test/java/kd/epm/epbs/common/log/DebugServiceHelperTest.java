/*
 * Saves debug switches through DebugServiceHelper, reads them back as DebugSwitcher flags and
 * checks that a log message supplier runs only in debug mode. The saved switches are shared state,
 * so the finally block resets them to 0 and null whatever the assertions do.
 */
package kd.epm.epbs.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DebugServiceHelperTest {

    // SVC-18
    @Test
    public void readsSavedSwitchesAndLogsOnlyInDebug() {
        try {
            DebugServiceHelper.saveDebugSwitcher(1);
            DebugServiceHelper.saveIsShareRuleSerial("true");
            DebugSwitcher on = DebugServiceHelper.getDebugSwitcher();
            assertTrue(on.isDebug_Log());
            assertTrue(on.isShareRuleSerial());
            // the monitor log has the second bit, so each log switches on alone
            assertFalse(on.isDebug_MonitorLog());
            // Value 2 sets only the monitor bit.
            DebugServiceHelper.saveDebugSwitcher(2);
            DebugSwitcher monitor = DebugServiceHelper.getDebugSwitcher();
            assertTrue(monitor.isDebug_MonitorLog());
            assertFalse(monitor.isDebug_Log());
            DebugServiceHelper.saveDebugSwitcher(0);
            assertFalse(DebugServiceHelper.getDebugSwitcher().isDebug_Log());
            // 5 is binary 101, so bit 4 is set and bit 2 is not.
            DebugSwitcher bits = DebugSwitcher.parse2Self(5);
            assertTrue(bits.isDebug_BIZ(4));
            assertFalse(bits.isDebug_BIZ(2));

            boolean[] built = new boolean[1];
            EpbsBizLogUtils.log(() -> {
                built[0] = true;
                return "debug line";
            });
            // The supplier runs only in debug mode, so built matches isDebugModel either way.
            assertEquals(DebugServiceHelper.isDebugModel(), built[0]);
        } finally {
            DebugServiceHelper.saveDebugSwitcher(0);
            DebugServiceHelper.saveIsShareRuleSerial(null);
        }
    }
}
