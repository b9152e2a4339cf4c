/*
 * Checks that OperationLogUtil fills log records with app, form, user, client, operation and
 * keyword from the context and its arguments, and that getOpDescription formats the stored
 * message. setUp installs a context with user 7 on the web client and caches app info for epbs.
 * tearDown restores the previous context. logged returns only the records one action adds, so each
 * assertion sees its own records.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.log.service.LogServiceImpl;
import kd.bos.service.ServiceFactory;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;
import kd.epm.epbs.common.enums.OperationTypeEnum;

public class OperationLogUtilTest {

    /**
     * A message with one %s placeholder and M01 as its argument, so the formatted text is
     * predictable.
     */
    private static final MultiLangEnumBridge SAVED = new MultiLangEnumBridge("编码“%s”，保存成功。", "T_1", "epm-epbs-common", "M01");

    private RequestContext saved;

    @Before
    public void setUp() {
        saved = RequestContext.get();
        RequestContext ctx = RequestContext.create();
        ctx.setUserId("7");
        ctx.setClient("web");
        AppInfo app = new AppInfo();
        app.setId("APP_EPBS");
        app.setNumber("epbs");
        // Caching this app info lets the log code map the app number epbs to the id APP_EPBS.
        AppMetadataCache.putAppInfo(app);
    }

    @After
    public void tearDown() {
        RequestContext.set(saved);
    }

    /** Records the log service received while running the action. */
    private static List<AppLogInfo> logged(Runnable action) {
        // The cast relies on the test service factory handing out LogServiceImpl, which keeps
        // records in a list. Counting before the action and sublisting after it isolates the
        // action's records from earlier ones.
        LogServiceImpl service = (LogServiceImpl) ServiceFactory.getService(ILogService.class);
        int before = service.getLogs().size();
        action.run();
        List<AppLogInfo> logs = service.getLogs();
        return logs.subList(before, logs.size());
    }

    // SVC-6
    @Test
    public void writesExtendedRecords() {
        OpLogAppInfo info = (OpLogAppInfo) logged(() -> OperationLogUtil.writeLog("epbs", "epbs_model",
                OperationTypeEnum.SAVE, SAVED, "K1")).get(0);
        assertEquals("APP_EPBS", info.getBizAppID());
        assertEquals("epbs_model", info.getBizObjID());
        // The context's user id "7" is stored as the long 7, and the operation name and key come
        // from OperationTypeEnum.SAVE.
        assertEquals(7L, info.getUserID());
        assertEquals("web", info.getClientName());
        assertEquals("保存", info.getOpName());
        assertEquals("save", info.getOpKey());
        assertEquals("K1", info.getKeyWord());
        assertEquals("编码“M01”，保存成功。", OperationLogUtil.getOpDescription(info));

        OpLogAppInfo fail = (OpLogAppInfo) logged(() -> OperationLogUtil.writeFailLog("no_such_form",
                OperationTypeEnum.DELETE, SAVED)).get(0);
        // A fail record carries status "0", and an unknown form still gets APP_EPBS as its app id.
        assertEquals("0", fail.getStatus());
        assertEquals("APP_EPBS", fail.getBizAppID());

        // One record is written per message, in list order, with a null keyword. The second
        // message has no arguments, so its text comes back unchanged.
        List<AppLogInfo> batch = logged(() -> OperationLogUtil.batchWriteLog("epbs", "epbs_model", OperationTypeEnum.ADD,
                Arrays.asList(SAVED, new MultiLangEnumBridge("完成", "T_2", "epm-epbs-common")), null));
        assertEquals(2, batch.size());
        assertEquals("完成", OperationLogUtil.getOpDescription(batch.get(1)));
    }

    // SVC-6: without the extended record class the keyword prefixes the formatted text
    @Test
    public void writesPlainRecords() throws Exception {
        // Clears the private static clazz field to force the fallback to plain AppLogInfo records.
        // finally puts the original value back so later tests still get extended records.
        Field clazz = OperationLogUtil.class.getDeclaredField("clazz");
        clazz.setAccessible(true);
        Object extended = clazz.get(null);
        clazz.set(null, null);
        try {
            AppLogInfo info = logged(() -> OperationLogUtil.writeLog("epbs", "epbs_model",
                    OperationTypeEnum.SAVE, SAVED, "K1")).get(0);
            assertSame(AppLogInfo.class, info.getClass());
            assertEquals("保存", info.getOpName());
            // Without the extended class, the keyword and a space are prepended to the formatted
            // message.
            assertEquals("K1 编码“M01”，保存成功。", OperationLogUtil.getOpDescription(info));
        } finally {
            clazz.set(null, extended);
        }
    }

    // a record of a subclass of the extended class still gets its arguments
    @Test
    public void formatsSubclassRecords() {
        // An anonymous subclass checks that getOpDescription accepts subclasses of OpLogAppInfo
        // and still applies their arguments.
        OpLogAppInfo info = new OpLogAppInfo() {
        };
        info.setOpDesc(SAVED.transformBosBridge(), new String[]{"M01"});
        assertEquals("编码“M01”，保存成功。", OperationLogUtil.getOpDescription(info));
    }
}
