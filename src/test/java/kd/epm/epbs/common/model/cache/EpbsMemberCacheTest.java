/*
 * Checks member lookups made through EpbsModelCache and EpbsMemberCache on a member tree built
 * here on top of ModelFixture. setUpClass adds Year and Period dimension types and dimensions to
 * MODEL and saves each member through member(). It then gives two entity members a Region property
 * value and takes the MODEL cache. Last, it creates a second model, MODEL2, with its own currency
 * dimension and member. member() reads a parent's tree id and level from static maps, so parents
 * must be created before their children. tearDownClass clears MODEL2's model key and the member
 * and property cache entries by key prefix, on top of ModelFixture's own teardown.
 */
package kd.epm.epbs.common.model.cache;

import static kd.epm.epbs.common.model.ModelFixture.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.Pair;

public class EpbsMemberCacheTest {

    /**
     * Extra ids are offsets from B. seq starts at B + 300 and is pre-incremented for every saved
     * basemember and tree row, so the first member gets basemember B + 301 and tree row B + 302.
     */
    private static final long YEAR = B + 201, PERIOD = B + 202, MODEL2 = B + 2, CUR2 = B + 15;
    private static final Map<String, DynamicObject> BASES = new HashMap<>();
    private static EpbsModelCache cache;
    private static long seq = B + 300;

    @BeforeClass
    public static void setUpClass() {
        EntityMetadataCache.putDataEntityType(new MainEntityType("emr_dimension"));
        ModelFixture.setUp();
        save("epbs_dimtype", "id", B + 211, "number", "Year", "name", "Year", "membermodel", "t7_yearmember");
        save("epbs_dimtype", "id", B + 212, "number", "Period", "name", "Period", "membermodel", "t7_periodmember");
        // The dimension-type cache is dropped after saving the two new types, so the dimensions
        // saved next can be resolved against them.
        DimTypeCacheHelper.invalidate();
        save("emr_dimension", "id", YEAR, "number", "Year", "name", "Year", "shortnumber", "Y", "dseq", 5,
                "dtypeid", B + 211, "model", MODEL, "issysdimension", true);
        save("emr_dimension", "id", PERIOD, "number", "Period", "name", "Period", "shortnumber", "P", "dseq", 6,
                "dtypeid", B + 212, "model", MODEL, "issysdimension", true);
        // Entity members sit in three views: Entity, ENone and ORGA in VE1, ORGB in VE2, ORGC in
        // VG. The field's views are VE1 and VE2 only, which the property lookup below relies on.
        member(ENT, "t6_entmember", VE1, "Entity", null, 1);
        member(ENT, "t6_entmember", VE1, "ENone", "Entity", 1);
        member(ENT, "t6_entmember", VE1, "ORGA", "Entity", 2);
        member(ENT, "t6_entmember", VE2, "ORGB", null, 1);
        member(ENT, "t6_entmember", VG, "ORGC", null, 1);
        member(CUR, "t6_curmember", 0L, "CNY", null, 1);
        member(CUR, "t6_curmember", 0L, "USD", null, 2);
        member(YEAR, "t7_yearmember", 0L, "Year", null, 1);
        member(YEAR, "t7_yearmember", 0L, "FY2024", "Year", 1);
        member(YEAR, "t7_yearmember", 0L, "FY2025", "Year", 2);
        member(PERIOD, "t7_periodmember", 0L, "Period", null, 1);
        member(PERIOD, "t7_periodmember", 0L, "Q1", "Period", 1);
        // Q1 gets M01, M02 and M03 as children with dseq 1 to 3, which puts them at level 3 under
        // Period.
        for (int m = 1; m <= 3; m++) {
            member(PERIOD, "t7_periodmember", 0L, "M0" + m, "Q1", m);
        }
        // Region is defined on the Entity dimension with id B + 250, and both ORGA and ORGC get
        // the value north, matched by their basemember ids.
        DynamicObject prop = save("epbs_propertydefined", "id", B + 250, "number", "Region", "name", "Region", "dimension", ENT);
        save("epbs_membpropval", "propertydefined", prop, "propval", "north", "memberid", BASES.get("ORGA").getLong("id"));
        save("epbs_membpropval", "propertydefined", prop, "propval", "north", "memberid", BASES.get("ORGC").getLong("id"));
        cache = EpbsModelCacheHelper.get(MODEL);
        save("epbs_model", "id", MODEL2, "number", "t6n", "name", "T6N", "shownumber", "T6N", "srcappnum", "emr", "datasource", 77L);
        save("emr_dimension", "id", CUR2, "number", "Currency", "name", "Currency", "shortnumber", "C", "dseq", 1,
                "dtypeid", B + 93, "model", MODEL2, "issysdimension", true);
        member(CUR2, "t6_curmember", 0L, "CNY2", null, 1);
    }

    /**
     * Tree-row id and level by member number, filled in as members are created; the lookups in the
     * test go by tree id.
     */
    private static final Map<String, Long> TREE_IDS = new HashMap<>();
    private static final Map<String, Integer> LEVELS = new HashMap<>();

    /**
     * Saves a basemember row and a tree row in treeModel that points to it. A root gets parent 0
     * and level 1, and a child gets its parent's level plus one. If the parent is missing,
     * LEVELS.get returns null and unboxing it throws.
     */
    private static void member(long dim, String treeModel, long view, String number, String parent, int dseq) {
        DynamicObject base = save("epbs_basemember", "id", ++seq, "dimension", dim, "datatype", "default", "sourcetype", "0");
        BASES.put(number, base);
        Long parentId = parent == null ? 0L : TREE_IDS.get(parent);
        LEVELS.put(number, parent == null ? 1 : LEVELS.get(parent) + 1);
        save(treeModel, "id", ++seq, "number", number, "name", number, "longnumber", number, "parent", parentId,
                "member", base.getLong("id"), "dimension", dim, "view", view, "level", LEVELS.get(number),
                "dseq", dseq, "storagetype", "2", "aggoprt", "5", "enable", "1", "refmember", 0L);
        // After the two increments, seq holds the tree row's id, which is what children and
        // lookups use.
        TREE_IDS.put(number, seq);
    }

    @AfterClass
    public static void tearDownClass() {
        ModelFixture.tearDown();
        // MODEL2 and its members were created in this class, so their cache entries are
        // invalidated here by key prefix.
        ModelCacheHelper.invalidateModelKeyById(MODEL2);
        CacheGenFactory.getMemberCache().invalidateStartsWithKey("member." + MODEL2);
        CacheGenFactory.getMemberCache().invalidateStartsWithKey("member." + MODEL);
        CacheGenFactory.getMemberCache().invalidateStartsWithKey("prop." + MODEL);
        EntityMetadataCache.removeDataEntityType("emr_dimension");
    }

    private static List<String> numbers(List<MemberBean> members) {
        return members.stream().map(MemberBean::getNumber).collect(Collectors.toList());
    }

    // MODEL-8
    @Test
    public void findsMembersThroughTheModel() {
        // VE1's root is Entity, and its children come back in dseq order: ENone, then ORGA.
        MemberBean root = cache.getRoot("Entity", VE1);
        assertEquals("Entity", root.getNumber());
        assertEquals(Arrays.asList("ENone", "ORGA"), numbers(root.getChildren()));
        IBizModelDim ent = cache.getBizModelById(MM).getBizModelDim("Entity");
        // The field's members span its views in order, VE1 then VE2, and leave out ORGC from VG;
        // getMember hands back the same root instance.
        assertEquals(Arrays.asList("Entity", "ENone", "ORGA", "ORGB"), numbers(ent.getMembers()));
        assertSame(root, ent.getMember("Entity"));
        // The default member of the Entity dimension is ENone.
        assertEquals("ENone", cache.getDefaultMember(MM, F_ENT).getNumber());
        // ORGC holds the value too, but its view is not one of the field's
        assertEquals(Arrays.asList("ORGA"), numbers(ent.getMembersByProp(String.valueOf(B + 250), "north")));
        // With a null argument, the default currency is CNY, the Currency dimension's default
        // member.
        assertEquals("CNY", cache.getDefCurrencyBean(null).getNumber());
        assertEquals("USD", cache.getDefCurrencyBeanById(TREE_IDS.get("USD")).getNumber());
        // in the same thread another model finds its own currency members
        EpbsModelCache other = EpbsModelCacheHelper.get(MODEL2);
        assertNull(other.getDefCurrencyBean(null));
        assertNull(other.getDefCurrencyBeanById(TREE_IDS.get("USD")));
        assertEquals("CNY2", other.getDefCurrencyBeanById(TREE_IDS.get("CNY2")).getNumber());

        EpbsMemberCache periods = EpbsMemberCacheHelper.get(MODEL, PERIOD);
        MemberBean m01 = periods.getMember(TREE_IDS.get("M01"));
        MemberBean m02 = periods.getMember(TREE_IDS.get("M02"));
        // An offset of -1 from M02 returns the cached M01 instance itself.
        assertSame(m01, cache.getOffsetMember(m02, -1));
        MemberBean fy2025 = EpbsMemberCacheHelper.get(MODEL, YEAR).getMember(TREE_IDS.get("FY2025"));
        // Moving the pair FY2025/M01 by 0 years and -1 periods crosses the year boundary and gives
        // FY2024/M03.
        Pair<MemberBean, MemberBean> back = cache.getOffsetMember(fy2025, m01, 0, -1);
        assertEquals("FY2024", back.p1.getNumber());
        assertEquals("M03", back.p2.getNumber());
        // The year-to-date list for M03 runs backwards through its siblings down to M01.
        assertEquals(Arrays.asList("M03", "M02", "M01"),
                numbers(cache.getYtdOffsetMember(periods.getMember(TREE_IDS.get("M03")))));
    }
}
