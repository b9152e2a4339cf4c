/*
 * Checks the base test class. After initDBMock, the request context carries tenant 123111 and
 * zh_CN, and the mocked service helpers return empty results for an unknown table. The AfterClass
 * method opens and closes new static mocks, which Mockito allows on a thread only once the earlier
 * mocks for those classes are closed.
 */
package kd.epm.epbs.common.mock.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.lang.Lang;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.junit.AfterClass;
import org.junit.Test;
import org.mockito.Mockito;

public class PluginBaseTest extends EpbsJunitNoDependenciesTest {

    // MOCK-7
    @Test
    public void contextIsSetAndServiceHelpersAnswerEmpty() {
        initDBMock();
        RequestContext rc = RequestContext.get();
        assertEquals("123111", rc.getTenantId());
        assertEquals(Lang.zh_CN, rc.getLang());
        assertEquals(0, BusinessDataServiceHelper.load("t_a", "id", null).length);
        assertTrue(BusinessDataServiceHelper.loadFromCache("t_a", "id", null).isEmpty());
        assertTrue(QueryServiceHelper.queryPrimaryKeys("t_a", null, null, 0).isEmpty());
        int n = 0;
        // Walking the result shows that query returns an empty collection that can be iterated,
        // not null.
        for (DynamicObject ignored : QueryServiceHelper.query("t_a", "id", null)) {
            n++;
        }
        assertEquals(0, n);
        // The ResManager static mock is still open while the test runs.
        assertFalse(pluginMock.getMockedStatic(ResManager.class).isClosed());
    }

    // MOCK-7: every static mock of the test is closed after it
    @AfterClass
    public static void mocksAreClosed() {
        Mockito.mockStatic(QueryServiceHelper.class).close();
        Mockito.mockStatic(ResManager.class).close();
    }
}
