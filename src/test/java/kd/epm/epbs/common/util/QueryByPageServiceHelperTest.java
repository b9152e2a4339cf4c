/*
 * Saves 25 rows numbered n00 to n24 and checks queryByPage's page arithmetic and queryCount with
 * and without a filter. Deleting every row first with a null filter keeps the counts exact across
 * reruns.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryByPageServiceHelperTest {

    // DB-24
    @Test
    public void pagesAndCounts() {
        DeleteServiceHelper.delete("db24_item", null);
        DynamicObject[] items = new DynamicObject[25];
        for (int i = 0; i < items.length; i++) {
            items[i] = BusinessDataServiceHelper.newDynamicObject("db24_item");
            // Zero-padding makes the string order of number match seq order.
            items[i].set("number", String.format("n%02d", i));
            items[i].set("seq", i);
        }
        SaveServiceHelper.save(items);
        DynamicObjectCollection page = QueryByPageServiceHelper.queryByPage("db24_item", "number, seq",
                new QFilter[]{new QFilter("seq", ">=", 0)}, "number", 1, 10);
        assertEquals(10, page.size());
        // Page 1 of size 10 starts at n10, so pages are zero-based: page 0 holds n00 to n09.
        assertEquals("n10", page.get(0).getString("number"));
        // Page 2 of size 11 starts at row 22, which leaves n22 to n24, three rows.
        assertEquals(3, QueryByPageServiceHelper.queryByPage("db24_item", "number", null, "number", 2, 11).size());
        assertEquals(25, QueryByPageServiceHelper.queryCount("db24_item", null));
        // seq < 5 matches the rows with seq 0 to 4.
        assertEquals(5, QueryByPageServiceHelper.queryCount("db24_item", new QFilter[]{new QFilter("seq", "<", 5)}));
    }
}
