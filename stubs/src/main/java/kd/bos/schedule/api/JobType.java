// Stand-in for the platform scheduler's job type.
package kd.bos.schedule.api;

public enum JobType {
    BIZ, SYSTEM, REALTIME
}
