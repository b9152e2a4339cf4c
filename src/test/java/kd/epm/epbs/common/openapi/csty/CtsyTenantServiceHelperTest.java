/*
 * Checks how CtsyTenantServiceHelper finds the master tenant and maps tenants to data-source
 * numbers using ctsy_tenant, isc_database_link and isc_data_source rows. Each test runs with
 * tenant t1 and account acc1 set on a new RequestContext. clean runs before and after every test:
 * it deletes all rows of the three entities, clears ThreadCache, removes both system properties
 * and registers null for IscDataCopyService. Because results are cached per thread, a test that
 * changes rows must clear ThreadCache before it reads them again.
 */
package kd.epm.epbs.common.openapi.csty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.isc.IscDataCopyService;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CtsyTenantServiceHelperTest {

    private static final String[] ENTITIES = {"ctsy_tenant", "isc_database_link", "isc_data_source"};

    @Before
    public void setUp() {
        clean();
        // The tenant and account set here are what the saved rows are matched against, as the
        // t1:5:acc1 string below shows.
        RequestContext ctx = RequestContext.create();
        ctx.setTenantId("t1");
        ctx.setTenantCode("t1");
        ctx.setAccountId("acc1");
    }

    @After
    public void clean() {
        for (String entity : ENTITIES) {
            DeleteServiceHelper.delete(entity, new QFilter[0]);
        }
        ThreadCache.clear();
        System.clearProperty("mc.tenant.ids");
        System.clearProperty(DB.URL_PROPERTY + "h11_down");
        // Null replaces the IscDataCopyService that resolvesDataSourceNumbers registers.
        DispatchServiceHelper.registerBizService(IscDataCopyService.APP_ID, IscDataCopyService.SERVICE_NAME, null);
    }

    /**
     * Sets the name/value pairs in order and saves them; an odd count makes keyValues[i + 1] go
     * out of bounds. The record is returned with its assigned id.
     */
    private static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            dy.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{dy});
        return dy;
    }

    // SVC-14
    @Test
    public void findsTheMasterTenant() {
        // mc.tenant.ids flags t1 as master and t2 as not.
        System.setProperty("mc.tenant.ids", "[{\"tenantid\":\"t1\",\"isMaster\":true},{\"tenantid\":\"t2\",\"isMaster\":false}]");
        assertEquals(Collections.singletonList("t1"), CtsyTenantServiceHelper.getMasterTenantsByMc());
        // Of the three rows, only the enabled row with tenanttype 0 is returned as master: t0 is
        // disabled and t2 has type 1.
        save("ctsy_tenant", "tenanttype", "0", "enable", false, "accountid", "acc1", "tenantid", "t0");
        save("ctsy_tenant", "tenanttype", "1", "enable", true, "accountid", "acc1", "tenantid", "t2");
        DynamicObject master = save("ctsy_tenant", "tenanttype", "0", "enable", true, "accountid", "acc1", "tenantid", "t1",
                "number", "T1", "name", "Tenant 1");
        long id = master.getLong("id");
        assertTrue(CtsyTenantServiceHelper.isMasterTenant());
        assertEquals(id, CtsyTenantServiceHelper.getMasterCtsyTenantDy().getLong("id"));
        CstyTenantInfo info = CtsyTenantServiceHelper.getMaster();
        assertEquals("t1", info.getTenantCode());
        assertTrue(info.isSelf());
        assertEquals("Tenant 1", CtsyTenantServiceHelper.getTenantInfo(id).getString("name"));
        // The current tenant info joins tenant code, the given id and the account id with colons.
        assertEquals("t1:5:acc1", CtsyTenantServiceHelper.getCurTenantInfo(5L));
        assertTrue(CtsyTenantServiceHelper.isHidden2Erp("2244225778244316160"));

        DeleteServiceHelper.delete("ctsy_tenant", new QFilter[]{new QFilter("id", "=", id)});
        // The earlier master result is cached for the thread, so deleting the row changes nothing
        // until ThreadCache is cleared.
        assertTrue("cached for the thread", CtsyTenantServiceHelper.isMasterTenant());
        ThreadCache.clear();
        assertFalse(CtsyTenantServiceHelper.isMasterTenant());
        // With no master row, the lookup throws KDBizException with this message rather than
        // returning null.
        try {
            CtsyTenantServiceHelper.getMasterCtsyTenantDy();
            throw new AssertionError("no master");
        } catch (KDBizException e) {
            assertEquals("无法获取主租户信息。", e.getMessage());
        }
    }

    // SVC-15
    @Test
    public void resolvesDataSourceNumbers() {
        // The lookup needs IscDataCopyService registered; h11_down is given a DB URL property on
        // local port 1, while h11_up is given none.
        DispatchServiceHelper.registerBizService(IscDataCopyService.APP_ID, IscDataCopyService.SERVICE_NAME, new IscDataCopyService());
        System.setProperty(DB.URL_PROPERTY + "h11_down", "jdbc:h2:tcp://127.0.0.1:1/none");
        // There are three links, a self link and two ierp links for t2/acc2, and each one backs
        // one data source.
        DynamicObject self = save("isc_database_link", "number", "L_SELF", "database_type", "self", "state", "S", "attr1", "h11_up");
        DynamicObject down = save("isc_database_link", "number", "L_DOWN", "database_type", "ierp", "state", "S",
                "tenant", "t2", "account", "acc2", "attr1", "h11_down");
        DynamicObject up = save("isc_database_link", "number", "L_UP", "database_type", "ierp", "state", "S",
                "tenant", "t2", "account", "acc2", "attr1", "h11_up");
        save("isc_data_source", "number", "KDIERP", "dblink", self);
        save("isc_data_source", "number", "DS_DOWN", "dblink", down);
        save("isc_data_source", "number", "DS_UP", "dblink", up);
        // The tenant with link id 0 resolves to KDIERP, the source on the self link, and the
        // tenant linked to L_UP resolves to DS_UP.
        long local = save("ctsy_tenant", "tenantid", "t1", "accountid", "acc1", "isclinkid", 0L).getLong("id");
        long other = save("ctsy_tenant", "tenantid", "t2", "accountid", "acc2", "isclinkid", up.getLong("id")).getLong("id");

        Map<Long, String> expected = new HashMap<>();
        expected.put(local, "KDIERP");
        expected.put(other, "DS_UP");
        assertEquals(expected, CtsyTenantServiceHelper.queryIscDataSourceMap(Arrays.asList(local, other)));
        assertEquals("KDIERP", CtsyTenantServiceHelper.getDsNumber(local));
        assertEquals("DS_UP", CtsyTenantServiceHelper.getDsNumber(other));
        // Info for the t2/acc2 tenant reports isSelf false, unlike the master t1 above.
        assertFalse(CtsyTenantServiceHelper.get(other).isSelf());
        // A tenant and account pair with no row gives null.
        assertEquals(null, CtsyTenantServiceHelper.queryDsNumber("t3", "acc3"));
    }
}
