/*
 * Runs a scheduled job as a template: the final execute reports progress 0 and runs the subclass's
 * executeCore. It then publishes a JobResult under the custom-data key "result". The code is "200"
 * when the core reports success, "201" when it reports failure, and "500" when it throws. Whatever
 * the outcome, afterExecute is called and progress is set to 100.
 */
package kd.epm.epbs.common.util.job;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.epm.epbs.common.util.CommonServiceHelper;
import kd.epm.epbs.common.util.EpbsOperationResult;

public abstract class AbstractEpbsBaseTask<T> extends AbstractTask {
    protected static Log log = LogFactory.getLog(AbstractEpbsBaseTask.class);

    /**
     * 正在执行任务
     *
     * @param progress
     */
    public void feedbackProgressMc(int progress) {
        feedbackProgress(progress,
                ResManager.loadKDString("正在执行任务", "McRptSchemeExecuteTask_1", "epm-epbs-business", new Object[0]),
                null);
    }

    /**
     * The returned result must not be null: a null result throws inside execute and is reported as
     * a "500" stack trace.
     */
    protected abstract EpbsOperationResult<T> executeCore(RequestContext requestContext, Map<String, Object> params);

    @Override
    public final void execute(RequestContext requestContext, Map<String, Object> params) throws KDException {
        Map<String, Object> data = new HashMap<>(16);
        JobResult jobResult = null;
        try {
            feedbackProgressMc(0);
            EpbsOperationResult<T> result = executeCore(requestContext, params);
            jobResult = new JobResult(result.isSuccess() ? "200" : "201",
                    result.getMsg());
            jobResult.setData(result.getData());
            data.put("result", jobResult);
            feedbackProgress(100);
            feedbackCustomdata(data);
        } catch (KDBizException be) {
            // Business exceptions send only their message to the caller and are not logged.
            jobResult = new JobResult("500", be.getMessage());
            data.put("result", jobResult);
            feedbackCustomdata(data);
        } catch (Throwable e) {
            log.error("异步任务失败：", e);
            // Any other throwable is logged, and its full stack trace text becomes the result
            // message.
            jobResult = new JobResult("500", CommonServiceHelper.getStackTraceStr(e));
            data.put("result", jobResult);
            feedbackCustomdata(data);
        } finally {
            // Runs on every path, receiving the JobResult built by whichever branch ran, so
            // subclasses can react to success or failure.
            afterExecute(jobResult, params);
            feedbackProgress(100);
        }
    }

    /**
     * Default hook does nothing; subclasses override it for cleanup or follow-up work.
     */
    protected void afterExecute(JobResult jobResult, Map<String, Object> params) throws KDException {

    }

    protected String getAppId(Map<String, Object> params) {
        // Returns null when the key is absent, and throws ClassCastException if the value is not a
        // String.
        return (String) params.get("appId");
    }

    protected String getEntityId(Map<String, Object> params) {
        return (String) params.get("entityId");
    }


}
