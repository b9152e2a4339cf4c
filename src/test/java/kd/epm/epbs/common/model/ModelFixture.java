/*
 * Saves and removes a fixed test model in the entity store. setUp writes every row through save,
 * which records it in SAVED. tearDown deletes those rows and invalidates the model, dim type and
 * thread caches. SAVED and time are static, so setUp must be followed by tearDown before the next
 * setUp, or each row is recorded twice.
 */
package kd.epm.epbs.common.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.model.cache.DimTypeCacheHelper;

/**
 * Rows of an emr model saved into the entity store: dimensions Entity, Account, Currency and
 * FromEntity, their views, a consolidation domain, a multi model "MM" and a relation model "RM",
 * and the enum Area (CN over GD and ZJ, GD over SZ and GZ, ZJ over HZ and JH).
 */
public final class ModelFixture {

    /**
     * Every id is an offset from B: 1 is the model, 11-14 the dimensions, 21-26 the views, 31 the
     * domain, 41-43 the biz models, 51-55 the fields, 61-68 the enum and its values, and 91-94 the
     * dim types.
     */
    public static final long B = 906_100_000_000L;
    public static final long MODEL = B + 1, ENT = B + 11, ACC = B + 12, CUR = B + 13, FROM = B + 14;
    public static final long VG = B + 21, VE1 = B + 22, VE2 = B + 23, VFROM = B + 24, VAG = B + 25, VA1 = B + 26;
    public static final long DOMAIN = B + 31, MM = B + 41, RM = B + 42;
    public static final long F_ENT = B + 51, F_ACC = B + 52, F_RENT = B + 53, F_AMT = B + 54, F_AREA = B + 55;
    public static final long AREA = B + 61;

    /**
     * Holds rows in save order for tearDown, and is shared by every user of the fixture.
     */
    private static final List<DynamicObject> SAVED = new ArrayList<>();
    private static int time;

    private ModelFixture() {
    }

    public static DynamicObject save(String entity, Object... kv) {
        DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            dy.set((String) kv[i], kv[i + 1]);
        }
        // Rows without a createtime get new Date(++time), that is 1, 2, 3 ms after the epoch, so
        // creation times rise in save order.
        if (dy.get("createtime") == null) {
            dy.set("createtime", new Date(++time));
        }
        SaveServiceHelper.save(new DynamicObject[]{dy});
        SAVED.add(dy);
        return dy;
    }

    public static void setUp() {
        // Clears the thread cache first, so nothing cached before setUp is read.
        ThreadCache.clear();
        save("epbs_model", "id", MODEL, "number", "t6m", "name", "T6", "shownumber", "T6", "srcappnum", "emr", "datasource", 77L);
        String[][] types = {{"Entity", "t6_entmember"}, {"Account", "t6_accmember"}, {"Currency", "t6_curmember"}, {"From", "t6_frommember"}};
        for (int i = 0; i < types.length; i++) {
            // Dim type ids run from B+91 to B+94 in the order Entity, Account, Currency, From.
            // dim() below refers to them by these ids.
            save("epbs_dimtype", "id", B + 1 + i + 90, "number", types[i][0], "name", types[i][0], "membermodel", types[i][1]);
        }
        // Invalidates the dim type cache after the types are saved, so they are read anew.
        DimTypeCacheHelper.invalidate();
        // Dimensions are saved in the order Account, Entity, Currency, FromEntity, but their dseq
        // values give Entity 1, Account 2, Currency 3 and FromEntity 4.
        dim(ACC, "Account", "A", 2, B + 92);
        dim(ENT, "Entity", "E", 1, B + 91);
        dim(CUR, "Currency", "C", 3, B + 93);
        dim(FROM, "FromEntity", "FE", 4, B + 94);
        // G1 is the only consolidation view, with E1 and E2 as its children. E2 is the only
        // default view.
        view(VG, "G1", ENT, 0L, false, true);
        view(VE1, "E1", ENT, VG, false, false);
        view(VE2, "E2", ENT, VG, true, false);
        view(VFROM, "FromG1", FROM, 0L, false, false);
        view(VAG, "AG", ACC, 0L, false, false);
        view(VA1, "A1", ACC, VAG, false, false);
        save("epbs_businessdomain", "id", DOMAIN, "number", "D1", "name", "D1", "isconsolidation", true, "model", MODEL);
        // Links Entity to domain D1 with views E1 and E2. The dimviews entries are added after the
        // first save, so the row is saved again.
        DynamicObject ref = save("epbs_dimmodelref", "businessdomain", DOMAIN, "dimension", ENT, "dseq", 1);
        ref.getDynamicObjectCollection("dimviews").addNew().set("view", VE1);
        ref.getDynamicObjectCollection("dimviews").addNew().set("view", VE2);
        SaveServiceHelper.save(new DynamicObject[]{ref});
        // MM is type 1 and enabled, RM is type 2 and disabled, and XX is type 9 with no other
        // settings.
        save("epbs_bizmodel", "id", MM, "number", "MM", "name", "MM", "model", MODEL, "type", "1", "cubenumber", "CUBE_MM",
                "businessdomainid", DOMAIN, "enable", "1", "priority", "Entity,Account");
        save("epbs_bizmodel", "id", RM, "number", "RM", "name", "RM", "model", MODEL, "type", "2", "cubenumber", "CUBE_RM",
                "enable", "0", "uniquecheck", "Entity,Area");
        save("epbs_bizmodel", "id", B + 43, "number", "XX", "name", "XX", "model", MODEL, "type", "9");
        // The field() arguments are id, owner biz model, number, dseq, dimension, createtype,
        // datatye, enum item and the metric flag.
        field(F_ENT, MM, "Entity", 1, ENT, "3", "2", null, false);
        DynamicObject acc = field(F_ACC, MM, "Account", 2, ACC, "1", "2", null, false);
        // A dimmembers entry limits Account's field to view A1, and the row is saved again to
        // store it.
        acc.getDynamicObjectCollection("dimmembers").addNew().set("view", VA1);
        SaveServiceHelper.save(new DynamicObject[]{acc});
        field(F_RENT, RM, "Entity", 1, ENT, "2", "2", null, false);
        // Amt has dimension 0, so field() gives it type 0. It is the only metric field, and it
        // gets one base-data entry with value v1.
        DynamicObject amt = field(F_AMT, RM, "Amt", 2, 0L, "5", "1", null, true);
        amt.set("aggoprttype", "2");
        amt.set("isfromsource", true);
        DynamicObject bd = amt.getDynamicObjectCollection("dimbasedatas").addNew();
        bd.set("bdvalue", "v1");
        bd.set("bdiscustom", true);
        bd.set("bdenableflag", true);
        SaveServiceHelper.save(new DynamicObject[]{amt});
        // Area is saved before its field and values, which refer to it as a DynamicObject.
        DynamicObject area = save("epbs_enum_item", "id", AREA, "number", "Area", "name", "区域", "model", MODEL,
                "datatype", "3", "isonlyleaf", true, "isallowmulti", false, "selecttype", "2");
        DynamicObject fArea = field(F_AREA, RM, "Area", 3, 0L, "5", "6", area, false);
        // fieldSize is set after the first save, so the row is saved again.
        fArea.set("fieldSize", 50);
        SaveServiceHelper.save(new DynamicObject[]{fArea});
        // Each value passes its parent object, level and dseq. enumVal marks only level 3 as leaf,
        // so GZ, SZ, HZ and JH are leaves and CN, GD and ZJ are not.
        DynamicObject cn = enumVal(B + 62, "CN", "中国", null, 1, 1, area);
        DynamicObject gd = enumVal(B + 63, "GD", "广东", cn, 2, 0, area);
        DynamicObject zj = enumVal(B + 64, "ZJ", "浙江", cn, 2, 1, area);
        enumVal(B + 65, "GZ", "广州", gd, 3, 1, area);
        enumVal(B + 66, "SZ", "深圳", gd, 3, 0, area);
        enumVal(B + 67, "HZ", "杭州", zj, 3, 0, area);
        enumVal(B + 68, "JH", "金华", zj, 3, 1, area);
    }

    public static void tearDown() {
        for (DynamicObject dy : SAVED) {
            // Deletes each recorded row by its type and primary key.
            DeleteServiceHelper.delete(dy.getDynamicObjectType(), new Object[]{dy.getPkValue()});
        }
        SAVED.clear();
        // Invalidates the model key cache for MODEL and the dim type cache, then clears the thread
        // cache, so the next setUp builds them from fresh rows.
        ModelCacheHelper.invalidateModelKeyById(MODEL);
        DimTypeCacheHelper.invalidate();
        ThreadCache.clear();
    }

    private static void dim(long id, String number, String shortNumber, int dseq, long type) {
        // Saves a system dimension of MODEL. type is the id of a dim type saved in setUp.
        save("emr_dimension", "id", id, "number", number, "name", number, "shortnumber", shortNumber, "dseq", dseq,
                "dtypeid", type, "model", MODEL, "issysdimension", true);
    }

    private static void view(long id, String number, long dim, long parent, boolean isDefault, boolean consolidation) {
        // setUp passes 0 as the parent for G1, FromG1 and AG, and a view id for E1, E2 and A1.
        save("epbs_struct_view", "id", id, "number", number, "name", number, "dimension", dim, "parent", parent,
                "isdefault", isDefault, "isconsolidation", consolidation, "model", MODEL, "type", "1");
    }

    private static DynamicObject field(long id, long bizModel, String number, int dseq, long dim, String createType,
                                       String dataType, DynamicObject enumItem, boolean metric) {
        // type is 0 when dim is 0 and 1 otherwise. Every field is saved enabled.
        return save("epbs_relationmodelentity", "id", id, "bizmodel", bizModel, "number", number, "name", number,
                "dseq", dseq, "dimension", dim, "createtype", createType, "datatye", dataType, "enum", enumItem,
                "ismetric", metric, "type", dim == 0L ? "0" : "1", "isenable", true);
    }

    private static DynamicObject enumVal(long id, String number, String name, DynamicObject parent, int level, int dseq,
                                         DynamicObject item) {
        // isleaf is 1 only at level 3, and longnumber repeats the number.
        return save("epbs_enum_val", "id", id, "number", number, "name", name, "parent", parent, "level", level,
                "dseq", dseq, "enumitemid", item, "datatype", "3", "enable", "1", "isleaf", level == 3 ? 1 : 0,
                "longnumber", number, "model", MODEL);
    }
}
