// Stand-in for the platform scheduler's repeat mode of a plan.
package kd.bos.schedule.api;

public enum RepeatModeEnum {
    NONE, BYMINUTE, BYHOUR, BYDAY, BYWEEK, BYMONTH
}
