/*
 * Decodes an integer bitmask into debug switches: bit 1 enables logging, bit 2 enables monitor
 * logging, and any bits can be tested with isDebug_BIZ. The share-rule serial flag is not taken
 * from the mask and must be set after parsing.
 */
package kd.epm.epbs.common.log;

public final class DebugSwitcher {
//系统按位记录每位可标识一个功能，方便系统控制是否输出相关日志

    private int value = 0;

    /**
     * 日志开关
     */
    private boolean isDebug_Log = false;

    /**
     * 监控日志开关
     */
    private boolean isDebug_MonitorLog = false;

    //是否使用独立的序号池
    private boolean IsShareRuleSerial = false;


    private DebugSwitcher(int value) {

        this.value = value;
    }

    public static DebugSwitcher parse2Self(int value) {

        DebugSwitcher debugSwitcher = new DebugSwitcher(value);
        debugSwitcher.isDebug_Log = (value & 1) != 0; //第一位
        debugSwitcher.isDebug_MonitorLog = (value & 2) != 0; // 第二位

        return debugSwitcher;
    }

    public boolean isDebug_Log() {

        return isDebug_Log;
    }

    public boolean isDebug_MonitorLog() {

        return isDebug_MonitorLog;
    }

    /**
     * True if any bit of bizType is set in the mask; with value 5, bizType 4 or 6 gives true and 2
     * gives false.
     */
    public boolean isDebug_BIZ(int bizType) {

        return (value & bizType) != 0;
    }

    public boolean isShareRuleSerial() {

        return IsShareRuleSerial;
    }

    public void setShareRuleSerial(boolean shareRuleSerial) {

        IsShareRuleSerial = shareRuleSerial;
    }
}
