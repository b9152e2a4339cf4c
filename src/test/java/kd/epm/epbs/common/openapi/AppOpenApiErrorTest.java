/*
 * Checks the failed CustomApiResult values built by AppOpenApiError: status false, error code and
 * message. It also checks which error codes showErrorMsg accepts.
 */
package kd.epm.epbs.common.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.openapi.common.result.CustomApiResult;

public class AppOpenApiErrorTest {

    // SVC-21
    @Test
    public void buildsFailResults() {
        CustomApiResult<Object> app = AppOpenApiError.appNumError("xx");
        assertFalse(app.getStatus());
        assertEquals("002", app.getErrorCode());
        assertEquals("暂不支持应用:xx", app.getMessage());
        // A null argument leaves nothing between the colon and the closing mark; codes 403 and 003
        // are shown, and 001 is not.
        CustomApiResult<Object> link = AppOpenApiError.linkNull(null);
        assertEquals("003", link.getErrorCode());
        assertEquals("连接配置信息为空:。", link.getMessage());
        assertTrue(AppOpenApiError.showErrorMsg("403"));
        assertTrue(AppOpenApiError.showErrorMsg(link.getErrorCode()));
        assertFalse(AppOpenApiError.showErrorMsg("001"));
    }
}
