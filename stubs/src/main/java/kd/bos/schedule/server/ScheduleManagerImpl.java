// Stand-in for the platform scheduler's management service: applies enable/disable to the stored plan
// (sch_schedule) or job (sch_job) status, "1" enabled and "0" disabled, and keeps the ids it was told
// about after a job update or a new plan.
package kd.bos.schedule.server;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ScheduleManagerImpl implements ScheduleManager {

    private final List<String> updatedJobs = new ArrayList<>();
    private final List<String> addedSchedules = new ArrayList<>();

    @Override
    public synchronized void afterUpdateJob(String jobId) {
        updatedJobs.add(jobId);
    }

    @Override
    public synchronized void afterAddSchedule(String scheduleId) {
        addedSchedules.add(scheduleId);
    }

    @Override
    public void enableSchedule(String scheduleId) {
        setStatus(JobDispatcherProxy.SCH_SCHEDULE, scheduleId, JobDispatcherProxy.ENABLED);
    }

    @Override
    public void disableSchedule(String scheduleId) {
        setStatus(JobDispatcherProxy.SCH_SCHEDULE, scheduleId, "0");
    }

    @Override
    public void enableJob(String jobId) {
        setStatus(JobDispatcherProxy.SCH_JOB, jobId, JobDispatcherProxy.ENABLED);
    }

    @Override
    public void disableJob(String jobId) {
        setStatus(JobDispatcherProxy.SCH_JOB, jobId, "0");
    }

    public synchronized List<String> getUpdatedJobs() {
        return new ArrayList<>(updatedJobs);
    }

    public synchronized List<String> getAddedSchedules() {
        return new ArrayList<>(addedSchedules);
    }

    private static void setStatus(String entity, String id, String status) {
        DynamicObject dyn = BusinessDataServiceHelper.loadSingle(id, entity);
        if (dyn == null) {
            throw new IllegalArgumentException(entity + " not found: " + id);
        }
        dyn.set("status", status);
        SaveServiceHelper.save(new DynamicObject[]{dyn});
    }
}
