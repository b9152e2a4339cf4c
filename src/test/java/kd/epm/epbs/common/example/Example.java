/*
 * Walks through the library as a caller would. It saves a model, a dimension type, a dimension,
 * three members and an enum item with three values as entity records, then reads them back through
 * the model, member and enum caches and prints what they hold. It then creates and fills a table
 * on a database route, renders a QFilter as a WHERE clause with positional parameters and runs the
 * query through a data source. Last, it converts SQL with question-mark parameters into a
 * SqlBuilder. All saves come before the first cache read, so the caches find the records.
 */
package kd.epm.epbs.common.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.database.DbQueryUtils;
import kd.epm.epbs.common.database.IDataSource;
import kd.epm.epbs.common.database.QFilterUtil;
import kd.epm.epbs.common.database.SqlConverter;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsEnumCache;
import kd.epm.epbs.common.model.cache.EpbsEnumCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/**
 * The library's example: what a caller does, run against the platform stand-in (stubs/).
 * Run as the README says: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 */
public class Example {

    /**
     * These fixed ids tie the records together: the dimension points at MODEL and DIM_TYPE,
     * members point at DIM, and enum values point at the item saved under AREA.
     */
    private static final long MODEL = 1001L, DIM_TYPE = 1002L, DIM = 1003L, AREA = 1004L;
    /**
     * Counter for generated ids. member and enumValue pre-increment it, so the first generated id
     * is 2001, and each member call uses two ids.
     */
    private static long id = 2000L;

    public static void main(String[] args) {
        RequestContext.create();

        // an app and its group
        System.out.println("app cm group: " + AppTypeEnum.getApps("cm") + ", BG app id: " + AppTypeEnum.BG.getAppId());

        // a small model saved through the entity store, read back through the model cache
        save("epbs_model", "id", MODEL, "number", "demo", "name", "Demo", "srcappnum", "emr");
        // membermodel names demo_entmember, the entity that member() later writes its rows to.
        save("epbs_dimtype", "id", DIM_TYPE, "number", "Entity", "name", "Entity", "membermodel", "demo_entmember");
        save("emr_dimension", "id", DIM, "number", "Entity", "name", "Entity", "shortnumber", "E", "dseq", 1,
                "dtypeid", DIM_TYPE, "model", MODEL, "issysdimension", true);
        // The root has parent 0 and level 1. Its id is 2002 because the base record takes 2001 and
        // the member row takes 2002. ORG1 and ORG2 hang under it at level 2 with dseq 1 and 2.
        long root = member("Entity", 0L, 1, 1);
        member("ORG1", root, 2, 1);
        member("ORG2", root, 2, 2);
        DynamicObject area = save("epbs_enum_item", "id", AREA, "number", "Area", "name", "Area", "model", MODEL, "datatype", "3");
        // CN has no parent and sits at level 1. GD and ZJ sit under it at level 2, which enumValue
        // marks as leaves.
        DynamicObject cn = enumValue("CN", null, 1, area);
        enumValue("GD", cn, 2, area);
        enumValue("ZJ", cn, 2, area);

        EpbsModelCache cache = EpbsModelCacheHelper.get(MODEL);
        // 0L matches the view value that every member row was saved with.
        MemberBean top = cache.getRoot("Entity", 0L);
        System.out.println("model " + cache.getModel().getNumber() + ", dimension " + cache.getDimension("Entity").getNameString()
                + ", root " + top.getNumber() + " over " + numbers(top.getChildren()));
        System.out.println("members: " + numbers(EpbsMemberCacheHelper.get(MODEL, DIM).getMembers(0L)));
        EpbsEnumCache areaCache = EpbsEnumCacheHelper.get(MODEL, AREA);
        // The id passed in is CN's, looked up by number, so the printed list holds CN as well as
        // GD and ZJ.
        System.out.println("enum Area: " + areaCache.getAllChildIncludeSelf(areaCache.getEnumValue("CN").getId()).stream().map(v -> v.getNumber())
                .collect(Collectors.toList()));

        // a QFilter rendered as SQL and run on the platform database
        DBRoute route = DBRoute.of("demo");
        DB.execute(route, "CREATE TABLE t_demo (fid BIGINT, fname VARCHAR(20), famount DECIMAL(10,2))");
        DB.execute(route, "INSERT INTO t_demo VALUES (1, 'a', 1.5), (2, 'b', 2), (3, 'c', 3)");
        // Only row b passes both conditions: a has amount 1.5, which is not above 1.6, and c is
        // not in the name list.
        QFilter filter = new QFilter("fname", "in", Arrays.asList("a", "b")).and(new QFilter("famount", ">", 1.6));
        List<Object> params = new ArrayList<>();
        // toString fills params with the filter values, and they are then passed to select as the
        // positional arguments for the returned clause.
        String where = QFilterUtil.toString(true, filter, params, null);
        String sql = "SELECT fid, fname FROM t_demo WHERE " + where;
        IDataSource ds = DbQueryUtils.getDataSource(Collections.singletonMap("database_type", "self"), "demo");
        System.out.println(sql + " " + params + " -> " + DbQueryUtils.select(ds, sql, params.toArray()));

        // SQL with positional params converted to a SqlBuilder
        SqlBuilder builder = SqlConverter.toSqlBuilder("SELECT fid FROM t_demo WHERE fid IN (?, ?) AND fname = ?",
                new Object[]{1, 2, "b"});
        // getParams shows the values the converter bound for the three placeholders.
        System.out.println("SqlBuilder: " + builder.getSQL() + " " + Arrays.toString(builder.getParams()));
    }

    /**
     * Builds a record of the given entity from alternating name and value arguments, stamps
     * createtime, saves it and returns it so later records can reference it. An odd argument count
     * makes kv[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static DynamicObject save(String entity, Object... kv) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            dy.set((String) kv[i], kv[i + 1]);
        }
        dy.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{dy});
        return dy;
    }

    /**
     * Each member needs two records: a base member tied to the dimension, and a demo_entmember row
     * that points at the base through member. The returned id is the second one, so parent values
     * refer to demo_entmember rows.
     */
    private static long member(String number, long parent, int level, int dseq) {
        DynamicObject base = save("epbs_basemember", "id", ++id, "dimension", DIM, "datatype", "default", "sourcetype", "0");
        save("demo_entmember", "id", ++id, "number", number, "name", number, "longnumber", number, "parent", parent,
                "member", base.getLong("id"), "dimension", DIM, "view", 0L, "level", level, "dseq", dseq,
                "storagetype", "2", "aggoprt", "5", "enable", "1", "refmember", 0L);
        return id;
    }

    /**
     * isleaf is 1 only at level 2, which matches the two-level tree built in main.
     */
    private static DynamicObject enumValue(String number, DynamicObject parent, int level, DynamicObject item) {
        return save("epbs_enum_val", "id", ++id, "number", number, "name", number, "parent", parent, "level", level,
                "dseq", 1, "enumitemid", item, "datatype", "3", "enable", "1", "isleaf", level == 2 ? 1 : 0,
                "longnumber", number, "model", MODEL);
    }

    private static List<String> numbers(List<MemberBean> members) {
        return members.stream().map(MemberBean::getNumber).collect(Collectors.toList());
    }
}
