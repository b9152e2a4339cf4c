// Stand-in for the platform scheduler's dispatcher: creates and deletes jobs (sch_job, with their
// parameters as entry rows) and plans (sch_schedule, referring to their job) in the entity store,
// where the library's queries read them. The ids it returns are the stored rows' ids.
package kd.bos.schedule.server;

import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class JobDispatcherProxy {

    static final String SCH_JOB = "sch_job";
    static final String SCH_SCHEDULE = "sch_schedule";
    static final String SCH_TASKDEFINE = "sch_taskdefine";
    static final String ENABLED = "1";

    public String createJob(JobInfo jobInfo) {
        String id = jobInfo.getId() == null || jobInfo.getId().isEmpty() ? Uuid16.create().toString() : jobInfo.getId();
        DynamicObject job = BusinessDataServiceHelper.newDynamicObject(SCH_JOB);
        job.set("id", id);
        job.set("number", jobInfo.getNumber());
        job.set("name", jobInfo.getName());
        job.set("appid", jobInfo.getAppId());
        job.set("jobtype", jobInfo.getJobType() == null ? null : jobInfo.getJobType().name());
        job.set("runbyuserid", jobInfo.getRunByUserId());
        job.set("taskclassname", jobInfo.getTaskClassname());
        job.set("taskdefine", jobInfo.getTaskDefineId() == null ? null
                : BusinessDataServiceHelper.loadSingle(jobInfo.getTaskDefineId(), SCH_TASKDEFINE));
        job.set("canstop", jobInfo.isCanStop());
        job.set("status", ENABLED);
        Map<String, Object> params = jobInfo.getParams();
        if (params != null && !params.isEmpty()) {
            try {
                job.set("params", new ObjectMapper().writeValueAsString(params));
            } catch (JsonProcessingException e) {
                throw new IllegalArgumentException(e);
            }
            DynamicObjectCollection rows = job.getDynamicObjectCollection("entryentity");
            int seq = 0;
            for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> param = it.next();
                DynamicObject row = rows.addNew();
                row.set("paramname", param.getKey());
                row.set("paramvalue", param.getValue() == null ? null : param.getValue().toString());
                row.set("paramtype", "0");
                row.set("seq", seq++);
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{job});
        return id;
    }

    public String createPlan(PlanInfo planInfo) {
        String id = planInfo.getId() == null || planInfo.getId().isEmpty() ? Uuid16.create().toString() : planInfo.getId();
        DynamicObject job = BusinessDataServiceHelper.loadSingle(planInfo.getJobId(), SCH_JOB);
        if (job == null) {
            throw new IllegalArgumentException("job not found: " + planInfo.getJobId());
        }
        DynamicObject plan = BusinessDataServiceHelper.newDynamicObject(SCH_SCHEDULE);
        plan.set("id", id);
        plan.set("number", planInfo.getNumber());
        plan.set("name", planInfo.getName());
        plan.set("job", job);
        plan.set("starttime", planInfo.getStartTime() == null ? null : planInfo.getStartTime().getTime());
        plan.set("endtime", planInfo.getEndTime() == null ? null : planInfo.getEndTime().getTime());
        plan.set("repeatmode", planInfo.getRepeatMode() == null ? null : planInfo.getRepeatMode().name());
        plan.set("period", planInfo.getPeriod());
        plan.set("cronexpression", planInfo.getCronExpression());
        plan.set("status", ENABLED);
        SaveServiceHelper.save(new DynamicObject[]{plan});
        return id;
    }

    public void deletePlan(String planId) {
        DeleteServiceHelper.delete(SCH_SCHEDULE, new QFilter[]{new QFilter("id", "=", planId)});
    }

    public void deleteJob(String jobId) {
        DeleteServiceHelper.delete(SCH_JOB, new QFilter[]{new QFilter("id", "=", jobId)});
    }
}
