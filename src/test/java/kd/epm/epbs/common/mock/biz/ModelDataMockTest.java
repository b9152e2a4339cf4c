/*
 * Checks the biz-model, enum, member and property cache mockers against the shared test model
 * MODEL_ID. initPlugin keeps the base class setup and adds the model and enum cache mocks, so the
 * helpers' static get methods answer from mocked caches. The random-row test saves its own
 * bizmodel and field rows through the entity store helpers and deletes them in a finally block.
 * The cache tests only read, except the reset test, which stubs cached objects and then resets
 * them.
 */
package kd.epm.epbs.common.mock.biz;

import static kd.epm.epbs.common.mock.biz.ModelCacheTestHelper.MODEL_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.mock.plugin.EpbsJunitNoDependenciesTest;
import kd.epm.epbs.common.mock.plugin.PluginMock;
import kd.epm.epbs.common.model.bean.EnumValueBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsEnumCache;
import kd.epm.epbs.common.model.cache.EpbsEnumCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsPropCache;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;

import org.junit.Test;
import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;

public class ModelDataMockTest extends EpbsJunitNoDependenciesTest {

    /**
     * These are ids of dimensions, views and members that the cache mocks are expected to hold for
     * the test model.
     */
    private static final long ENTITY = 2200178030658241536L, ACCOUNT = 2200178030683406336L;
    private static final long ENTITY_VIEW = 2200178032755392512L, ACCOUNT_VIEW = 2200178036437991424L;
    private static final long ENTITY_ROOT = 2200178033199988736L, ENTITY_BASE = 2200178034995151872L;

    @Override
    protected void initPlugin(PluginMock pluginMock) {
        // Calling super keeps the base class's mocks, and the model and enum cache mocks are added
        // on top.
        super.initPlugin(pluginMock);
        pluginMock.openModelCacheMock();
        pluginMock.openEnumCacheMock();
    }

    /**
     * Maps members to their numbers, so that lists can be compared in order.
     */
    private static List<String> numbers(List<MemberBean> members) {
        return members.stream().map(MemberBean::getNumber).collect(Collectors.toList());
    }

    // MOCK-13
    @Test
    public void randomFactRowsOfABizModel() {
        // The field ids below are derived from this id as bizModel + 1 to + 3.
        long bizModel = 906_900_000_001L;
        List<DynamicObject> rows = new ArrayList<>();
        // Every saved row is kept in rows, so the finally block can delete it.
        rows.add(save("epbs_bizmodel", "id", bizModel, "number", "h9", "name", "h9", "model", MODEL_ID, "type", "1", "enable", "1"));
        // Entity and Account are dimension fields bound to a view. Amt has dimension 0, so field()
        // saves it as type 0 with no view.
        rows.add(field(bizModel + 1, bizModel, "Entity", 1, ENTITY, "2", "1", ENTITY_VIEW));
        rows.add(field(bizModel + 2, bizModel, "Account", 2, ACCOUNT, "2", "1", ACCOUNT_VIEW));
        rows.add(field(bizModel + 3, bizModel, "Amt", 3, 0L, "1", "3", 0L));
        try {
            // Asks for 5 random fact rows. Dimension values are expected to come from the leaf
            // members of the bound views, and Amt is expected to be a BigDecimal.
            List<Row> random = BizModelBeanDataMocker.random(MODEL_ID, bizModel, 5);
            assertEquals(5, random.size());
            for (Row row : random) {
                assertTrue(Arrays.asList("ORGA01", "ORGA02", "ORGB01", "ORGB02").contains(row.get("Entity")));
                assertTrue(Arrays.asList("R1003", "R1004").contains(row.get("Account")));
                assertTrue(row.get("Amt") instanceof BigDecimal);
                // Each row exposes FMONEY both by name and at index 3.
                assertEquals(row.get("FMONEY"), row.get(3));
            }
            // The preset fixes Entity to ORGA in the first row, although ORGA is not a leaf.
            // randomWithJson takes the same presets written as a JSON array.
            List<Row> preset = BizModelBeanDataMocker.randomWithPreset(MODEL_ID, bizModel, 2,
                    Collections.singletonList(Collections.singletonMap("Entity", "ORGA")));
            assertEquals("ORGA", preset.get(0).get("Entity"));
            assertEquals("ORGB", BizModelBeanDataMocker.randomWithJson(MODEL_ID, bizModel, 1, "[{\"Entity\":\"ORGB\"}]").get(0).get("Entity"));
        } finally {
            // Deletes each saved row by primary key, then clears ThreadCache, so cached lookups of
            // the deleted rows cannot reach later tests.
            rows.forEach(dy -> DeleteServiceHelper.delete(dy.getDynamicObjectType(), new Object[]{dy.getPkValue()}));
            ThreadCache.clear();
        }
    }

    /**
     * Saves one epbs_relationmodelentity row, with type 1 for a nonzero dim and type 0 for dim 0.
     */
    private static DynamicObject field(long id, long bizModel, String number, int dseq, long dim, String dataType,
                                       String mdDimType, long view) {
        DynamicObject dy = save("epbs_relationmodelentity", "id", id, "bizmodel", bizModel, "number", number, "name", number,
                "dseq", dseq, "dimension", dim, "createtype", "1", "datatye", dataType, "mddimtype", mdDimType,
                "type", dim == 0L ? "0" : "1", "isenable", true);
        // The dimmembers entry is added after the first save, so the row is saved a second time to
        // store the view.
        if (view != 0L) {
            dy.getDynamicObjectCollection("dimmembers").addNew().set("view", view);
            SaveServiceHelper.save(new DynamicObject[]{dy});
        }
        return dy;
    }

    /**
     * kv alternates field names and values. An odd length throws ArrayIndexOutOfBoundsException on
     * the last name, and a non-String name throws ClassCastException.
     */
    private static DynamicObject save(String entity, Object... kv) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            dy.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{dy});
        return dy;
    }

    // MOCK-14
    @Test
    public void enumCachesOfTheTestModel() {
        // initEnumCache builds one cache per enum of the model. The test expects exactly the Area
        // and kxxz keys, with the helper returning the same instances.
        Map<Long, EpbsEnumCache> caches = EnumCacheMock.initEnumCache(EpbsModelCacheHelper.get(MODEL_ID));
        assertEquals(new HashSet<>(Arrays.asList(EnumCacheMock.Area_ID_KEY, EnumCacheMock.kxxz_ID_KEY)), caches.keySet());
        EpbsEnumCache area = EpbsEnumCacheHelper.get(MODEL_ID, EnumCacheMock.Area_ID_KEY);
        assertSame(caches.get(EnumCacheMock.Area_ID_KEY), area);
        assertEquals("Area", area.getEnum().getNumber());
        // Area is a tree: CN's children come back in the order GD, ZJ, and SZ's parent is GD.
        EnumValueBean cn = area.getEnumValue("CN");
        assertEquals(Arrays.asList("GD", "ZJ"), cn.getChildren().stream().map(EnumValueBean::getNumber).collect(Collectors.toList()));
        assertEquals("GD", area.getEnumValue("SZ").getParentNumber());
        assertEquals(4, EpbsEnumCacheHelper.get(MODEL_ID, EnumCacheMock.kxxz_ID_KEY).getEnum().getEnumValueBeanMap().size());
    }

    // MOCK-15
    @Test
    public void memberCachesPerDimension() {
        // Member caches are keyed as MODEL_ID&dimension number, and 24 of the keys belong to this
        // model.
        Map<String, EpbsMemberCache> caches = MemberCacheMock.initMemberCache(EpbsModelCacheHelper.get(MODEL_ID));
        assertEquals(24, caches.keySet().stream().filter(k -> k.startsWith(MODEL_ID + "&")).count());
        EpbsMemberCache entity = EpbsMemberCacheHelper.get(MODEL_ID, ENTITY);
        assertSame(caches.get(MODEL_ID + "&Entity"), entity);
        // Members come in tree pre-order: the root Entity, then ORGA and its two children, then
        // ORGB and its two. Only the four 01/02 members are leaves.
        List<MemberBean> members = entity.getMembers(ENTITY_VIEW);
        assertEquals(Arrays.asList("Entity", "ORGA", "ORGA01", "ORGA02", "ORGB", "ORGB01", "ORGB02"), numbers(members));
        assertEquals(Arrays.asList("ORGA01", "ORGA02", "ORGB01", "ORGB02"),
                numbers(members.stream().filter(MemberBean::isLeaf).collect(Collectors.toList())));
        // The id resolves to the Route dimension, whose view holds 9 members with 8 leaves, so
        // exactly one member is not a leaf.
        assertEquals("Route", EpbsModelCacheHelper.get(MODEL_ID).getDimensionById(2218806953927254016L).getNumber());
        List<MemberBean> route = MemberCacheMock.getMemberCache(MODEL_ID + "&Route", () -> null).getMembers(2218806954321519616L);
        assertEquals(9, route.size());
        assertEquals(8, route.stream().filter(MemberBean::isLeaf).count());
    }

    // MOCK-16
    @Test
    public void propertyCachesPerDimension() {
        // Registers an emr_propertydefined entity type for the length of the test. The finally
        // block removes it, so the metadata cache is left as it was.
        EntityMetadataCache.putDataEntityType(new MainEntityType("emr_propertydefined"));
        try {
            Map<String, EpbsPropCache> caches = MemberCacheMock.initPropCache(EpbsModelCacheHelper.get(MODEL_ID));
            // Property caches are keyed as MODEL_ID&dimension id, unlike member caches, which use
            // the number. 10 keys belong to this model.
            assertEquals(10, caches.keySet().stream().filter(k -> k.startsWith(MODEL_ID + "&")).count());
            EpbsPropCache entity = EpbsPropCacheHelper.get(MODEL_ID, ENTITY);
            assertSame(caches.get(MODEL_ID + "&" + ENTITY), entity);
            // These are pairs of property id and value, and each is expected to find only the
            // Entity member. Two of the pairs share one property id.
            String[][] values = {{"2216066570965286912", "0002"}, {"2216066730491445248", "2025-05-16"},
                    {"2216066826322857984", "2025-05-16 14:51:32"}, {"2216067103960616960", "2216067103960616961"},
                    {"2216067103960616960", "Q1"}};
            for (String[] v : values) {
                assertEquals(Collections.singletonList("Entity"), numbers(entity.getMembers(v[0], v[1], 0L)));
            }
            // An unmatched value gives null, not an empty list. Account has no member under that
            // property and value.
            assertNull(entity.getMembers("2216067103960616960", "Q2", 0L));
            assertNull(EpbsPropCacheHelper.get(MODEL_ID, ACCOUNT).getMembers("2216066570965286912", "0002", 0L));
        } finally {
            EntityMetadataCache.removeDataEntityType("emr_propertydefined");
        }
    }

    // MOCK-17
    @Test
    public void resetClearsStubsAndKeepsCaches() {
        EpbsMemberCache entity = EpbsMemberCacheHelper.get(MODEL_ID, ENTITY);
        EpbsEnumCache area = EpbsEnumCacheHelper.get(MODEL_ID, EnumCacheMock.Area_ID_KEY);
        // doReturn/when only works on Mockito mocks or spies, so the cached objects must be ones.
        Mockito.doReturn(null).when(entity).getMember(ArgumentMatchers.anyLong());
        Mockito.doReturn(null).when(area).getEnumValue(ArgumentMatchers.anyString());
        // reset() is expected to drop those stubs but keep the same cache instances, so getMember
        // and getEnumValue answer with real data again.
        MemberCacheMock.reset();
        EnumCacheMock.reset();
        assertSame(entity, EpbsMemberCacheHelper.get(MODEL_ID, ENTITY));
        assertEquals("Entity", entity.getMember(ENTITY_ROOT).getNumber());
        assertNotNull(area.getEnumValue("CN"));
        entity.syncBaseMemberMulitLanguage();
        // Reads the private baseMemberMap by reflection. After the sync, the short name of
        // ENTITY_BASE is expected to equal its id as a string.
        Map<Long, ?> bases = (Map<Long, ?>) EpbsCommonMockHelper.getFieldValue(EpbsMemberCache.class, entity, "baseMemberMap");
        assertEquals(String.valueOf(ENTITY_BASE), ((kd.epm.epbs.common.model.bean.BaseMemberBean) bases.get(ENTITY_BASE))
                .getShortName().getLocaleValue());
    }
}
