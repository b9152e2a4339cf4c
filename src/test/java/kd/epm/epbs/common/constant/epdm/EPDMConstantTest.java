/*
 * Tests EPDMConstant's database routes, database-link lookups and ClickHouse checks, with a fresh
 * request context and an empty thread cache for each test. Database links, a data model and a
 * preset row are saved as fixtures. The integration app's copy service is replaced by CopyService,
 * and parameters come from ParamSettingServiceHelper.VALUES. After every test, clean clears the DW
 * URL property and the parameter values and registers null as the copy service.
 */
package kd.epm.epbs.common.constant.epdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper;
import kd.epm.epbs.common.database.EPDMQueryException;

public class EPDMConstantTest {

    /** The data-copy service of the integration app: links whose number ends in "_ok" connect. */
    public static class CopyService {
        /**
         * Counts calls so the test can see that a repeated check of one link reaches the service
         * only once.
         */
        final AtomicInteger calls = new AtomicInteger();

        public Map<String, Object> testConnection(String number) {
            calls.incrementAndGet();
            // The answer holds only a success flag, which is true when the link number ends in
            // _ok.
            return Collections.singletonMap("success", number.endsWith("_ok"));
        }
    }

    @Before
    public void context() {
        RequestContext.create();
        // Each test starts with nothing cached on the thread, so connection results from another
        // test are not reused.
        ThreadCache.clear();
    }

    @After
    public void clean() {
        System.clearProperty(DB.URL_PROPERTY + "EPM.DW");
        ParamSettingServiceHelper.VALUES.clear();
        DispatchServiceHelper.registerBizService("iscb", "ISCDataCopyService", null);
    }

    /**
     * Saves one row from alternating field names and values.
     */
    private static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            dy.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{dy});
        return dy;
    }

    // DB-25
    @Test
    public void dbRoute() {
        assertEquals("EPM.EPDM", EPDMConstant.getDBRoute().getRouteKey());
        System.setProperty(DB.URL_PROPERTY + "EPM.DW", "jdbc:h2:mem:h5_dw");
        // Without the DW URL property the route is EPM.EPDM; once the property is set,
        // getDBRoute(1L) routes to EPM.DW.
        assertEquals("EPM.DW", EPDMConstant.getDBRoute(1L).getRouteKey());
        assertEquals("EPM.DW", EPDMConstant.getDWRoute());
        assertEquals("t_x@EPM.DW", EPDMConstant.replaceEpdmToDw("t_x@EPM.EPDM"));
        // Only the route suffix is replaced, and null gives an empty string.
        assertEquals("", EPDMConstant.replaceEpdmToDw(null));
    }

    // DB-26
    @Test
    public void clickHouseAndDatabaseLinks() {
        save(EPDMConstant.ISC_DATABASE_LINK, "number", "h5_ck_ok", "database_type", "KD_ClickHouse", "server_ip", "127.0.0.1", "server_port", "8123", "sql_database", "dw");
        save(EPDMConstant.ISC_DATABASE_LINK, "number", "h5_pg_down", "database_type", "PostgreSQL");
        save("epdm_datamodel", "id", 6_100_001L, "number", "t_h5main", "databaselink", "h5_ck_ok");
        // The preset row of data model 6100002 points to main model 6100001, whose link is
        // h5_ck_ok, and getDatabaseLink(6100002) is expected to follow that pointer.
        save("epdm_dm_preset", "datamodel", 6_100_002L, "mainmodel", 6_100_001L, "field", "a");
        assertTrue(EPDMConstant.isClickHouse("h5_ck_ok"));
        assertFalse(EPDMConstant.isClickHouse("h5_pg_down"));
        assertEquals("h5_ck_ok", EPDMConstant.getDatabaseLink(6_100_002L));
        assertNull(EPDMConstant.getDatabaseLink(null));
        CopyService service = new CopyService();
        DispatchServiceHelper.registerBizService("iscb", "ISCDataCopyService", service);
        assertTrue(EPDMConstant.testConnection("h5_ck_ok"));
        assertTrue(EPDMConstant.testConnection("h5_ck_ok"));
        // The second check of the same link is answered without calling the service, so the count
        // stays at 1.
        assertEquals(1, service.calls.get());
        assertEquals("h5_ck_ok", EPDMConstant.getLink("h5_ck_ok", true, true).getString("number"));
        try {
            // Link h5_pg_down fails this check, and the message names the link.
            EPDMConstant.getLink("h5_pg_down", true, false);
            fail();
        } catch (KDBizException expected) {
            assertTrue(expected.getMessage().contains("h5_pg_down"));
        }
        // While EpdmEnableClickHouse is unset, ClickHouse is off and getClickHouseLink gives null;
        // once it is true, the preset's link is returned.
        assertFalse(EPDMConstant.enableClickHouse());
        assertNull(EPDMConstant.getClickHouseLink(6_100_002L));
        ParamSettingServiceHelper.VALUES.put("EpdmEnableClickHouse", true);
        assertEquals("h5_ck_ok", EPDMConstant.getClickHouseLink(6_100_002L));
        assertEquals("epdm_dw", EPDMConstant.getClickHouseLinkNoCheck());
        try {
            // A missing link fails with a message that names the required type KD_ClickHouse.
            EPDMConstant.checkClickHouseLink("h5_none", true, false);
            fail();
        } catch (KDBizException expected) {
            assertTrue(expected.getMessage().contains("KD_ClickHouse"));
        }
        // no ClickHouse server runs here
        try {
            EPDMConstant.getClickHouseDs("h5_ck_ok");
            fail();
        } catch (EPDMQueryException expected) {
            assertTrue(expected.getMessage().contains("h5_ck_ok"));
        }
        // An unset EpdmQueryMaxSize reads as 0, and the stored Integer 500 is returned as it is.
        assertEquals(0, EPDMConstant.getQueryMaxSize());
        ParamSettingServiceHelper.VALUES.put("EpdmQueryMaxSize", 500);
        assertEquals(500, EPDMConstant.getQueryMaxSize());
    }
}
