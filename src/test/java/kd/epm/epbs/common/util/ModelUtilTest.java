/*
 * Saves a FIDM model row and two member rows through ModelFixture, then checks ModelUtil's model
 * lookups by app, by id and by filter, and its member fetch restricted to one dimension. tearDown
 * clears the fixture rows and invalidates the cached model key for M, so a later test cannot see a
 * stale model.
 */
package kd.epm.epbs.common.util;

import static kd.epm.epbs.common.model.ModelFixture.save;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.BaseDimensionBean;

public class ModelUtilTest {

    /**
     * A fixed model id shared by the saved rows, the dimension ids derived from it and the cache
     * invalidation.
     */
    private static final long M = 906_300_000_001L;

    @After
    public void tearDown() {
        ModelFixture.tearDown();
        ModelCacheHelper.invalidateModelKeyById(M);
    }

    // MODEL-16
    @Test
    public void looksUpAppsAndModels() {
        save("epbs_model", "id", M, "number", "t6f", "name", "t6f", "srcappnum", "fidm");
        assertEquals(Collections.singletonList(M), ModelUtil.getAppModelIds(AppTypeEnum.FIDM));
        assertEquals(AppTypeEnum.FIDM, ModelUtil.getAppType(M));
        assertEquals("t6f", ModelUtil.queryEpbsModel(new QFilter("id", "=", M)).get(0).getString("number"));
        // An empty app list is rejected with KDBizException instead of yielding no models.
        assertThrows(KDBizException.class, () -> ModelUtil.getAppModelByEnum(Collections.emptyList()));

        DynamicObject a = save("t6_members", "number", "A01", "name", "Sales", "model", M, "dimension", M + 1);
        // A02 belongs to another dimension (M + 2), so getDimMemberDyn must drop it even though
        // its number is requested.
        save("t6_members", "number", "A02", "name", "Other", "model", M, "dimension", M + 2);
        // The anonymous subclass's initializer sets only the dimension id and member table that
        // the lookup reads.
        BaseDimensionBean dim = new BaseDimensionBean() {
            {
                setId(M + 1);
                setMemberTreemodel("t6_members");
            }
        };
        Map<String, DynamicObject> members = ModelUtil.getDimMemberDyn(M, dim, Arrays.asList("A01", "A02"));
        assertEquals(Collections.singleton("A01"), members.keySet());
        // getMemberInfoStr joins the number and the member name with a comma. A null member leaves
        // the name empty, giving "A02,".
        assertEquals("A01,Sales", ModelUtil.getMemberInfoStr("A01", members.get("A01")));
        assertEquals("A02,", ModelUtil.getMemberInfoStr("A02", null));
        assertEquals(a.getLong("id"), members.get("A01").getLong("id"));
    }
}
