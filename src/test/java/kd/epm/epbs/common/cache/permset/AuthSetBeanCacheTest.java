/*
 * Tests AuthSetBeanCache, the per-model and per-app permission-set cache handed out by
 * AuthSetServiceHelper, against epbs_auth_set rows that are saved once for app t7app. Each row
 * carries a model, an authtype, an authbiz id and entries pairing a group with a dimension or
 * business item. The tests cover loading, reuse and clearing of caches, matching by dimension and
 * by business item, admin and single-dimension hits, referenced models, and group combinations.
 * tearDown deletes every t7app row and clears the caches of all three models.
 */
package kd.epm.epbs.common.cache.permset;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.cache.permset.bean.MatchPermSetItem;

public class AuthSetBeanCacheTest {

    /**
     * MODEL holds the main fixture; EMPTY_MODEL and BAD_MODEL get caches in the first test, and
     * all three are cleared in tearDown.
     */
    private static final long MODEL = 907_100_000_001L, EMPTY_MODEL = 907_100_000_002L, BAD_MODEL = 907_100_000_003L;
    private static final String APP = "t7app";
    private static AuthSetBeanCache cache;

    // one epbs_auth_set row; each entry is {group, dimnumber}, seq in given order
    private static void authSet(long model, int authType, long authBiz, Object... entries) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject("epbs_auth_set");
        dy.set("model", model);
        dy.set("appnum", APP);
        dy.set("authtype", authType);
        dy.set("authbiz", authBiz);
        // Entries come in group and dimension pairs; seq is the pair's offset i, so it runs 0, 2,
        // 4 and keeps the given order.
        for (int i = 0; i < entries.length; i += 2) {
            DynamicObject e = dy.getDynamicObjectCollection("entryentity").addNew();
            e.set("group", entries[i]);
            e.set("dimnumber", entries[i + 1]);
            // Only Entity entries get an entity number (bd_org), and only Account entries lack
            // permission; hitSingleDim reads both back.
            e.set("entitynumber", "Entity".equals(entries[i + 1]) ? "bd_org" : null);
            e.set("hasperm", !"Account".equals(entries[i + 1]));
            e.set("seq", i);
        }
        SaveServiceHelper.save(new DynamicObject[]{dy});
    }

    @BeforeClass
    public static void setUp() {
        authSet(MODEL, 0, 1L, 11L, "Entity", 12L, "Account", 13L, "Product");
        authSet(MODEL, 0, 2L, 21L, "BIZ_A");
        authSet(MODEL, 0, 3L, 22L, "Entity");
        // The authtype 1 row ties business items to groups: group 31 holds BIZ_A, Entity and
        // Account, and group 32 holds BIZ_B.
        authSet(MODEL, 1, 100L, 31L, "BIZ_A", 31L, "Entity", 31L, "Account", 32L, "BIZ_B");
        authSet(MODEL, 2, 101L, 555L, "ref");
        // Group 41 holds Entity and Account, group 42 holds Account and Product, and group 43
        // holds Entity alone; the combination test draws on these.
        authSet(MODEL, 0, 102L, 41L, "Entity", 41L, "Account", 42L, "Account", 42L, "Product", 43L, "Entity");
        // A row for model 0: the first test expects EMPTY_MODEL, which has no rows of its own, to
        // hit Year through it.
        authSet(0L, 0, 1L, 51L, "Year");
        cache = AuthSetServiceHelper.getCache(MODEL, APP);
    }

    @AfterClass
    public static void tearDown() {
        DeleteServiceHelper.delete("epbs_auth_set", new QFilter("appnum", "=", APP).toArray());
        AuthSetServiceHelper.clearCache(MODEL);
        AuthSetServiceHelper.clearCache(EMPTY_MODEL);
        AuthSetServiceHelper.clearCache(BAD_MODEL);
    }

    private static List<Long> groups(List<MatchPermSetItem> items) {
        // Group ids of the matched items in result order, which the asserts compare exactly.
        return items.stream().map(i -> i.getItem().getGroupId()).collect(Collectors.toList());
    }

    // CACHE-5
    @Test
    public void loadsAndCachesTheModelsSet() {
        // 15 is the entry count of MODEL's six rows, 3+1+1+4+1+5; the model 0 row is not counted.
        assertEquals(15, AuthSetServiceHelper.query(MODEL, APP).size());
        assertSame(cache, AuthSetServiceHelper.getCache(MODEL, APP));
        assertNotNull(AuthSetServiceHelper.getCache(EMPTY_MODEL, APP).hitSingleDim("Year"));
        // another app of the same model gets its own set, and clearCache clears every app's
        AuthSetBeanCache otherApp = AuthSetServiceHelper.getCache(MODEL, "t7other");
        // App t7other has no rows, so nothing matches Entity for it.
        assertNull(otherApp.hitSingleDim("Entity"));
        AuthSetServiceHelper.clearCache(MODEL);
        AuthSetBeanCache reloaded = AuthSetServiceHelper.getCache(MODEL, APP);
        // After clearCache the next get builds a new object that gives the same matches.
        assertNotSame(cache, reloaded);
        assertNotSame(otherApp, AuthSetServiceHelper.getCache(MODEL, "t7other"));
        assertEquals(groups(cache.hitDim("Entity")), groups(reloaded.hitDim("Entity")));
        // a group naming an unknown dimension is left out, and the groups after it still load
        authSet(BAD_MODEL, 0, 1L, 11L, "Entity", 12L, "Account");
        // Group 61 names Unknown; the asserts expect group 62 after it to still answer for
        // Account, and group 71 for BIZ_A.
        authSet(BAD_MODEL, 0, 102L, 61L, "Unknown", 61L, "Entity", 62L, "Entity", 62L, "Account");
        authSet(BAD_MODEL, 1, 100L, 71L, "BIZ_A", 71L, "Entity");
        AuthSetBeanCache bad = AuthSetServiceHelper.getCache(BAD_MODEL, APP);
        assertEquals(Arrays.asList(12L, 62L), groups(bad.hitDim("Account")));
        assertEquals(Arrays.asList(71L), groups(bad.hitBiz("BIZ_A")));
    }

    // CACHE-6
    @Test
    public void matchesDimensionsAndBusinessItems() {
        // Business group 31 comes first, then the groups holding Entity in row order: 11, 41, 43.
        // Groups 21 and 22 come back only from hitAdmin.
        assertEquals(Arrays.asList(31L, 11L, 41L, 43L), groups(cache.hit("BIZ_A", Collections.singleton("Entity"))));
        // BIZ_B gives 32, then the groups holding Product: 13 and 42.
        assertEquals(Arrays.asList(32L, 13L, 42L), groups(cache.hit("BIZ_B", Collections.singleton("Product"))));
        // With no dimensions, hit2 returns only the business item's groups.
        assertEquals(Arrays.asList(31L), groups(cache.hit2("BIZ_A", Collections.emptyList())));
        // A null business item leaves only the groups holding Account.
        assertEquals(Arrays.asList(12L, 41L, 42L), groups(cache.hit2(null, Collections.singleton("Account"))));
        assertEquals(Arrays.asList(13L, 42L), groups(cache.hitDim("Product")));
        assertNull(cache.hitBiz("BIZ_C"));
        // With true and the dimension Entity, hitAdmin yields 22 from the authbiz 3 row; with
        // false and BIZ_A, it yields 21 from the authbiz 2 row.
        assertEquals(22L, cache.hitAdmin("Entity", true).getItem().getGroupId().longValue());
        assertEquals(21L, cache.hitAdmin("BIZ_A", false).getItem().getGroupId().longValue());
        assertEquals("bd_org", cache.hitSingleDim("Entity").getEntityNumber());
        assertFalse(cache.hitSingleDim("Account").isHasPerm());
        assertTrue(cache.checkRefModel(555L));
        assertEquals(Collections.singleton(555L), new HashSet<>(cache.getRefModelSet()));
        // Only the three dimensions that appear in groups count; the business items and ref are
        // not included.
        assertEquals(new HashSet<>(Arrays.asList("Entity", "Account", "Product")), new HashSet<>(cache.getUsefulPermDim()));
    }

    // CACHE-7
    @Test
    public void findsCombinationsOfGroups() {
        // bits: Entity 1, Account 2, Product 4; group 31 holds Entity and Account, so Product is left
        List<List<Long>> combos = cache.hitCombo("BIZ_A", Collections.emptyList()).stream()
                .map(AuthSetBeanCacheTest::groups).collect(Collectors.toList());
        // With those bits, group 41 is 3, group 42 is 6 and group 43 is 1; the expected lists,
        // each led by 31, are compared in this exact order.
        assertEquals(Arrays.asList(Arrays.asList(31L, 41L), Arrays.asList(31L, 42L, 43L), Arrays.asList(31L, 43L)), combos);
        // a business item without groups has no combinations
        assertEquals(Collections.emptyList(), cache.hitCombo("BIZ_C", Collections.emptyList()));
    }
}
