// Stand-in for the platform scheduler's management service, reached through ServiceFactory.
package kd.bos.schedule.api;

public interface ScheduleManager {

    void afterUpdateJob(String jobId);

    void afterAddSchedule(String scheduleId);

    void enableSchedule(String scheduleId);

    void disableSchedule(String scheduleId);

    void enableJob(String jobId);

    void disableJob(String jobId);
}
