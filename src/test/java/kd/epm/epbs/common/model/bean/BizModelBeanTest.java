/*
 * Checks the business-model beans that EpbsModelCache builds from the ModelFixture data: per-field
 * metadata, per-model structure, lookups that go to the store, and writing a field back as a
 * DynamicObject. setUpClass registers emr_dimension as a main entity type before
 * ModelFixture.setUp runs. It then takes the cache for MODEL and keeps the MM and RM beans in
 * static fields that every test reads. tearDownClass undoes the fixture first and then the entity
 * type. The epbs_dynmetadata row saved by asksTheStoreAboutTheModel is not removed by that test
 * itself.
 */
package kd.epm.epbs.common.model.bean;

import static kd.epm.epbs.common.model.ModelFixture.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.olap.metadata.OlapDataTypes;
import kd.epm.epbs.common.enums.DbFieldDateTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public class BizModelBeanTest {

    private static EpbsModelCache cache;
    private static BizModelBean mm;
    private static BizModelBean rm;

    @BeforeClass
    public static void setUpClass() {
        EntityMetadataCache.putDataEntityType(new MainEntityType("emr_dimension"));
        ModelFixture.setUp();
        cache = EpbsModelCacheHelper.get(MODEL);
        mm = cache.getBizModelById(MM);
        rm = cache.getBizModelById(RM);
    }

    @AfterClass
    public static void tearDownClass() {
        ModelFixture.tearDown();
        EntityMetadataCache.removeDataEntityType("emr_dimension");
    }

    // MODEL-9
    @Test
    public void derivesFieldMetadata() {
        // Amt is RM's metric field: db field famt, BigDecimal in both the OLAP and db-field enums,
        // decimal and dynamic, storage type "2", size 200, and no dimension type.
        IBizModelDim amt = rm.getBizModelDim("Amt");
        assertEquals("famt", amt.getDbFieldName());
        assertEquals(OlapDataTypes.bigDecimal, amt.getOlapDataType());
        assertEquals(DbFieldDateTypeEnum.BIGDECIMAL, amt.getDbFieldDateTypeEnum());
        assertTrue(amt.isDecimal() && amt.isDynamic());
        assertEquals("2", ((BizModelFieldBean) amt).getStorageType());
        assertEquals(200, amt.getFieldSize());
        assertNull(amt.getDimType());
        // Area is a varchar of size 50 and is flagged unique, unlike Amt, which is why it appears
        // in getUniqueFieldList below.
        IBizModelDim area = rm.getBizModelDim("Area");
        assertEquals(50, area.getFieldSize());
        assertEquals(DbFieldDateTypeEnum.VARCHAR, area.getDbFieldDateTypeEnum());
        assertTrue(((BizModelFieldBean) area).isUnique());
        assertFalse(((BizModelFieldBean) amt).isUnique());
        assertEquals(DimTypeEnum.Entity, rm.getBizModelDim("Entity").getDimType());
        // getViewIds keeps the order of the views bound to the field: two entity views for MM's
        // Entity field and one account view for Account.
        assertEquals(Arrays.asList(VE1, VE2), mm.getBizModelDim("Entity").getViewIds());
        assertEquals(Arrays.asList(VA1), mm.getBizModelDim("Account").getViewIds());
    }

    // MODEL-10
    @Test
    public void derivesModelStructure() {
        // getDimensions is compared as a set, but the field maps are copied into lists, so those
        // comparisons also check key order.
        assertEquals(new HashSet<>(Arrays.asList(ENT, ACC)), mm.getDimensions());
        assertEquals(Arrays.asList(ENT, ACC), new ArrayList<>(mm.getBizModelFieldMap().keySet()));
        assertEquals(Arrays.asList(F_RENT, F_AMT, F_AREA), new ArrayList<>(rm.getBizModelFieldMap().keySet()));
        assertEquals(F_ENT, mm.getBizModelDim(ENT).getId().longValue());
        // The unique fields come back as Entity then Area, following RM's field order, and the
        // first metric field is Amt.
        assertEquals(Arrays.asList("Entity", "Area"), rm.getUniqueFieldList().stream().map(IBizModelDim::getNumber).collect(Collectors.toList()));
        assertEquals("Amt", rm.getMetricFields().get(0).getNumber());
        assertEquals(Arrays.asList("Entity"), mm.getDomainDims().stream().map(IBizModelDim::getNumber).collect(Collectors.toList()));
        // MM's row meta has three fields for its two dimensions, and the field at index 2 is
        // BigDecimal.
        RowMeta meta = mm.getRowMeta();
        assertEquals(3, meta.getFieldCount());
        assertEquals(DataType.BigDecimalType, meta.getField(2).getDataType());
        assertEquals(3, rm.getRowMeta().getFieldCount());
    }

    // MODEL-11
    @Test
    public void asksTheStoreAboutTheModel() {
        // RM lists famt as a field taken from the source table, while the same call on MM throws
        // KDBizException.
        assertEquals(Arrays.asList("famt"), rm.getIsFromSourceTableFields());
        assertThrows(KDBizException.class, () -> mm.getIsFromSourceTableFields());
        // getDynFormId reads entityid from the epbs_dynmetadata row whose bizmodel is RM, so that
        // row must be saved before the call; MM has no row and gets an empty string.
        save("epbs_dynmetadata", "bizmodel", RM, "type", "0", "entityid", "t6_rm_form");
        assertEquals("t6_rm_form", rm.getDynFormId());
        assertEquals("", mm.getDynFormId());
    }

    // MODEL-12
    @Test
    public void writesFieldBackAsNewRecord() {
        // beanToDynamicObject builds a new record: its id differs from F_ENT, while the dimension
        // reference and one dimmembers row per view id, in order, come from the bean.
        DynamicObject dy = ((BizModelFieldBean) mm.getBizModelDim("Entity")).beanToDynamicObject(cache);
        assertNotEquals(F_ENT, dy.getLong("id"));
        assertEquals("Entity", dy.getDynamicObject("dimension").getString("number"));
        assertEquals(Arrays.asList(VE1, VE2), dy.getDynamicObjectCollection("dimmembers").stream()
                .map(o -> o.getLong("view_id")).collect(Collectors.toList()));
        DynamicObject amt = ((BizModelFieldBean) rm.getBizModelDim("Amt")).beanToDynamicObject(cache);
        // For the metric field, mddimtype is written as "3" and each base-data row carries its
        // value, here v1.
        assertEquals("3", amt.getString("mddimtype"));
        assertEquals("v1", amt.getDynamicObjectCollection("dimbasedatas").get(0).getString("bdvalue"));
        // the enable flags of the field and of its base-data rows are written too
        assertTrue(amt.getBoolean("isenable"));
        assertTrue(amt.getDynamicObjectCollection("dimbasedatas").get(0).getBoolean("bdenableflag"));
    }
}
