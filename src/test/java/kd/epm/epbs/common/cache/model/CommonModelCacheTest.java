/*
 * Tests the model caches against fixture rows saved once per class: two models of apps bgmd and
 * cm, BG's Account and Entity dimensions, CM's Entity dimension and a dataset DS1 of BG. Before
 * any lookup, the class sets the system properties that select CommonModelCache for both apps.
 * tearDownClass calls ModelFixture.tearDown, drops both cached models, clears the properties and
 * drops the OLAP cube. The tests cover ModelCacheHelper lookups by id, number and cube, per-app
 * dataset loading, member reads from the in-memory cube, and the EPDM catalog tree cache,
 * including that a failed load is not kept.
 */
package kd.epm.epbs.common.cache.model;

import static kd.epm.epbs.common.model.ModelFixture.save;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.InMemoryOlapServer;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.cache.model.epdm.EpdmDataModelCacheHelper;
import kd.epm.epbs.common.cache.model.epdm.EpdmDataModelCateBean;
import kd.epm.epbs.common.cache.model.epdm.EpdmModelCache;
import kd.epm.epbs.common.enums.epdm.CataLogPresetEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.AbstractBizModelBean;
import kd.epm.epbs.common.model.bean.BaseBizModelDim;
import kd.epm.epbs.common.model.bean.DataSetBean;

public class CommonModelCacheTest {

    /**
     * All ids are offsets from one base B: BG and CM are the models, ACC and ENT are BG's
     * dimensions, and DS is BG's dataset.
     */
    private static final long B = 906_200_000_000L, BG = B + 1, CM = B + 2, ACC = B + 11, ENT = B + 12, DS = B + 21;
    private static final String KEY = "epbs.config.bgmd.model_cache_class";

    @BeforeClass
    public static void setUpClass() {
        // Both properties must be set before the first ModelCacheHelper.get, because the cache
        // class is picked from the model's app (srcappnum bgmd or cm).
        System.setProperty(KEY, CommonModelCache.class.getName());
        System.setProperty("epbs.config.cm.model_cache_class", CommonModelCache.class.getName());
        save("epbs_model", "id", BG, "number", "t6bg", "srcappnum", "bgmd", "datasource", 5L);
        save("epbs_model", "id", CM, "number", "t6cm", "srcappnum", "cm", "datasource", 5L);
        save("epm_dimension", "id", ACC, "number", "Account", "model", BG, "dseq", 2, "membermodel", "epm_accountmembertree");
        DynamicObject ent = save("epm_dimension", "id", ENT, "number", "Entity", "model", BG, "dseq", 1);
        // CM's only dimension goes into bcm_dimension, not epm_dimension, and it is not counted
        // among BG's dimensions.
        save("bcm_dimension", "id", B + 13, "number", "Entity", "model", CM, "dseq", 1);
        DynamicObject ds = save("bgmd_dataset", "id", DS, "number", "DS1", "name", "DS1", "model", BG);
        // The entry links Entity to the dataset. The dataset is saved a second time because the
        // first save ran before the entry row was added.
        ds.getDynamicObjectCollection("entryentity").addNew().set("datasetdim", ent);
        SaveServiceHelper.save(new DynamicObject[]{ds});
    }

    @AfterClass
    public static void tearDownClass() {
        ModelFixture.tearDown();
        // Cached models are dropped so later classes do not see this fixture through
        // ModelCacheHelper.
        ModelCacheHelper.invalidateModelKeyById(BG);
        ModelCacheHelper.invalidateModelKeyById(CM);
        System.clearProperty(KEY);
        System.clearProperty("epbs.config.cm.model_cache_class");
        // The cube name matches the one readsMembersFromTheCube fills with members.
        InMemoryOlapServer.dropCube("CUBEDS1" + DS);
    }

    // CACHE-3
    @Test
    public void cachesModelDimensionsAndDatasets() {
        ModelCache cache = ModelCacheHelper.get(BG);
        assertTrue(cache instanceof CommonModelCache);
        // The second get must return the same instance, so each model's cache is built once and
        // then reused.
        assertSame(cache, ModelCacheHelper.get(BG));
        assertEquals("t6bg", cache.getModel().getNumber());
        assertEquals("Entity", cache.getDimensionById(ENT).getNumber());
        assertEquals(Long.valueOf(ACC), cache.getDimension("Account").getId());
        // Two dimensions, Entity and Account of BG.
        assertEquals(2, cache.getDimensionCollection().size());
        AbstractBizModelBean ds = cache.getBizModelById(DS);
        // The expected cube is CUBEDS1 followed by the dataset id, here CUBEDS1906200000021.
        assertEquals("CUBEDS1" + DS, ds.getCube());
        assertSame(ds, cache.getBizModelByCube("CUBEDS1" + DS));
        // Unknown dimension ids, cube names and model ids all throw KDBizException rather than
        // returning null.
        assertThrows(KDBizException.class, () -> cache.getDimensionById(1L));
        assertThrows(KDBizException.class, () -> cache.getBizModelByCube("none"));
        assertThrows(KDBizException.class, () -> ModelCacheHelper.get(1L));
    }

    // MODEL-14
    @Test
    public void loadsDatasetsPerApp() {
        DataSetBean ds = (DataSetBean) ModelCacheHelper.get(BG).getBizModelById(DS);
        // The dataset's dimension map holds both Account and Entity, although its entry row links
        // only Entity.
        assertEquals(new ArrayList<>(Arrays.asList("Account", "Entity")), sorted(ds.getBizModelDimMap().keySet()));
        Map<Long, ?> cm = ModelCacheHelper.get(CM).getBizModelMap();
        // CM has no dataset rows, so its map is expected to hold a single pseudo dataset under key
        // 0, whose cube is the model number t6cm.
        DataSetBean pseudo = (DataSetBean) cm.get(0L);
        assertEquals("t6cm", pseudo.getCube());
        assertEquals(Collections.singletonList("Entity"), sorted(pseudo.getBizModelDimMap().keySet()));
        // in one thread each dataset answers for its own fields only
        assertNotNull(ds.getBizModelDim(ACC));
        // ACC belongs to BG, so CM's pseudo dataset answers null for it.
        assertNull(pseudo.getBizModelDim(ACC));
    }

    // MODEL-13
    @Test
    public void readsMembersFromTheCube() {
        String cube = "CUBEDS1" + DS;
        // Members are put straight into the in-memory cube, which getMemberNumbers is expected to
        // read.
        InMemoryOlapServer.putDimension(cube, "Entity", Arrays.asList("A", "B"));
        List<String> ext = new ArrayList<>();
        // Ext gets 1500 members, X0 to X1499, and filterExtMembers with a null filter must return
        // all of them in put order.
        for (int i = 0; i < 1500; i++) {
            ext.add("X" + i);
        }
        InMemoryOlapServer.putDimension(cube, "Ext", ext);
        DataSetBean ds = (DataSetBean) ModelCacheHelper.get(BG).getBizModelById(DS);
        BaseBizModelDim entity = ds.getBizModelDim("Entity");
        assertEquals(Arrays.asList("A", "B"), entity.getMemberNumbers(null));
        // A predicate keeps only the matching numbers; null keeps all.
        assertEquals(Collections.singletonList("B"), entity.getMemberNumbers("B"::equals));
        assertEquals(ext, entity.filterExtMembers(cube, ds.getOlapConnection(), "Ext", null));
    }

    // CACHE-4
    @Test
    public void cachesEpdmCatalogTree() {
        // Catalog rows: the EPM root, child c1, the preset EPM_MDDENTITY row h, and x, whose long
        // number lies outside the root path. The map is expected to hold only root and c1, so h
        // and x are left out.
        long root = CataLogPresetEnum.EPM_ROOT.getId();
        save("iscx_catalog", "id", root, "number", CataLogPresetEnum.EPM_ROOT.getNumber(), "name", "EPM",
                "long_number", CataLogPresetEnum.EPM_ROOT.getLongNumber(), "source_app", "epm", "parent", 0L);
        save("iscx_catalog", "id", B + 31, "number", "c1", "name", "c1", "long_number", CataLogPresetEnum.EPM_ROOT.getLongNumber() + "/c1",
                "source_app", "epm", "parent", root);
        save("iscx_catalog", "id", CataLogPresetEnum.EPM_MDDENTITY.getId(), "number", "h", "name", "h",
                "long_number", CataLogPresetEnum.EPM_ROOT.getLongNumber() + "/h", "source_app", "epm", "parent", root);
        save("iscx_catalog", "id", B + 32, "number", "x", "name", "x", "long_number", "OTHER/x", "source_app", "epm", "parent", root);
        // Drops any tree cached earlier so that get builds one from the rows just saved.
        EpdmDataModelCacheHelper.invalidateModelKeyById();
        EpdmModelCache cache = EpdmDataModelCacheHelper.get();
        assertSame(cache, EpdmDataModelCacheHelper.get());
        // a failed load is reported and not kept, so the next call loads the tree
        try (MockedStatic<BusinessDataServiceHelper> failing = Mockito.mockStatic(BusinessDataServiceHelper.class)) {
            // The catalog load fails only while this block's static mock is open.
            failing.when(() -> BusinessDataServiceHelper.load(eq("iscx_catalog"), anyString(), any()))
                    .thenThrow(new IllegalStateException("connection reset"));
            assertThrows(IllegalStateException.class, cache::getDataModelCateMap);
        }
        // Once the mock is closed, the same cache object loads successfully.
        Map<Long, EpdmDataModelCateBean> map = cache.getDataModelCateMap();
        assertEquals(2, map.size());
        // Child beans link to the same parent bean held in the map, and root's only child is c1.
        assertSame(map.get(root), map.get(B + 31).getParent());
        assertEquals(1, map.get(root).getChilds().size());
        // Cleared again so this fixture tree does not serve other tests.
        EpdmDataModelCacheHelper.invalidateModelKeyById();
    }

    /**
     * Sorts a copy so that the iteration order of key sets does not affect the asserts.
     */
    private static List<String> sorted(java.util.Collection<String> c) {
        List<String> list = new ArrayList<>(c);
        Collections.sort(list);
        return list;
    }
}
