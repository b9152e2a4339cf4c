/*
 * Prepares attachment download access: one method records, in a distributed sessionless cache for
 * two hours, the entity, app and permission item tied to a temp file, keyed by the file id read
 * from its URL. The other builds a one-time download URL by creating a disposable URL parameter
 * object and passing it to AttachmentServiceHelper, both by reflection.
 */
package kd.epm.epbs.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.control.UrlUtil;
import kd.bos.servicehelper.AttachmentServiceHelper;

public class DownFileUtil {

    /** 2小时 */
    public static final int TIMEOUT_SECONDS = 7200;

    private static final DistributeSessionlessCache REDIS_CACHE = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("");

    /**
     * A blank entityNum stores nothing; otherwise the value is a JSON map under the key
     * "TempFileCheckId:" plus the URL's id parameter, so a later request with the same id replaces
     * the entry and resets its expiry.
     */
    public static void authorizedDownLoadFileUrl(String url, long modelId, String appid, String entityNum, String permissionitemid) {
        if(kd.bos.util.StringUtils.isBlank(entityNum)) return;
        String tempfileId = UrlUtil.getParam(url, "id");

        Map<String, Object> refEntitiyMap = new HashMap<>(2);
        refEntitiyMap.put("entityNum", entityNum);
        refEntitiyMap.put("appId", appid);
        refEntitiyMap.put("permissionItemId", permissionitemid);

        REDIS_CACHE.put("TempFileCheckId:"+tempfileId, SerializationUtils.toJsonString(refEntitiyMap), TIMEOUT_SECONDS);
    }

    public static String authorizedUrlForOnce(String path,String entityNum,String permissionitemid) {
        // The parameter class and genCustomAttachUrl are reached by name through ReflectUtils, and
        // 0L fills the third constructor argument.
        Object disposableUrlParam = ReflectUtils.newInstance("kd.bos.attachment.DisposableUrlParam", path,entityNum,0L,permissionitemid);
        return (String) ReflectUtils.invokeStaticMethod(AttachmentServiceHelper.class.getName(), "genCustomAttachUrl", disposableUrlParam);
    }
}
