/*
 * Wraps the platform scheduler so business code can register task definitions, create jobs and
 * plans, edit job parameters, switch schedules on or off, delete them and open the schedule page.
 * In createSchedule, saveJobInfo finds the task definition by class name, fills a JobCreateEntry
 * and createJob submits it through JobDispatcherProxy. The returned job id then goes into a
 * PlanCreateEntry whose cron text comes from dateToCron, and createPlan submits that. A job must
 * exist before its plan, and deleteSchedule removes plans before jobs. updateJobParams and
 * enableSchedule save records first and then tell ScheduleManager.
 */
package kd.epm.epbs.common.util;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.exception.KDBizException;
import kd.bos.form.ShowType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.schedule.api.RepeatModeEnum;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.server.JobDispatcherProxy;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @Description: 调度计划任务工具类
 */
public class ScheduleUtil {

    /**
     * 业务单据模型调度计划元数据
     */
    public static final String FORM_SCH_SCHEDULE = "sch_schedule";
    /**
     * 调度作业元数据
     */
    public static final String FORM_SCH_JOB = "sch_job";

    /**
     * Task definition form, looked up and created by class name in getTaskDefineId and
     * createTaskDefine.
     */
    public static final String FORM_SCH_TASKDEFINE = "sch_taskdefine";

    /**
     * 创建作业及调度计划
     * @param scheduleModel
     * @return
     */
    public static String createSchedule(ScheduleModel scheduleModel) {
        // The job is created first because the plan has to reference its id; saveJobInfo passes a
        // null task definition id on if no definition has this class name.
        String jobId = saveJobInfo(scheduleModel);
        // Written back so the caller can read the job id from the model, since the method itself
        // returns only the plan id.
        scheduleModel.setJobId(jobId);
        //创建调度计划
        PlanCreateEntry createEntry = new PlanCreateEntry();
        createEntry.setJobId(jobId);
        createEntry.setPlanNumber(scheduleModel.getScheduleNumber());
        createEntry.setPlanName(scheduleModel.getScheduleName());
        // The plan starts at call time and ends at expireTime, which must be set because
        // Calendar.setTime dereferences it.
        Calendar now = Calendar.getInstance();
        createEntry.setStartTime(now);
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(scheduleModel.getExpireTime());
        createEntry.setEndTime(endTime);
        // Repeat mode NONE with period 1; the actual firing time comes only from the cron
        // expression built from planTime.
        createEntry.setRepeatModeEnum(RepeatModeEnum.NONE);
        createEntry.setPeriod(1);
        createEntry.setCornExpression(dateToCron(scheduleModel.getPlanTime()));
        return createPlan(createEntry);
    }

    /**
     * 创建调度作业
     * @param jobCreateEntry
     * @return
     */
    public static String createJob(JobCreateEntry jobCreateEntry) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId(jobCreateEntry.getAppId());
        jobInfo.setJobType(jobCreateEntry.getJobType());
        jobInfo.setName(jobCreateEntry.getJobName());
        jobInfo.setNumber(jobCreateEntry.getJobNumber());
        // A fresh 16-character id is generated here for each job; the method returns whatever id
        // the dispatcher reports back.
        String id = Uuid16.create().toString();
        jobInfo.setId(id);
        // The job runs as the current user and is marked as stoppable.
        jobInfo.setRunByUserId(UserUtils.getUserId());
        jobInfo.setTaskClassname(jobCreateEntry.getTaskClassName());
        jobInfo.setTaskDefineId(jobCreateEntry.getTaskDefineId());
        jobInfo.setParams(jobCreateEntry.getCustomParams());
        jobInfo.setCanStop(true);
        // A new proxy is made on each call, so no state is shared between calls.
        JobDispatcherProxy jobDispatcherProxy = new JobDispatcherProxy();
        String jobId = jobDispatcherProxy.createJob(jobInfo);
        return jobId;
    }

    /**
     * 创建调度计划
     * @param planCreateEntry
     * @return
     */
    public static String createPlan(PlanCreateEntry planCreateEntry) {
        PlanInfo planInfo = new PlanInfo();
        planInfo.setJobId(planCreateEntry.getJobId());
        planInfo.setName(planCreateEntry.getPlanName());
        planInfo.setNumber(planCreateEntry.getPlanNumber());
        planInfo.setStartTime(planCreateEntry.getStartTime());
        planInfo.setEndTime(planCreateEntry.getEndTime());
        planInfo.setRepeatMode(planCreateEntry.getRepeatModeEnum());
        planInfo.setPeriod(planCreateEntry.getPeriod());
        planInfo.setCronExpression(planCreateEntry.getCornExpression());
        JobDispatcherProxy jobDispatcherProxy = new JobDispatcherProxy();
        String planId = jobDispatcherProxy.createPlan(planInfo);
        return planId;
    }

    /**
     * 编码格式化
     * @param number
     * @param isSchedule
     * @return
     */
    public static String numberFormat(String number, boolean isSchedule) {
        // Appends a fixed suffix that depends on the flag, e.g. "ABC" gives "ABC_SKDP_S" when true
        // and "ABC_SKDJ_S" when false.
        if (isSchedule) {
            return String.format("%s_SKDP_S", number);
        } else {
            return String.format("%s_SKDJ_S", number);
        }
    }

    /**
     * 创建job
     * @param scheduleModel
     * @return
     */
    private static String saveJobInfo(ScheduleModel scheduleModel) {
        final String classname = scheduleModel.getClassName();
        // The task definition is found by the model's class name; null is passed on unchanged when
        // none matches.
        String taskDefineId = getTaskDefineId(classname);
        String number = scheduleModel.getJobNumber();
        JobCreateEntry jobInfo = new JobCreateEntry();
        jobInfo.setAppId(scheduleModel.getAppId());
        jobInfo.setJobName(scheduleModel.getJobName());
        // A blank job number falls back to "JOB" plus a random double scaled to under 10000, e.g.
        // nextDouble 0.25 gives "JOB2500.0".
        jobInfo.setJobNumber(kd.bos.dataentity.utils.StringUtils.isNotBlank(number) ? number : "JOB" + new SecureRandom().nextDouble() * 10000);
        // Every job created through this path has type BIZ.
        jobInfo.setJobType(JobType.BIZ);
        jobInfo.setTaskClassName(classname);
        jobInfo.setTaskDefineId(taskDefineId);
        jobInfo.setCustomParams(scheduleModel.getParamMap());
        return createJob(jobInfo);
    }

    /**
     * 设置job参数
     *
     * @param jobInfo
     * @param paramMap
     */
    public static void setJobParams(DynamicObject jobInfo, Map<String, Object> paramMap) {
        // A null or empty map returns at once and leaves the existing params and rows untouched,
        // so this method cannot clear parameters.
        if (null == paramMap || paramMap.isEmpty()) {
            return;
        }
        // The same parameters are written twice, as one JSON text in "params" and as rows in the
        // entry table.
        jobInfo.set("params", JSONUtils.toString(paramMap));
        DynamicObjectCollection entrys = jobInfo.getDynamicObjectCollection("entryentity");
        // Old rows are removed so parameters dropped from the map do not survive; rows are rebuilt
        // in the map's iteration order.
        entrys.clear();
        int seq = 0;
        for (Iterator iterator = paramMap.entrySet().iterator(); iterator.hasNext(); ) {
            final Map.Entry<String, Object> param = (Map.Entry) iterator.next();
            DynamicObject row = (DynamicObject) entrys.getDynamicObjectType().createInstance();
            row.set("paramname", param.getKey());
            // Each value is stored as text via toString, so it must be non-null; an Integer 5
            // becomes "5".
            row.set("paramvalue", param.getValue().toString());
            row.set("paramtype", "0");
            // Sequence numbers start at 0 and rise by one per parameter.
            row.set("seq", seq++);
            entrys.add(row);
        }
    }

    /**
     * 日期转为秒-分-时-日-月-？
     * @param cronDate
     * @return
     */
    public static String dateToCron(Date cronDate) {
        // Fields are second, minute, hour, day of month and month, with "?" leaving day of week
        // unspecified. Example: second 30, minute 5, hour 9, day 7 and Calendar month 2 give "30 5
        // 9 7 3 ?".
        final String cronPattern = "%s %s %s %s %s ?";
        Calendar cronCal = Calendar.getInstance();
        cronCal.setTime(cronDate);
        // Calendar.MONTH is zero-based, hence the +1. There is no year field, and the JVM default
        // time zone applies.
        String cron = String.format(cronPattern, cronCal.get(Calendar.SECOND), cronCal.get(Calendar.MINUTE), cronCal.get(Calendar.HOUR_OF_DAY),
                cronCal.get(Calendar.DAY_OF_MONTH), cronCal.get(Calendar.MONTH) + 1);
        return cron;
    }

    /**
     * 删除调度计划
     *
     * @param scheduleIds
     */
    public static void deleteSchedule(Collection<String> scheduleIds) {
        // Null or empty input does nothing.
        if (CollectionUtils.isEmpty(scheduleIds)) {
            return;
        }
        QFilter filter = new QFilter("id", "in", scheduleIds);
        // Job ids are read before any plan is deleted, so they come from the schedule rows as they
        // stood before deletion.
        DynamicObjectCollection scheduleList = QueryServiceHelper.query(FORM_SCH_SCHEDULE, "id,job.id", filter.toArray());
        // A set, so a job shared by several schedules is deleted once; ids the query does not find
        // add no job.
        Set<String> jobIds = scheduleList.stream().map(e -> e.getString("job.id")).collect(Collectors.toSet());
        JobDispatcherProxy jobDispatcherProxy = new JobDispatcherProxy();
        //先删除调度计划
        scheduleIds.forEach(e -> jobDispatcherProxy.deletePlan(e));
        jobIds.forEach(e -> jobDispatcherProxy.deleteJob(e));
    }

    /**
     * 获取任务定义id
     *
     * @param className
     * @return
     */
    public static String getTaskDefineId(String className) {
        QFilter filter = new QFilter("classname", "=", className);
        // Returns the id of the one row found, or null when no definition has this class name.
        DynamicObject dyn = QueryServiceHelper.queryOne(FORM_SCH_TASKDEFINE, "id,number", filter.toArray());
        return null != dyn ? dyn.getString("id") : null;
    }

    /**
     * 获取schedule动态
     *
     * @param number
     * @return
     */
    public static DynamicObject getScheduleDyn(String number) {
        QFilter filter = new QFilter("number", "=", number);
        // Loads the schedule with this number together with its job reference.
        return BusinessDataServiceHelper.loadSingle(FORM_SCH_SCHEDULE, "id,number,job", filter.toArray());
    }

    /**
     * 查询作业参数
     *
     * @param jobId
     * @return
     */
    public static DynamicObjectCollection queryJobParams(String jobId) {
        // The entry table holds one row per parameter, as built by setJobParams.
        DynamicObject jobDyn = BusinessDataServiceHelper.loadSingle(jobId, FORM_SCH_JOB);
        return jobDyn.getDynamicObjectCollection("entryentity");
    }

    /**
     * 更新作业参数
     *
     * @param jobId
     * @param paramMap
     */
    public static void updateJobParams(String jobId, Map<String, Object> paramMap) {
        DynamicObject jobDyn = BusinessDataServiceHelper.loadSingle(jobId, FORM_SCH_JOB);
        // With a null or empty map the record is saved unchanged, but the manager is still
        // notified.
        setJobParams(jobDyn, paramMap);
        SaveServiceHelper.save(new DynamicObject[]{jobDyn});
        // Notified only after the save, so the manager sees the stored parameters.
        ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
        scheduleManager.afterUpdateJob(jobId);
    }

    /**
     * 添加调度
     *
     * @param scheduleId
     */
    public static void addSchedule(String scheduleId) {
        // A null or empty id does nothing.
        if (kd.bos.dataentity.utils.StringUtils.isEmpty(scheduleId)) {
            return;
        }
        ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
        scheduleManager.afterAddSchedule(scheduleId);
    }

    /**
     * Idempotent by class name: an existing definition's id is returned as is, and the number and
     * app id arguments are then ignored.
     */
    public static String createTaskDefine(String number, String className, String appId) {
        String taskdefineId = ScheduleUtil.getTaskDefineId(className);
        if (kd.bos.dataentity.utils.StringUtils.isEmpty(taskdefineId)) {
            // The new definition gets a fresh id and uses number as both its number and its name.
            taskdefineId = Uuid16.create().toString();
            DynamicObject taskDefine = ORM.create().newDynamicObject(FORM_SCH_TASKDEFINE);
            taskDefine.set("id", taskdefineId);
            taskDefine.set("number", number);
            taskDefine.set("name", number);
            taskDefine.set("classname", className);
            taskDefine.set("appid", appId);
            SaveServiceHelper.save(new DynamicObject[]{taskDefine});
        }
        return taskdefineId;
    }

    /**
     * 禁用/启用调度
     *
     * @param scheduleId
     * @param enable
     */
    public static void enableSchedule(String scheduleId, boolean enable) {
        final String status = "status";
        // Boolean.TRUE.equals boxes the primitive, so this is just enable, mapped to "1" or "0".
        String enableStatus = Boolean.TRUE.equals(enable) ? "1" : "0";
        DynamicObject scheduleDyn = BusinessDataServiceHelper.loadSingle(scheduleId, FORM_SCH_SCHEDULE, "id,status,job");
        // The job id is read from the loaded schedule's job reference before anything is changed.
        String jobId = scheduleDyn.getString("job.id");
        scheduleDyn.set(status, enableStatus);
        // The same status is set on the referenced job so the schedule and job records stay in
        // step when saved together.
        scheduleDyn.getDynamicObject("job").set(status, enableStatus);
        SaveServiceHelper.update(scheduleDyn);
        ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
        // After the save the manager is told, handling the schedule before its job in both
        // branches.
        if (enable) {
            scheduleManager.enableSchedule(scheduleId);
            scheduleManager.enableJob(jobId);
        } else {
            scheduleManager.disableSchedule(scheduleId);
            scheduleManager.disableJob(jobId);
        }
    }

    /**
     * 调度信息
     */
    public static class ScheduleModel {
        // 调度编码
        private String scheduleNumber;
        // 调度名称
        private String scheduleName;
        // 作业编码
        private String jobNumber;
        // 作业名称
        private String jobName;
        // 执行参数
        private Map<String, Object> paramMap;
        // 终止日期
        private Date expireTime;
        // 开启时间
        private Date planTime;
        // 任务类
        private String className;
        // 调度主机
        private String txthost;

        /**
         * Filled in by createSchedule with the id of the job it created.
         */
        private String jobId;
        /**
         * Passed to the job as its app id in saveJobInfo.
         */
        private String  appId;
        public String getScheduleNumber() {
            return scheduleNumber;
        }

        public void setScheduleNumber(String scheduleNumber) {
            this.scheduleNumber = scheduleNumber;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public void setScheduleName(String scheduleName) {
            this.scheduleName = scheduleName;
        }

        public String getJobNumber() {
            return jobNumber;
        }

        public void setJobNumber(String jobNumber) {
            this.jobNumber = jobNumber;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public Map<String, Object> getParamMap() {
            return paramMap;
        }

        public void setParamMap(Map<String, Object> paramMap) {
            this.paramMap = paramMap;
        }

        public Date getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(Date expireTime) {
            this.expireTime = expireTime;
        }

        public Date getPlanTime() {
            return planTime;
        }

        public void setPlanTime(Date planTime) {
            this.planTime = planTime;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getTxthost() {
            return txthost;
        }

        public void setTxthost(String txthost) {
            this.txthost = txthost;
        }

        public String getJobId() {
            return jobId;
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    /**
     * 调度作业
     */
    public static class JobCreateEntry implements Serializable {
        private static final long serialVersionUID = -3203651957239884839L;

        // 作业名称
        private String jobName;
        // 作业编码
        private String jobNumber;
        // 应用id
        private String appId;
        // 作业类型
        private JobType jobType;
        // 任务类
        private String taskClassName;

        //任务定义id
        private String taskDefineId;
        // 自定义参数
        private Map<String, Object> customParams;

        public JobCreateEntry() {
        }

        /**
         * This constructor leaves taskDefineId unset, so it has to be supplied through its setter.
         */
        public JobCreateEntry(String jobName, String jobNumber, String appId, JobType jobType, String taskClassName, Map<String, Object> customParams) {
            this.jobName = jobName;
            this.jobNumber = jobNumber;
            this.appId = appId;
            this.jobType = jobType;
            this.taskClassName = taskClassName;
            this.customParams = customParams;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getJobNumber() {
            return jobNumber;
        }

        public void setJobNumber(String jobNumber) {
            this.jobNumber = jobNumber;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public JobType getJobType() {
            return jobType;
        }

        public void setJobType(JobType jobType) {
            this.jobType = jobType;
        }

        public String getTaskClassName() {
            return taskClassName;
        }

        public void setTaskClassName(String taskClassName) {
            this.taskClassName = taskClassName;
        }

        public Map<String, Object> getCustomParams() {
            return customParams;
        }

        public void setCustomParams(Map<String, Object> customParams) {
            this.customParams = customParams;
        }

        @Override
        public String toString() {
            return "JobCreateEntry{" +
                    "jobName='" + jobName + '\'' +
                    ", jobNumber='" + jobNumber + '\'' +
                    ", appId='" + appId + '\'' +
                    ", jobType=" + jobType +
                    ", taskClassName='" + taskClassName + '\'' +
                    ", customParams=" + customParams +
                    '}';
        }

        public String getTaskDefineId() {
            return taskDefineId;
        }

        public void setTaskDefineId(String taskDefineId) {
            this.taskDefineId = taskDefineId;
        }
    }

    /**
     * 调度计划
     */
    public static class PlanCreateEntry implements Serializable {
        private static final long serialVersionUID = -6171639303741496691L;
        // 作业id
        private String jobId;
        // 计划名称
        private String planName;
        // 计划编码
        private String planNumber;
        // 开始时间
        private Calendar startTime;
        // 结束时间
        private Calendar endTime;
        // 重复模式
        private RepeatModeEnum repeatModeEnum;
        // 重复表达式
        private String cornExpression;
        // 重复周期
        private int period;

        public PlanCreateEntry() {
        }

        /**
         * Sets every field; createSchedule uses the no-argument constructor and setters instead.
         */
        public PlanCreateEntry(String jobId, String planName, String planNumber, Calendar startTime, Calendar endTime, RepeatModeEnum repeatModeEnum, String cornExpression, int period) {
            this.jobId = jobId;
            this.planName = planName;
            this.planNumber = planNumber;
            this.startTime = startTime;
            this.endTime = endTime;
            this.repeatModeEnum = repeatModeEnum;
            this.cornExpression = cornExpression;
            this.period = period;
        }

        public String getJobId() {
            return jobId;
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public String getPlanNumber() {
            return planNumber;
        }

        public void setPlanNumber(String planNumber) {
            this.planNumber = planNumber;
        }

        public Calendar getStartTime() {
            return startTime;
        }

        public void setStartTime(Calendar startTime) {
            this.startTime = startTime;
        }

        public Calendar getEndTime() {
            return endTime;
        }

        public void setEndTime(Calendar endTime) {
            this.endTime = endTime;
        }

        public RepeatModeEnum getRepeatModeEnum() {
            return repeatModeEnum;
        }

        public void setRepeatModeEnum(RepeatModeEnum repeatModeEnum) {
            this.repeatModeEnum = repeatModeEnum;
        }

        public String getCornExpression() {
            return cornExpression;
        }

        public void setCornExpression(String cornExpression) {
            this.cornExpression = cornExpression;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        @Override
        public String toString() {
            return "PlanCreateEntry{" +
                    "jobId='" + jobId + '\'' +
                    ", planName='" + planName + '\'' +
                    ", planNumber='" + planNumber + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", repeatModeEnum=" + repeatModeEnum +
                    ", cornExpression='" + cornExpression + '\'' +
                    ", period=" + period +
                    '}';
        }
    }

    /**
     * 调度作业定义页面
     *
     * @param scheduleId   如果新建为null 编辑对应scheduleId
     * @param scheduleName schedule名称
     * @param jobInfo      作业信息
     * @param caption      标题
     * @return
     */
    public static BillShowParameter openSchedulePage(Object scheduleId, String scheduleName,
                                                     JobInfo jobInfo, String caption) {

        BillShowParameter parameter = new BillShowParameter();

        // The page opens as a modal on the schedule form.
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId(FORM_SCH_SCHEDULE);
        // A non-null id opens that schedule in edit mode; otherwise the page opens for a new
        // schedule prefilled from jobInfo.
        if (null != scheduleId) {
            // 编辑
            parameter.setPkId(scheduleId);
            parameter.setStatus(OperationStatus.EDIT);
        } else {
            // 新增
            if (null == jobInfo) {
                // Add mode needs job information to prefill from, so it is rejected without it.
                throw new KDBizException(ResManager.loadKDString("作业信息为空。", "ScheduleUtil_1",
                        "epm-epbs-common", new Object[0]));
            }
            String taskclassname = jobInfo.getTaskClassname();
            String taskdefineid = jobInfo.getTaskDefineId();

            parameter.setStatus(OperationStatus.ADDNEW);
            parameter.setCustomParam("schedulename", scheduleName);
            // Job parameters travel as a JSON string, or as null when the map is empty or absent.
            parameter.setCustomParam("paramjsonstr", MapUtils.isNotEmpty(jobInfo.getParams()) ? JSONObject.toJSONString(jobInfo.getParams()) : null);
            parameter.setCustomParam("taskclassname", taskclassname);
            parameter.setCustomParam("taskdefineid", taskdefineid);
            parameter.setCustomParam("taskname", scheduleName);
            parameter.setCustomParam("tasknumber", jobInfo.getNumber());
            parameter.setCustomParam("taskappnumber", jobInfo.getAppId());
            // The executor is set to the current request's user id.
            parameter.setCustomParam("executor", RequestContext.get().getCurrUserId());
        }

        // In both modes the page is opened with rights granted and the "frombiz" flag set to
        // "true".
        parameter.setHasRight(true);
        parameter.setCustomParam("frombiz", "true");

        // An empty caption falls back to the localized default title.
        if (kd.bos.dataentity.utils.StringUtils.isNotEmpty(caption)) {
            parameter.setCaption(caption);
        } else {
            parameter.setCaption(ResManager.loadKDString("调度计划", "ScheduleUtil_3",
                    "epm-epbs-common", new Object[0]));
        }

        return parameter;

    }

    /**
     * 根据作业编码查询计划id
     * @param jobNumber
     * @return
     */
    public static Object getScheduleIdByJobNumber(String jobNumber) {
        // Prefix match on the schedule number, so "ABC" matches "ABC_SKDP_S" as well as any other
        // number starting with "ABC". When several match, the id of the first row returned is
        // used, and null when none do.
        QFilter filter = new QFilter("number", "like", jobNumber + "%");
        DynamicObjectCollection scheduleList = QueryServiceHelper.query(FORM_SCH_SCHEDULE, "id,job.id", filter.toArray());
        return CollectionUtils.isNotEmpty(scheduleList) ? scheduleList.get(0).get("id") : null;
    }
}
