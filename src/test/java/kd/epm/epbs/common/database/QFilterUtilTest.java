/*
 * Tests how QFilterUtil handles QFilter trees. It renames properties and renders filters as
 * parameterised SQL, which is then checked by counting rows in a small table on a database route.
 * It also rewrites like, date and numeric-string filters against a model built by ModelFixture.
 * filtersAsSql runs SQL through the count helper, which rebuilds the table on every call.
 * filtersOfModels registers metadata and the fixture before its checks and undoes both in a
 * finally block. That block also drops the member cache keys for the model, so the members saved
 * here do not reach other tests.
 */
package kd.epm.epbs.common.database;

import static kd.epm.epbs.common.model.ModelFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockStatic;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.mockito.MockedStatic;

import kd.bos.algo.DataType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.ReflectUtils;

public class QFilterUtilTest {

    /**
     * Creates t_h5f if it is absent, empties it and inserts three rows (a=1,fb=x; a=2,fb=y;
     * a=3,fb=x) on every call, so the count depends only on the filter. The filter is rendered
     * with fb typed as a string, its bind values are collected into params and passed back through
     * getVars. If no row is returned, the result is 0.
     */
    private static int count(QFilter filter) {
        DBRoute route = new DBRoute("h5_qf");
        DB.execute(route, "CREATE TABLE IF NOT EXISTS t_h5f (a INT, fb VARCHAR(10))");
        DB.execute(route, "DELETE FROM t_h5f");
        DB.execute(route, "INSERT INTO t_h5f VALUES (1, 'x'), (2, 'y'), (3, 'x')");
        List<Object> params = new ArrayList<>();
        String where = QFilterUtil.toString(true, filter, params, Collections.singletonMap("fb", DataType.StringType));
        return DB.query(route, "SELECT COUNT(1) FROM t_h5f WHERE " + where, QFilterUtil.getVars(params), rs -> rs.next() ? rs.getInt(1) : 0);
    }

    // DB-20
    @Test
    public void filtersAsSql() {
        // The in list holds a duplicate 2, and the rendered SQL and bind values below show it only
        // once.
        QFilter filter = new QFilter("a", "in", Arrays.asList(1, 2, 2)).and(new QFilter("b", "=", "x"));
        Map<String, DataType> types = new HashMap<>();
        types.put("b", DataType.StringType);
        // Afterwards the nested filter's property reads "fb" in lower case, even though the column
        // list gives "FB".
        QFilterUtil.toDbQFilters(Collections.singletonList(filter), Arrays.asList("a", "FB"), types);
        assertEquals("fb", filter.getNests(false).get(0).getFilter().getProperty());
        List<Object> params = new ArrayList<>();
        // The duplicate-free in list gives two placeholders, and the bind values follow
        // placeholder order: 1, 2, then "x".
        assertEquals("(a in (?,?) and fb = ?)", QFilterUtil.toString(true, filter, params, types));
        assertArrayEquals(new Object[]{1, 2, "x"}, QFilterUtil.getVars(params));
        // a in (1,2) and fb = 'x' matches only the row a=1, so the count is 1.
        assertEquals(1, count(filter));
        // An empty not-in matches all three rows, while an empty in matches none.
        assertEquals(3, count(new QFilter("a", "not in", Collections.emptyList())));
        assertEquals(0, count(new QFilter("a", "in", Collections.emptyList())));
        // Duplicates are dropped here as well: p, q, p gives two placeholders.
        assertEquals("?,?", QFilterUtil.getInQParameter(new Object[]{"p", "q", "p"}).getSql());
        // An empty parameter list gives null, not an empty array.
        assertNull(QFilterUtil.getVars(new ArrayList<>()));
        // The match ignores case, so "a" is found next to "A".
        assertTrue(QFilterUtil.contains(Arrays.asList("A", "b"), "a"));
    }

    // DB-21
    @Test
    public void filtersOfModels() {
        // Registered before the fixture is set up and removed again in the finally block.
        EntityMetadataCache.putDataEntityType(new MainEntityType("emr_dimension"));
        ModelFixture.setUp();
        try {
            // Each row gives a number, a storage type and a view. Only ORGA and ORGB are expected
            // to match later: HQ fails the ORG% pattern and ORGX has storage type "5". The
            // expected set spans both views VE1 and VE2.
            Object[][] members = {{"ORGA", "2", VE1}, {"ORGB", "2", VE2}, {"ORGX", "5", VE1}, {"HQ", "2", VE1}};
            for (Object[] m : members) {
                save("t6_entmember", "number", m[0], "storagetype", m[1], "view", m[2], "dimension", ENT, "level", 1);
            }
            // Adds the Day field to model RM. Its in values are turned into SQL dates further
            // down.
            save("epbs_relationmodelentity", "id", B + 56, "bizmodel", RM, "number", "Day", "name", "Day", "dseq", 4,
                    "dimension", 0L, "datatye", "3", "ismetric", false, "type", "0", "isenable", true);
            EpbsModelCache cache = EpbsModelCacheHelper.get(MODEL);
            BizModelBean mm = cache.getBizModelById(MM), rm = cache.getBizModelById(RM);
            // like on a dimension -> the stored members that match
            QFilter like = new QFilter("Entity", "like", "ORG%");
            // The like is rewritten in place into an in filter whose value is the set of matching
            // stored members.
            QFilterUtil.mddLikeQFilters(Collections.singletonList(like), mm, true);
            assertEquals("in", like.getCP());
            assertEquals(new HashSet<>(Arrays.asList("ORGA", "ORGB")), like.getValue());
            // a nested like is rewritten whatever the outer filter is
            QFilter nested = new QFilter("Entity", "like", "ORG%");
            QFilterUtil.mddLikeQFilters(Collections.singletonList(new QFilter("Amount", ">", 2).and(nested)), mm, true);
            assertEquals(new HashSet<>(Arrays.asList("ORGA", "ORGB")), nested.getValue());
            // under an or the native like is not used, so a like nested under the or is rewritten too
            QFilter orNested = new QFilter("Entity", "like", "ORG%");
            // The static mocks live only inside this try-with-resources, so the real ReflectUtils
            // is back in place for the checks after it.
            try (MockedStatic<ReflectUtils> reflect = mockStatic(ReflectUtils.class)) {
                reflect.when(() -> ReflectUtils.isClazz("kd.bos.olap.dataSources.Like")).thenReturn(true);
                reflect.when(() -> ReflectUtils.invokeStaticMethod(eq("kd.epm.epbs.business.olap.OlapServiceHelper"), eq("compareVersion"), any(), any(), any())).thenReturn(0);
                QFilterUtil.mddLikeQFilters(Collections.singletonList(new QFilter("Amount", ">", 2).or(orNested)), mm, true);
            }
            assertEquals(new HashSet<>(Arrays.asList("ORGA", "ORGB")), orNested.getValue());
            // The outer filter is on Entity with a date-shaped string. Its value stays a string,
            // and only the nested Day values become java.sql.Date.
            QFilter day = new QFilter("Entity", "=", "2024-01-31").and(new QFilter("Day", "in", Arrays.asList("2024-01-31", "2024-02-29")));
            QFilterUtil.convertDateStringFilters(Collections.singletonList(day), rm);
            assertEquals("2024-01-31", day.getValue());
            assertEquals(Arrays.asList(java.sql.Date.valueOf("2024-01-31"), java.sql.Date.valueOf("2024-02-29")), day.getNests(false).get(0).getFilter().getValue());
            assertTrue(QFilterUtil.onlyInAnd(Collections.singletonList(like.and(new QFilter("Area", "=", "GD"))), rm, new HashSet<>()));
            // every filter of the list is checked, not only the first
            assertFalse(QFilterUtil.onlyInAnd(Arrays.asList(new QFilter("Entity", "=", 1).and(new QFilter("Area", "=", "GD")),
                    new QFilter("Day", ">", "2024-01-01")), rm, new HashSet<>()));
            assertFalse(QFilterUtil.onlyInAnd(Collections.singletonList(new QFilter("Amt", "=", 1)), rm, new HashSet<>()));
        } finally {
            ModelFixture.tearDown();
            // Member entries cached under keys starting with "member." plus the model number are
            // dropped, so the members saved above do not leak.
            CacheGenFactory.getMemberCache().invalidateStartsWithKey("member." + MODEL);
            EntityMetadataCache.removeDataEntityType("emr_dimension");
        }
        // An empty in joined by or does not count. An empty in joined only by and does, even when
        // given as an empty Object array.
        assertFalse(QFilterUtil.hasEmptyInWithAndOnly(Collections.singletonList(new QFilter("a", "in", Collections.emptyList()).or(new QFilter("b", "=", 1)))));
        assertTrue(QFilterUtil.hasEmptyInWithAndOnly(Collections.singletonList(new QFilter("a", "=", 1).and(new QFilter("b", "in", new Object[0])))));
        Set<String> properties = new HashSet<>();
        // Properties are gathered from nested and and or filters into the caller's set, and a
        // repeated "a" is kept once.
        QFilterUtil.getAllProperties(Collections.singletonList(new QFilter("a", "=", 1).and(new QFilter("b", "=", 2).or(new QFilter("a", "=", 3)))), properties);
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), properties);
        QFilter exp = new QFilter("m", "=", "1.5E3", true);
        // A numeric string value is replaced by a BigDecimal with the same value and scale, and
        // the call reports true.
        assertTrue(QFilterUtil.dealSubjectCount(exp));
        assertEquals(new BigDecimal("1.5E3"), exp.getValue());
    }
}
