package kd.epm.epbs.common.mock.biz;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.mock.DynamicObjectMockerHelper;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.DimensionFactory;
import kd.epm.epbs.common.model.bean.IBaseFactory;
import kd.epm.epbs.common.model.bean.ModelProxyFactory;
import kd.epm.epbs.common.model.cache.EpbsEnumCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * The test model (MODEL_ID) and the static mocks of the model, member, property and enum cache
 * helpers. The test model's row and dimensions are built from the text below; its other parts
 * (business models, views) are read as the real cache reads them. Member, property and enum
 * caches of any model come from MemberCacheMock and EnumCacheMock.
 */
public class ModelCacheTestHelper {

    public static final Long MODEL_ID = 2200178023569866752L;

    private static EpbsModelCache modelCache;

    /**
     * Drops the test model cache, so the next lookup builds it again.
     */
    public static synchronized void reset() {
        modelCache = null;
    }

    private static synchronized EpbsModelCache getTestModelCache() {
        if (modelCache == null) {
            modelCache = createTestModelCache();
        }
        return modelCache;
    }

    private static String getDefaultModelText() {
        return "{\"id\":2200178023569866752,\"number\":\"compiler_unitest_model\",\"name\":\"compiler_unitest_model\",\"shownumber\":\"compiler_unitest_model\",\"srcappnum\":\"emr\",\"datasource\":0}";
    }

    /**
     * The dimensions of the test model in dseq order. The number of each is the number of its root
     * member in MemberCacheMock's text, and the short number the prefix of its None member.
     */
    private static String getDefaultDimensionText() {
        return "[" + dim(2200178030658241536L, "Entity", "组织", null, 1, "Entity")
                + "," + dim(2200178030683406336L, "Account", "科目", null, 2, "Account")
                + "," + dim(2200178030708573184L, "Year", "财年", null, 3, "Year")
                + "," + dim(2200178030733737984L, "Period", "期间", null, 4, "Period")
                + "," + dim(2200178030758904832L, "Scenario", "情景", null, 5, "Scenario")
                + "," + dim(2200178030775681024L, "Process", "过程", null, 6, "Process")
                + "," + dim(2200178030800847872L, "Currency", "币种", null, 7, "Currency")
                + "," + dim(2200179960407183360L, "InternalCompany", "往来主体", "IC", 8, "InternalCompany")
                + "," + dim(2200180252364297216L, "Version", "版本", "V", 9, "Version")
                + "," + dim(2200180482816135168L, "Custom", "Custom", "CU", 10, "Custom")
                + "," + dim(2218806924223193088L, "FromEntity", "来源组织", "FE", 11, "From")
                + "," + dim(2218806953927254016L, "Route", "组织主体路径汇总", "R", 12, "Route") + "]";
    }

    private static String dim(long id, String number, String name, String shortNumber, int dseq, String dimType) {
        return "{\"id\":" + id + ",\"number\":\"" + number + "\",\"name\":\"" + name + "\",\"shortnumber\":"
                + (shortNumber == null ? "null" : "\"" + shortNumber + "\"") + ",\"dseq\":" + dseq
                + ",\"issysdimension\":true,\"reftype\":0,\"refid\":0,\"dtypeid\":{\"number\":\"" + dimType + "\"}}";
    }

    /**
     * An EpbsModelCache of the test model whose dimensions come from the text above. Every other
     * method runs its real code.
     */
    private static EpbsModelCache createTestModelCache() {
        DimensionFactory<DimensionBean> dimensionFactory = new DimensionFactory<DimensionBean>() {
            @Override
            public Map<Long, DimensionBean> queryBeansByModel(BaseModelBean modelBean) {
                DynamicObject[] dys = DynamicObjectMockerHelper
                        .jsonToDynamicObjectCollection("emr_dimension", getDefaultDimensionText(), true)
                        .toArray(new DynamicObject[0]);
                return genMap(dys, dy -> {
                    DimensionBean bean = createDimensionBean(dy);
                    DynamicObject type = dy.getDynamicObject("dtypeid");
                    DimTypeBean dimType = new DimTypeBean();
                    dimType.setNumber(type.getString("number"));
                    dimType.setDimTypeEnum(DimTypeEnum.getDimTypeEnum(dimType.getNumber()));
                    try {
                        MethodUtils.invokeMethod(bean, true, "setDimType", dimType);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    bean.setRefType(dy.getInt("reftype"));
                    bean.setRefId(dy.getLong("refid"));
                    return bean;
                });
            }
        };
        ModelProxyFactory proxyFactory = new ModelProxyFactory() {
            @Override
            protected IBaseFactory<BaseModelBean, Map<Long, DimensionBean>> createDimensionFactory() {
                return dimensionFactory;
            }
        };
        EpbsModelCache cache = Mockito.mock(EpbsModelCache.class, invocation -> {
            if ("getModelProxyFactory".equals(invocation.getMethod().getName())) {
                return proxyFactory;
            }
            return invocation.callRealMethod();
        });
        DynamicObject model = DynamicObjectMockerHelper.jsonToDynamicObject("epbs_model", getDefaultModelText(), true);
        try {
            MethodUtils.invokeMethod(cache, true, "init", model);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return cache;
    }

    /**
     * get(MODEL_ID) answers the test model cache; other models are loaded as usual.
     */
    public static MockedStatic<ModelCacheHelper> getModelCacheHelperMock() {
        return Mockito.mockStatic(ModelCacheHelper.class, invocation -> {
            if ("get".equals(invocation.getMethod().getName()) && MODEL_ID.equals(invocation.getArgument(0))) {
                return getTestModelCache();
            }
            return invocation.callRealMethod();
        });
    }

    /**
     * get(modelId, dimId) answers MemberCacheMock's cache of the dimension, building the model's
     * member caches on first use.
     */
    public static MockedStatic<EpbsMemberCacheHelper> getMemberCacheHelperMock() {
        return Mockito.mockStatic(EpbsMemberCacheHelper.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "get":
                case "getCacheClearThreadOnlyForBuildModel":
                    long modelId = invocation.getArgument(0);
                    String key = modelId + "&" + invocation.getArgument(1);
                    return MemberCacheMock.getMemberCache(key,
                            () -> MemberCacheMock.initMemberCache(EpbsModelCacheHelper.get(modelId)).get(key));
                default:
                    return invocation.callRealMethod();
            }
        });
    }

    /**
     * get(modelId, dimId) answers MemberCacheMock's property cache of the dimension.
     */
    public static MockedStatic<EpbsPropCacheHelper> getPropCacheHelperMock() {
        return Mockito.mockStatic(EpbsPropCacheHelper.class, invocation -> {
            if ("get".equals(invocation.getMethod().getName())) {
                long modelId = invocation.getArgument(0);
                String key = modelId + "&" + invocation.getArgument(1);
                return MemberCacheMock.getPropCache(key,
                        () -> MemberCacheMock.initPropCache(EpbsModelCacheHelper.get(modelId)).get(key));
            }
            return invocation.callRealMethod();
        });
    }

    /**
     * get and getThreadCache(modelId, itemId) answer EnumCacheMock's cache of the enum item.
     */
    public static MockedStatic<EpbsEnumCacheHelper> getEnumCacheHelperMock() {
        return Mockito.mockStatic(EpbsEnumCacheHelper.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "get":
                case "getThreadCache":
                    long modelId = invocation.getArgument(0);
                    long itemId = invocation.getArgument(1);
                    return EnumCacheMock.getEnumCache(modelId, itemId,
                            () -> EnumCacheMock.initEnumCache(EpbsModelCacheHelper.get(modelId)).get(itemId));
                default:
                    return invocation.callRealMethod();
            }
        });
    }
}
