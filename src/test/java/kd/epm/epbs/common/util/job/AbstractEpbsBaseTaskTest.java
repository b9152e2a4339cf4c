/*
 * Runs an anonymous AbstractEpbsBaseTask whose executeCore either returns a given result or
 * throws, then reads the result object from the task's custom data JSON. Success and fail results
 * give codes 200 and 201, and a thrown exception gives 500 with a message built from it.
 */
package kd.epm.epbs.common.util.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.util.EpbsOperationResult;

public class AbstractEpbsBaseTaskTest {

    private static JSONObject run(EpbsOperationResult<String> result, RuntimeException error) {
        AbstractEpbsBaseTask<String> task = new AbstractEpbsBaseTask<String>() {
            @Override
            protected EpbsOperationResult<String> executeCore(RequestContext requestContext, Map<String, Object> params) {
                if (error != null) {
                    throw error;
                }
                return result;
            }
        };
        task.execute(RequestContext.get(), Collections.emptyMap());
        // Progress is 0, 100, 100 when executeCore returns, but only 0 and 100 when it throws, so
        // the final 100 is reported only on a normal return.
        assertEquals(error == null ? Arrays.asList(0, 100, 100) : Arrays.asList(0, 100), task.getProgresses());
        return JSON.parseObject(task.getCustomData()).getJSONObject("result");
    }

    // SVC-5
    @Test
    public void reportsStandardResult() {
        JSONObject ok = run(EpbsOperationResult.success("d"), null);
        assertEquals("200", ok.getString("code"));
        assertEquals("d", ok.getString("data"));
        assertEquals("201", run(EpbsOperationResult.fail("bad"), null).getString("code"));
        // A KDBizException's msg is its plain message.
        JSONObject biz = run(null, new KDBizException("stop"));
        assertEquals("500", biz.getString("code"));
        assertEquals("stop", biz.getString("msg"));
        JSONObject crash = run(null, new IllegalStateException("boom"));
        assertEquals("500", crash.getString("code"));
        // Another exception's msg starts with its class name and message, so only the prefix is
        // checked.
        assertTrue(crash.getString("msg").startsWith("java.lang.IllegalStateException: boom"));
    }
}
