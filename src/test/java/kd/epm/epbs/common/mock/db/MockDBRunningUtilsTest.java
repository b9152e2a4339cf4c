/*
 * Backs the static query, business-data and save helpers with rows read from JSON tables under the
 * mockdb resource folder. MockDBRunningUtils.mock wires all three MockedStatic handles to one
 * MockDBRunningData. A row saved through SaveServiceHelper is then visible to later loads and to
 * data.getRowData. The handles close at the end of the try block.
 */
package kd.epm.epbs.common.mock.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class MockDBRunningUtilsTest {

    private static final String USER = "t_mock_user";

    // MOCK-12
    @Test
    public void jsonTablesBehindServiceHelpers() {
        // The anonymous IMockDBOper overrides nothing.
        MockDBRunningData data = new MockDBRunningData("mockdb", new IMockDBOper() {
        });
        try (MockedStatic<QueryServiceHelper> query = Mockito.mockStatic(QueryServiceHelper.class);
             MockedStatic<BusinessDataServiceHelper> business = Mockito.mockStatic(BusinessDataServiceHelper.class);
             MockedStatic<SaveServiceHelper> save = Mockito.mockStatic(SaveServiceHelper.class)) {
            MockDBRunningUtils.mock(data, query, business, save);

            assertEquals("u2", BusinessDataServiceHelper.loadSingle(2L, USER).getString("number"));
            // Filters are applied to the table rows: two users have enable 1, and one has admin
            // true.
            assertEquals(2, QueryServiceHelper.query(USER, "id,number",
                    new QFilter[]{new QFilter("enable", "=", "1")}).size());
            assertEquals("Cid", QueryServiceHelper.queryOne(USER, "id",
                    new QFilter[]{new QFilter("number", "=", "u3")}).getString("name"));
            assertEquals(1, BusinessDataServiceHelper.load(USER, "id",
                    new QFilter[]{new QFilter("admin", "=", true)}).length);
            assertEquals("Bob", MockDBHelper.getDynamicObjectByNumber(USER, "u2").getString("name"));
            // A lookup by number returns null when no row matches.
            assertNull(MockDBHelper.getDynamicObjectByNumber(USER, "u9"));

            DynamicObject user = BusinessDataServiceHelper.newDynamicObject(USER);
            // A new object starts with id 0. Save is expected to assign a nonzero id, after which
            // the row loads back and the table grows from 3 to 4 rows.
            assertEquals(0L, user.getLong("id"));
            user.set("number", "u4");
            Object[] ids = SaveServiceHelper.save(new DynamicObject[]{user});
            assertNotEquals(0L, ids[0]);
            assertEquals("u4", BusinessDataServiceHelper.loadSingle(ids[0], USER).getString("number"));
            assertEquals(4, data.getRowData(USER).size());
        }
    }
}
