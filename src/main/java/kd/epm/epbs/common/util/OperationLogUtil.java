/*
 * Builds operation-log records from the current request context and submits them to the platform
 * log service. At class load it probes, through ReflectUtils, for an extended log-info class and a
 * platform multi-language bridge class. When the extended class exists, records are created from
 * it and keyword, description and operation name are set reflectively as language-resource
 * bridges; otherwise plain localized strings are written. Every writeLog overload funnels into the
 * six-argument writeLog, which calls buildLogInfo, which starts from createLogInfo. writeLog and
 * batchWriteLog catch and log every Exception, so a logging failure does not interrupt the
 * caller's operation.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.epbs.common.bean.IOperationTypeInfo;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

import org.apache.commons.lang.reflect.MethodUtils;

/**
 * desc: OperationLog helper util
 */
public class OperationLogUtil {

    private static final Log log = LogFactory.getLog(OperationLogUtil.class);

    /**
     * Extended AppLogInfo subtype resolved once at class load; while null, createLogInfo builds a
     * plain AppLogInfo, buildLogInfo takes the plain-string path, and getOpDescription never
     * formats arguments.
     */
    private static Class<? extends AppLogInfo> clazz = null;

    /**
     * Declared parameter type used to find setOpDesc reflectively in buildLogInfo; it stays null
     * when the platform bridge class cannot be loaded.
     */
    public static Class bridgeClazz = null;

    /**
     * Fallback application id, used only when metadata lookup for the form's entity throws.
     */
    private static final String APP_ID = "epbs";

    /**
     * Thread-cache key under which writeLog stores the record it just submitted; each call
     * overwrites the previous entry, and batchWriteLog never stores anything.
     */
    public static final String AppLogInfoCache = "OperationLogUtil_AppLogInfoCache";

    static {
        String className = "kd.bos.log.api.OpLogAppInfo";
        if(ReflectUtils.isClazz(className)){
            clazz = (Class<? extends AppLogInfo>) ReflectUtils.getClazz(className);
        }

        if (ReflectUtils.isClazz("kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge")) {
            bridgeClazz = ReflectUtils.getClazz("kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge");
        }
    }

    @Deprecated
    public static void writeLog(String appId, String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion){
        // An empty keyword fails the isNotEmpty checks in buildLogInfo, so the description is not
        // prefixed and no keyword is set.
        writeLog(appId, formId, opTypeInfo, opDescriotion, "");
    }

    public static void writeLog(String appId, String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion, Long modelId){
        String keyword = null;
        // Only when IDUtils accepts the id does the model's show number become the keyword;
        // otherwise the keyword stays null, which behaves like an empty one.
        if (IDUtils.isNotNull(modelId)) {
            keyword = ModelCacheHelper.getModel(modelId).getShowNumber();
        }
        writeLog(appId, formId, opTypeInfo, opDescriotion, keyword);
    }

    @Deprecated
    public static void writeLog(String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion){
        // A null appId makes buildLogInfo derive the application from the form's entity metadata.
        writeLog(null, formId, opTypeInfo, opDescriotion, "");
    }

    public static void writeFailLog(String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion){
        // Same as the deprecated three-argument writeLog, except that isFail is true, so
        // buildLogInfo also tries to set the status to "0".
        writeLog(null, formId, opTypeInfo, opDescriotion, "", true);
    }

    public static void writeLog(String appId, String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion, String keyword) {
        writeLog(appId, formId, opTypeInfo, opDescriotion, keyword, false);
    }

    public static void writeLog(String appId, String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion, String keyword, boolean isFail) {
        try {
            ILogService logService = ServiceFactory.getService(ILogService.class);
            AppLogInfo logInfo = buildLogInfo(appId, formId, opTypeInfo, opDescriotion, keyword, isFail);
            logService.addLog(logInfo);
            // Reached only after addLog returns; if building or adding fails, the cache keeps
            // whatever record an earlier call stored.
            ThreadCache.put(AppLogInfoCache, logInfo);
        } catch (Exception e) {
            log.error("operationLogUtils.writelog fail:" + e.getMessage());
        }
    }


    /**
     * A null or empty list does nothing; every record is built with isFail false, and an exception
     * while building any one record abandons the whole batch before addBatchLog is called.
     */
    public static void batchWriteLog(String appId, String formId, IOperationTypeInfo opTypeInfo, List<MultiLangEnumBridge> opDescriptions, String keyword) {
        try {
            if (CollectionUtils.isNotEmpty(opDescriptions)) {
                ILogService logService = ServiceFactory.getService(ILogService.class);
                // 1. 构建批量的操作日志
                List<AppLogInfo> logInfos = new ArrayList<>(opDescriptions.size());
                opDescriptions.forEach(opDescription -> {
                    AppLogInfo logInfo = buildLogInfo(appId, formId, opTypeInfo, opDescription, keyword);
                    logInfos.add(logInfo);
                });
                // 2. 批量添加操作日志
                logService.addBatchLog(logInfos);
            }
        } catch (Exception e) {
            log.error("operationLogUtils.batchWriteLog fail:" + e.getMessage());
        }
    }

    @Deprecated
    public static void writeLog(String formId, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescriotion, Long modelId){
        writeLog(null, formId, opTypeInfo, opDescriotion, modelId);
    }

    public static AppLogInfo createLogInfo() {
        // Fills who, where and when from the request; client name and client type both receive the
        // same getClient value.
        RequestContext requestContext = RequestContext.get();
        AppLogInfo logInfo = null;
        if (clazz == null) {
            logInfo = new AppLogInfo();
        } else {
            logInfo = ReflectUtils.newInstance(clazz);
        }

        logInfo.setUserID(requestContext.getCurrUserId());
        logInfo.setOrgID(requestContext.getOrgId());
        logInfo.setOpTime(TimeServiceHelper.now());
        logInfo.setClientType(requestContext.getClient());
        logInfo.setClientIP(requestContext.getLoginIP());
        logInfo.setClientName(requestContext.getClient());

        return logInfo;
    }

    public static AppLogInfo buildLogInfo(String appId, String bizEntityNumber, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescription, String keyword){
      return buildLogInfo(appId, bizEntityNumber, opTypeInfo, opDescription, keyword, false);
    }


    /**
     * Resolves the application, sets the entity and optional failure status, then fills name,
     * description and keyword by one of two paths depending on clazz.
     */
    public static AppLogInfo buildLogInfo(String appId, String bizEntityNumber, IOperationTypeInfo opTypeInfo, MultiLangEnumBridge opDescription, String keyword, boolean isFail){
        AppLogInfo logInfo = createLogInfo();
        // Only a null appId triggers the lookup; for example, a null appId with an entity lookup
        // that throws ends up as "epbs".
        if(appId==null){
            try {
                MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(bizEntityNumber);
                appId = dataEntityType.getAppId();
            } catch(Exception e){
                appId = APP_ID;
            }
        }

        // The record stores the id from the application's metadata, not the appId string passed
        // in.
        logInfo.setBizAppID(AppMetadataCache.getAppInfo(appId).getId());
        logInfo.setBizObjID(bizEntityNumber);

        if(isFail) {
            try {
                // If the runtime class has no public setStatus(String), the exception is only
                // logged and the record is returned without a status.
                MethodUtils.invokeMethod(logInfo, "setStatus", "0");
            } catch (Exception e) {
                log.error("operationLogUtils setStatus fail:" + e.getMessage());
            }
        }

        if (clazz == null) {
            logInfo.setOpName(opTypeInfo.getNameString());
            // Without the extended class the keyword is folded into the description text; keyword
            // "M01" and loaded text "Saved." give "M01 Saved.".
            if(org.apache.commons.lang.StringUtils.isNotEmpty(keyword) && opDescription!=null){
                String jointDesc = keyword +" "+opDescription.loadKDString();
                logInfo.setOpDescription(jointDesc);
            }  else if(opDescription!=null){
                logInfo.setOpDescription(opDescription.loadKDString());
            }
        } else {
            try {
                // On the extended path the keyword goes to its own field instead of prefixing the
                // description.
                if(org.apache.commons.lang.StringUtils.isNotEmpty(keyword)){
                    MethodUtils.invokeMethod(logInfo, "setKeyWord", keyword);
                }

                if(opDescription!=null){
                    String[] args = null;
                    // Arguments are turned into strings one by one, keeping null entries as null;
                    // with no arguments, null is passed for the whole array.
                    if (opDescription.getArgs() != null && opDescription.getArgs().length > 0) {
                        args = new String[opDescription.getArgs().length];
                        for (int i = 0; i < opDescription.getArgs().length; i++) {
                            Object arg = opDescription.getArgs()[i];
                            args[i] = arg == null ? null : arg.toString();
                        }
                    }
                    // 注意入参类型
                    MethodUtils.invokeMethod(logInfo, "setOpDesc", new Object[]{opDescription.transformBosBridge(), args}, new Class[]{bridgeClazz, new String[0].getClass()});
                }

                // The name may already be a bridge, which is converted to the platform bridge, or
                // some other value passed through unchanged with the operation key.
                if (opTypeInfo.getName() instanceof MultiLangEnumBridge) {
                    MethodUtils.invokeMethod(logInfo, "setOpName", new Object[]{opTypeInfo.getOpKey(), ((MultiLangEnumBridge) opTypeInfo.getName()).transformBosBridge()});
                } else {
                    MethodUtils.invokeMethod(logInfo, "setOpName", new Object[]{opTypeInfo.getOpKey(), opTypeInfo.getName()});
                }
                // Returning here skips the plain-string fallback below; it is reached only when
                // every reflective call succeeded.
                return logInfo;
            } catch (Exception e) {
                log.error("operationLogUtils：" + e.getMessage());
            }
            // Fallback after any reflective failure; fields set reflectively before the failure,
            // such as the keyword, stay on the record alongside the plain text.
            logInfo.setOpName(opTypeInfo.getNameString());
            if(org.apache.commons.lang.StringUtils.isNotEmpty(keyword) && opDescription!=null){
                String jointDesc = keyword +" "+opDescription.loadKDString();
                logInfo.setOpDescription(jointDesc);
            }  else if(opDescription!=null){
                logInfo.setOpDescription(opDescription.loadKDString());
            }
        }

        return logInfo;
    }

    /**
     * Returns the stored description, formatted with the JSON-serialized arguments when the record
     * passes the class check; a stored "Code %s saved." with arguments ["M01"] becomes "Code M01
     * saved.".
     */
    public static String getOpDescription(AppLogInfo applogInfo) {
        String opDescription = applogInfo.getOpDescription();
        try {
            if (kd.bos.util.StringUtils.isNotEmpty(opDescription)
                    && clazz != null
                    && clazz.isInstance(applogInfo)) {

                String argsJson = (String) MethodUtils.invokeMethod(applogInfo, "getOpDescArgs", null);
                if (kd.bos.util.StringUtils.isNotEmpty(argsJson)) {
                    Object[] argValues = SerializationUtils.fromJsonString(argsJson, new String[0].getClass());
                    opDescription = String.format(opDescription, argValues);
                }
            }
        } catch (Exception e) {
            // On any failure the unformatted stored description is returned.
            log.error("operationLogUtils.getOpDescription：" + e.getMessage());
        }
        return opDescription;
    }
}
