/*
 * Checks what EpbsModelCache loads for the ModelFixture model: dimensions, business models,
 * domains, views and enums, plus the lookups that connect them. The class registers the
 * emr_dimension entity type, runs ModelFixture.setUp once, and keeps the MODEL cache in a static
 * field that every test shares; both steps are undone after the class. The enum tests build beans
 * through EnumFactory and EpbsEnumCacheHelper rather than through the model cache.
 * cachesEnumLookups invalidates the Area enum cache before it ends.
 */
package kd.epm.epbs.common.model.cache;

import static kd.epm.epbs.common.model.ModelFixture.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.EnumBean;
import kd.epm.epbs.common.model.bean.EnumFactory;
import kd.epm.epbs.common.model.bean.EnumValueBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.MultiModelBean;
import kd.epm.epbs.common.model.bean.ViewBean;

public class EpbsModelCacheTest {

    private static EpbsModelCache cache;

    @BeforeClass
    public static void setUpClass() {
        EntityMetadataCache.putDataEntityType(new MainEntityType("emr_dimension"));
        ModelFixture.setUp();
        cache = EpbsModelCacheHelper.get(MODEL);
    }

    @AfterClass
    public static void tearDownClass() {
        ModelFixture.tearDown();
        EntityMetadataCache.removeDataEntityType("emr_dimension");
    }

    // MODEL-1
    @Test
    public void loadsDimensionsInDseqOrderWithTypes() {
        // The dimension map keeps dseq order, so its keys must read Entity, Account, Currency,
        // From.
        assertEquals(Arrays.asList(ENT, ACC, CUR, FROM), new ArrayList<>(cache.getDimensionMap().keySet()));
        DimensionBean ent = cache.getDimensionById(ENT);
        assertEquals(DimTypeEnum.Entity, ent.getDimType().getDimTypeEnum());
        // The entity dimension carries its member tree entity and the number of its default
        // member.
        assertEquals("t6_entmember", ent.getMemberTreemodel());
        assertEquals("ENone", ent.getDefaultMemberNumber());
        assertEquals("CNY", cache.getDimension("Currency").getDefaultMemberNumber());
    }

    // MODEL-2
    @Test
    public void loadsBizModelsWithFieldsSkippingUnknownType() {
        // Business models keep their load order; MM is built as a MultiModelBean and RM as a
        // relation model, and RM is loaded even though it is disabled.
        assertEquals(Arrays.asList(MM, RM), new ArrayList<>(cache.getBizModelMap().keySet()));
        BizModelBean mm = cache.getBizModelById(MM);
        assertTrue(mm instanceof MultiModelBean);
        // Dimension priority and the dim map both follow MM's field order, Entity then Account.
        assertEquals(Arrays.asList("Entity", "Account"), mm.getDimPriorityList());
        assertEquals(Arrays.asList("Entity", "Account"), new ArrayList<>(mm.getBizModelDimMap().keySet()));
        assertTrue(cache.getBizModelByNum("RM").isRelationModel());
        assertFalse(cache.getBizModelByNum("RM").isEnable());
        // The dim map handed out is unmodifiable, so a caller can't change the cached model
        // through it.
        assertThrows(UnsupportedOperationException.class, () -> mm.getBizModelDimMap().put("x", null));
    }

    // MODEL-3
    @Test
    public void loadsDomainsWithTheirViews() {
        // The domain lists the entity views bound to it in order, and MM's Entity field counts as
        // a consolidation entity dimension.
        assertEquals(Arrays.asList(VE1, VE2), cache.getBizModelDomainById(DOMAIN).getDimViewIds(ENT));
        assertTrue(cache.getBizModelById(MM).getBizModelDim("Entity").isConsolidationEntityDim());
        // An unknown domain id throws KDBizException instead of returning null.
        assertThrows(KDBizException.class, () -> cache.getBizModelDomainById(1L));
    }

    // MODEL-4
    @Test
    public void loadsViewsInCreateOrder() {
        // Views come back in creation order across all dimensions, starting with the group view
        // G1.
        assertEquals(Arrays.asList("G1", "E1", "E2", "FromG1", "AG", "A1"),
                cache.getViewCollection().stream().map(ViewBean::getNumber).collect(Collectors.toList()));
        assertTrue(cache.getViewById(VG).isGroup());
        // E1 belongs to the group view VG.
        assertEquals(VG, cache.getViewById(VE1).getGroupId());
    }

    // MODEL-5
    @Test
    public void loadsEnumWithValueTree() {
        // A new EnumFactory queries Area directly; values are keyed both by number and by name,
        // and both maps hold the same bean instances.
        EnumBean area = new EnumFactory().queryBeanMap(MODEL, AREA);
        assertEquals("Area", area.getNumber());
        EnumValueBean gd = area.getEnumValueBeanMap().get("GD");
        assertEquals("CN", gd.getParentNumber());
        // GD's children keep their order, SZ before GZ.
        assertEquals(Arrays.asList("SZ", "GZ"), gd.getChildren().stream().map(EnumValueBean::getNumber).collect(Collectors.toList()));
        assertSame(gd, area.getEnumValueBeanByNameMap().get("广东"));
        // MODEL has exactly one enum.
        assertEquals(1, new EnumFactory().getEnumNumberAndNameList(MODEL).size());
    }

    // MODEL-6
    @Test
    public void cachesEnumLookups() {
        // The helper returns the same cache instance for a model and enum until invalidate drops
        // it.
        EpbsEnumCache enumCache = EpbsEnumCacheHelper.get(MODEL, AREA);
        assertSame(enumCache, EpbsEnumCacheHelper.get(MODEL, AREA));
        EnumValueBean cn = EpbsEnumCacheHelper.getEnumBean(MODEL, AREA, "CN");
        // getAllChildIncludeSelf walks depth first: CN, then GD with its children, then ZJ with
        // its children.
        assertEquals(Arrays.asList("CN", "GD", "SZ", "GZ", "ZJ", "HZ", "JH"), enumCache.getAllChildIncludeSelf(cn.getId())
                .stream().map(EnumValueBean::getNumber).collect(Collectors.toList()));
        assertEquals(Long.valueOf(1L), enumCache.getMaxDseqWithParentNumber("CN"));
        EpbsEnumCacheHelper.invalidate(AREA);
        assertNotSame(enumCache, EpbsEnumCacheHelper.get(MODEL, AREA));
    }

    // MODEL-7
    @Test
    public void navigatesTheModel() {
        // The cube number CUBE_RM resolves to the same RM bean, while an unknown model number
        // throws.
        assertSame(cache.getBizModelById(RM), cache.getBizModelByCube("CUBE_RM"));
        assertThrows(KDBizException.class, () -> cache.getBizModelByNum("none"));
        // Entity's default view is VE2, not VE1, which was created first; Account's default view
        // is VA1.
        assertEquals(VE2, cache.getDefaultView(ENT).getId().longValue());
        assertEquals(VA1, cache.getDefaultView("Account").getId().longValue());
        assertEquals("E1", cache.getView("Entity", "E1").getNumber());
        assertEquals(ENT, cache.getDimensionsByDimType(DimTypeEnum.Entity).get(0).getId().longValue());
        // VE1 is a consolidation view, and the From dimension and view are matched with Entity in
        // both directions.
        assertTrue(cache.isConsolidationView(VE1));
        assertEquals(FROM, cache.getFromEntityDimension(ENT).getId().longValue());
        assertEquals(VFROM, cache.getFromEntityView(VE1).getId().longValue());
        assertEquals(ENT, cache.getEntityDimensionByFrom(FROM).getId().longValue());
        // MODEL has no entity route dimension, so null comes back.
        assertNull(cache.getEntityRouteDimension());
        assertEquals(CUR, cache.getCurrencyDimension().getId().longValue());
        // epbs_dimension maps to emr_dimension, while a name with no mapping comes back unchanged;
        // short number E maps to Entity.
        assertEquals("emr_dimension", cache.getMetaDataEntity("epbs_dimension"));
        assertEquals("epbs_struct_view", cache.getMetaDataEntity("epbs_struct_view"));
        assertEquals("Entity", cache.getShortDimNum2DimNum().get("E"));
    }

    // MODEL-15
    @Test
    public void relationModelHasMetricDimension() {
        // RM's relation metric dimension, Metric, has one member, Amt, which matches its metric
        // field; MM's metric dimension has no members.
        IBizModelDim metric = cache.getBizModelById(RM).getRelationMetricDim();
        assertEquals("Metric", metric.getNumber());
        List<MemberBean> members = metric.getMembers();
        assertEquals(1, members.size());
        assertEquals("Amt", members.get(0).getNumber());
        assertTrue(cache.getBizModelById(MM).getRelationMetricDim().getMembers().isEmpty());
    }
}
