/*
 * Exercises AppTypeCache against saved epbs_apptype rows: it maps ids to numbers and numbers to
 * ids, notices when the stored rows change after loading, and reloads on reset. Every saved number
 * starts with t8_, so the @After hook deletes them all with one like filter.
 */
package kd.epm.epbs.common.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class AppTypeCacheTest {

    @After
    public void tearDown() {
        DeleteServiceHelper.delete("epbs_apptype", new QFilter("number", "like", "t8_%").toArray());
    }

    // CACHE-8
    @Test
    public void mapsIdsAndNumbers() {
        long bg = save("t8_bg");
        AppTypeCache cache = new AppTypeCache();
        assertEquals("t8_bg", cache.getApp().get(bg));
        assertEquals(Long.valueOf(bg), cache.getId("t8_bg"));
        // A number with no row maps to 0 rather than null.
        assertEquals(Long.valueOf(0L), cache.getId("t8_none"));
        assertTrue(cache.getAppNums().contains("t8_bg"));
        assertFalse(cache.isChanged());

        long cm = save("t8_cm");
        // Saving a row after construction flips isChanged on the existing instance, and only after
        // reset does the new number resolve.
        assertTrue(cache.isChanged());
        cache.reset();
        assertFalse(cache.isChanged());
        assertEquals(Long.valueOf(cm), cache.getId("t8_cm"));
    }

    /**
     * Saves a new epbs_apptype with this number and returns the id assigned by the save.
     */
    private static long save(String number) {
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("epbs_apptype");
        app.set("number", number);
        SaveServiceHelper.save(new DynamicObject[]{app});
        return app.getLong("id");
    }
}
