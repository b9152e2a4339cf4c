/*
 * Calls the integration service's connection test through the platform dispatcher and turns its
 * answer map into an operation result. Failures never escape as exceptions; each one comes back as
 * a failed result.
 */
package kd.epm.epbs.common.thirdapp.isc;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.EpbsOperationResult;
import kd.epm.epbs.common.util.MapUtils;

/**
 * 集成云（ISC）服务调用
 */
public class IscServiceHelper {

    private static final Log log = LogFactory.getLog(IscServiceHelper.class);

    /**
     * 使用 ISCDataCopyService 接口测试数据链接。The service's answer ("success", "message") is the
     * result; no answer or a service error is a failed test.
     */
    public static EpbsOperationResult<Map<String, Object>> testConnection(String dbLinkNumber) {
        try {
            Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("isc", "iscb",
                    "ISCDataCopyService", "testConnection", new Object[]{dbLinkNumber});
            // A null or empty answer map gives a failed result straight away, before any key is
            // read.
            if (!MapUtils.isNotEmpty(result)) {
                return EpbsOperationResult.fail("testConnection of " + dbLinkNumber + " got no result");
            }
            // String.valueOf turns a missing key into "null", and parseBoolean then gives false.
            // Only a value whose text is "true", in any case, counts as success.
            boolean success = Boolean.parseBoolean(String.valueOf(result.get("success")));
            if (!success) {
                log.error("testConnection error:" + result.get("message"));
            }
            return new EpbsOperationResult<>(success, D.s(result.get("message")), result);
        } catch (Exception e) {
            log.error("testConnection error:" + dbLinkNumber, e);
            return EpbsOperationResult.fail(e.getMessage());
        }
    }
}
