/*
 * Drives ScheduleUtil through task define, plan and job creation, parameter updates, enabling,
 * lookups and deletion, and the parameters it puts on the schedule page. setUp installs a context
 * with user 7, which openSchedulePage reports as executor, and tearDown restores the previous
 * context. model builds a ScheduleModel from one name, and params reads a job's parameter rows
 * back as a map.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ScheduleUtilTest {

    private RequestContext saved;

    @Before
    public void setUp() {
        saved = RequestContext.get();
        RequestContext.create().setUserId("7");
    }

    @After
    public void tearDown() {
        RequestContext.set(saved);
    }

    private static ScheduleUtil.ScheduleModel model(String number, Map<String, Object> params) {
        ScheduleUtil.ScheduleModel model = new ScheduleUtil.ScheduleModel();
        // The flag picks the plan or the job form of the number. For SVC1 they come out as
        // SVC1_SKDP_S and SVC1_SKDJ_S, as the later assertions show.
        model.setScheduleNumber(ScheduleUtil.numberFormat(number, true));
        model.setScheduleName(number);
        model.setJobNumber(ScheduleUtil.numberFormat(number, false));
        model.setJobName(number);
        model.setAppId("epbs");
        model.setClassName("kd.test." + number + "Task");
        model.setParamMap(params);
        // Expiry is one day (86,400,000 ms) ahead, so the plan stays valid while the test runs.
        model.setExpireTime(new Date(System.currentTimeMillis() + 86400000L));
        model.setPlanTime(new Date());
        return model;
    }

    private static Map<String, Object> params(DynamicObject job) {
        // Collectors.toMap throws on a duplicate name, so reading params also checks that each
        // name appears once.
        return ScheduleUtil.queryJobParams(job.getString("id")).stream()
                .collect(Collectors.toMap(r -> r.getString("paramname"), r -> r.get("paramvalue")));
    }

    // SVC-1
    @Test
    public void createsJobPlanAndTaskDefine() {
        String defineId = ScheduleUtil.createTaskDefine("SVC1_DEF", "kd.test.SVC1Task", "epbs");
        // A second call for the same class name returns the existing define id instead of creating
        // another, even with a different number.
        assertEquals(defineId, ScheduleUtil.createTaskDefine("OTHER", "kd.test.SVC1Task", "epbs"));
        assertEquals(defineId, ScheduleUtil.getTaskDefineId("kd.test.SVC1Task"));

        ScheduleUtil.ScheduleModel model = model("SVC1", Collections.singletonMap("k", "v"));
        String planId = ScheduleUtil.createSchedule(model);
        DynamicObject plan = ScheduleUtil.getScheduleDyn("SVC1_SKDP_S");
        assertEquals(planId, plan.getString("id"));
        DynamicObject job = plan.getDynamicObject("job");
        // createSchedule writes the created job's id back into the model.
        assertEquals(model.getJobId(), job.getString("id"));
        assertEquals("SVC1_SKDJ_S", job.getString("number"));
        assertEquals(Collections.singletonMap("k", "v"), params(job));

        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 5, 14, 30, 9);
        // The cron fields are second, minute, hour, day and month, with Calendar's zero-based
        // month plus one, and ? for the weekday: 9 30 14 5 3 ?.
        assertEquals("9 30 14 5 3 ?", ScheduleUtil.dateToCron(cal.getTime()));
    }

    // SVC-2
    @Test
    public void updatesJobParams() {
        ScheduleUtil.createSchedule(model("SVC2", Collections.singletonMap("old", "x")));
        String jobId = ScheduleUtil.getScheduleDyn("SVC2_SKDP_S").getString("job.id");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        // The old parameter must be gone afterwards, so the update replaces the whole set rather
        // than merging into it.
        ScheduleUtil.updateJobParams(jobId, params);
        assertEquals(params, params(BusinessDataServiceHelper.loadSingle(jobId, ScheduleUtil.FORM_SCH_JOB)));
        // Rows are numbered from zero in map insertion order, so the second row, b, has seq 1.
        assertEquals(1, ScheduleUtil.queryJobParams(jobId).get(1).getInt("seq"));
    }

    // SVC-3
    @Test
    public void enablesDisablesFindsAndDeletesSchedules() {
        String planId = ScheduleUtil.createSchedule(model("SVC3", null));
        ScheduleUtil.addSchedule(planId);
        // The lookup is given the plain name SVC3 and still returns the plan id.
        assertEquals(planId, ScheduleUtil.getScheduleIdByJobNumber("SVC3"));
        String jobId = ScheduleUtil.getScheduleDyn("SVC3_SKDP_S").getString("job.id");

        // Disabling sets status "0" on both the plan and its job, and enabling sets the job back
        // to "1".
        ScheduleUtil.enableSchedule(planId, false);
        assertEquals("0", BusinessDataServiceHelper.loadSingle(planId, ScheduleUtil.FORM_SCH_SCHEDULE).getString("status"));
        assertEquals("0", BusinessDataServiceHelper.loadSingle(jobId, ScheduleUtil.FORM_SCH_JOB).getString("status"));
        ScheduleUtil.enableSchedule(planId, true);
        assertEquals("1", BusinessDataServiceHelper.loadSingle(jobId, ScheduleUtil.FORM_SCH_JOB).getString("status"));

        // Deleting the plan also removes its job, and both lookups then return null.
        ScheduleUtil.deleteSchedule(Collections.singletonList(planId));
        assertNull(ScheduleUtil.getScheduleDyn("SVC3_SKDP_S"));
        assertNull(ScheduleUtil.getScheduleIdByJobNumber("SVC3"));
        assertNull(BusinessDataServiceHelper.loadSingle(jobId, ScheduleUtil.FORM_SCH_JOB));
    }

    // SVC-4
    @Test
    public void opensSchedulePage() {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setNumber("J1");
        jobInfo.setAppId("epbs");
        jobInfo.setTaskClassname("kd.test.Task");
        jobInfo.setTaskDefineId("D1");
        jobInfo.setParams(Collections.singletonMap("k", "v"));
        // Without a schedule id the page opens in ADDNEW. It carries the job's class, define id,
        // parameters as JSON, the current user as executor and a frombiz flag.
        BillShowParameter page = ScheduleUtil.openSchedulePage(null, "plan", jobInfo, null);
        assertEquals(OperationStatus.ADDNEW, page.getStatus());
        assertEquals("kd.test.Task", page.getCustomParam("taskclassname"));
        assertEquals("D1", page.getCustomParam("taskdefineid"));
        assertEquals("{\"k\":\"v\"}", page.getCustomParam("paramjsonstr"));
        assertEquals(7L, (long) page.getCustomParam("executor"));
        assertEquals("true", page.getCustomParam("frombiz"));
        assertEquals("调度计划", page.getCaption());

        // With a schedule id the page opens in EDIT on that primary key, and no job info is
        // needed.
        BillShowParameter edit = ScheduleUtil.openSchedulePage("S1", null, null, "c");
        assertEquals(OperationStatus.EDIT, edit.getStatus());
        assertEquals("S1", edit.getPkId());
        try {
            // With neither a schedule id nor job info, the call throws KDBizException.
            ScheduleUtil.openSchedulePage(null, "plan", null, null);
            fail();
        } catch (KDBizException expected) {
            assertEquals("作业信息为空。", expected.getMessage());
        }
    }
}
