/*
 * Builds Mockito-backed enum caches for tests, stored by model id and then by enum item id. The
 * data comes from text lines of the form id@formId@json. initEnumCache parses those lines into a
 * definition collection and a value collection per item id, using built-in text for the model
 * whose id equals ModelCacheTestHelper.MODEL_ID and a classpath file otherwise. It spies an
 * EnumFactory so its two query methods answer from the parsed data and hands that spy out through
 * an anonymous ModelProxyFactory. It then creates one mock cache per item that returns this
 * factory from getModelProxyFactory, runs every other method for real, and is initialised before
 * being stored for getEnumCache to read.
 */
package kd.epm.epbs.common.mock.biz;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.configuration.factory.PermItemFactory;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.mock.DynamicObjectMockerHelper;
import kd.epm.epbs.common.model.bean.EnumBean;
import kd.epm.epbs.common.model.bean.EnumFactory;
import kd.epm.epbs.common.model.bean.IBaseFactory;
import kd.epm.epbs.common.model.bean.ModelProxyFactory;
import kd.epm.epbs.common.model.cache.EpbsEnumCache;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.ThrowableHelper;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.mockito.Mockito;

/**
 * @描述: 枚举缓存Mock
 */
public class EnumCacheMock {

    /**
     * These equal the two item ids that key the lines of getDefaultEnumText.
     */
    public static Long Area_ID_KEY = 2432064583930806272L;
    public static Long kxxz_ID_KEY = 2432064717318062080L;
    /**
     * Shared static map from model id to item id to mock cache. initEnumCache adds to it and
     * nothing here removes entries, so caches from an earlier init stay until the same item id is
     * stored again.
     */
    private static Map<Long, Map<Long, EpbsEnumCache>> enumCacheMap = new LinkedHashMap<>(16);

    /**
     * Calls Mockito.reset on every stored mock but leaves each one in the map.
     */
    public static void reset() {
        enumCacheMap.values().stream().forEach(itemMap -> {
            itemMap.forEach((itemId, cache) -> {
                _resetEnumCacheMock(cache);
            });
        });
    }
    protected static void _resetEnumCacheMock(EpbsEnumCache enumCache){
        Mockito.reset(enumCache);
    }

    /**
     * The supplier runs only when no map exists for the model, and its return value is discarded.
     * It must register the model in enumCacheMap, for example by calling initEnumCache, or the
     * second lookup finds no map. An item id missing from that map gives null.
     */
    public static EpbsEnumCache getEnumCache(Long modelId, Long itemId, Supplier<EpbsEnumCache> supplier) {
        // 如果没有初始化,初始化
        Map<Long, EpbsEnumCache> itemCaches = enumCacheMap.get(modelId);
        if (itemCaches == null) {
            supplier.get();
        }
        return enumCacheMap.get(modelId).get(itemId);
    }

    public static Map<Long, EpbsEnumCache> initEnumCache(EpbsModelCache epbsModelCache){
        // Builds the path modelfile/<model id>.enum for a classpath lookup; the built-in test
        // model never reads it.
        String filePath  = "modelfile" + "/" + epbsModelCache.getModel().getId() + ".enum";
        return initEnumCache(epbsModelCache, filePath);
    }

    /**
     * Newline-separated lines in the same id@formId@json layout the file reader handles, one item
     * line and one value line for each of two enum items.
     */
    private static String getDefaultEnumText() {
        return "2432064583930806272@emr_enum_item@[{\"isonlyleaf\":true,\"creator\":null,\"createtime\":null,\"modifytime\":null,\"modifier\":null,\"multiseparator\":\"\",\"remark\":\"\",\"modifiername\":\"\",\"selecttype\":\"2\",\"number\":\"Area\",\"dseq\":3,\"datatype\":\"3\",\"name\":\"区域AREA\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432064583930806272,\"isallowmulti\":false}]\n" +
                "2432064583930806272@emr_enum_val@[{\"number\":\"CN\",\"parent\":null,\"dseq\":1,\"datatype\":\"3\",\"level\":1,\"longnumber\":\"CN\",\"enable\":\"1\",\"name\":\"中国\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065314930839552,\"isleaf\":0,\"enumitemid\":{\"number\":\"Area\",\"name\":\"区域AREA\",\"id\":2432064583930806272}},{\"number\":\"GD\",\"parent\":{\"number\":\"CN\",\"longnumber\":\"CN\",\"name\":\"中国\",\"id\":2432065314930839552},\"dseq\":0,\"datatype\":\"3\",\"level\":2,\"longnumber\":\"CN!GD\",\"enable\":\"1\",\"name\":\"广东省\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065314930884608,\"isleaf\":0,\"enumitemid\":{\"number\":\"Area\",\"name\":\"区域AREA\",\"id\":2432064583930806272}},{\"number\":\"ZJ\",\"parent\":{\"number\":\"CN\",\"longnumber\":\"CN\",\"name\":\"中国\",\"id\":2432065314930839552},\"dseq\":1,\"datatype\":\"3\",\"level\":2,\"longnumber\":\"CN!ZJ\",\"enable\":\"1\",\"name\":\"浙江省\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065314930839554,\"isleaf\":0,\"enumitemid\":{\"number\":\"Area\",\"name\":\"区域AREA\",\"id\":2432064583930806272}},{\"number\":\"SZ\",\"parent\":{\"number\":\"GD\",\"longnumber\":\"CN!GD\",\"name\":\"广东省\",\"id\":2432065314930884608},\"dseq\":0,\"datatype\":\"3\",\"level\":3,\"longnumber\":\"CN!GD!SZ\",\"enable\":\"1\",\"name\":\"深圳市\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065314930839553,\"isleaf\":1,\"enumitemid\":{\"number\":\"Area\",\"name\":\"区域AREA\",\"id\":2432064583930806272}},{\"number\":\"GZ\",\"parent\":{\"number\":\"GD\",\"longnumber\":\"CN!GD\",\"name\":\"广东省\",\"id\":2432065314930884608},\"dseq\":1,\"datatype\":\"3\",\"level\":3,\"longnumber\":\"CN!GD!GZ\",\"enable\":\"1\",\"name\":\"广州市\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065314930884609,\"isleaf\":1,\"enumitemid\":{\"number\":\"Area\",\"name\":\"区域AREA\",\"id\":2432064583930806272}},{\"number\":\"HZ\",\"parent\":{\"number\":\"ZJ\",\"longnumber\":\"CN!ZJ\",\"name\":\"浙江省\",\"id\":2432065314930839554},\"dseq\":2,\"datatype\":\"3\",\"level\":3,\"longnumber\":\"CN!ZJ!HZ\",\"enable\":\"1\",\"name\":\"杭州市\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065314930884610,\"isleaf\":1,\"enumitemid\":{\"number\":\"Area\",\"name\":\"区域AREA\",\"id\":2432064583930806272}},{\"number\":\"JH\",\"parent\":{\"number\":\"ZJ\",\"longnumber\":\"CN!ZJ\",\"name\":\"浙江省\",\"id\":2432065314930839554},\"dseq\":3,\"datatype\":\"3\",\"level\":3,\"longnumber\":\"CN!ZJ!JH\",\"enable\":\"1\",\"name\":\"金华市\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065314930839555,\"isleaf\":1,\"enumitemid\":{\"number\":\"Area\",\"name\":\"区域AREA\",\"id\":2432064583930806272}}]\n" +
                "2432064717318062080@emr_enum_item@[{\"isonlyleaf\":false,\"creator\":null,\"createtime\":null,\"modifytime\":null,\"modifier\":null,\"multiseparator\":\"\",\"remark\":\"\",\"modifiername\":\"\",\"selecttype\":\"1\",\"number\":\"kxxz\",\"dseq\":4,\"datatype\":\"3\",\"name\":\"款项性质\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432064717318062080,\"isallowmulti\":false}]\n" +
                "2432064717318062080@emr_enum_val@[{\"number\":\"01\",\"parent\":null,\"dseq\":1,\"datatype\":\"3\",\"level\":1,\"longnumber\":\"01\",\"enable\":\"1\",\"name\":\"内部交易\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065535408623616,\"isleaf\":1,\"enumitemid\":{\"number\":\"kxxz\",\"name\":\"款项性质\",\"id\":2432064717318062080}},{\"number\":\"02\",\"parent\":null,\"dseq\":2,\"datatype\":\"3\",\"level\":1,\"longnumber\":\"02\",\"enable\":\"1\",\"name\":\"关联方\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065535408668672,\"isleaf\":1,\"enumitemid\":{\"number\":\"kxxz\",\"name\":\"款项性质\",\"id\":2432064717318062080}},{\"number\":\"03\",\"parent\":null,\"dseq\":3,\"datatype\":\"3\",\"level\":1,\"longnumber\":\"03\",\"enable\":\"1\",\"name\":\"销售方\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065535408623617,\"isleaf\":1,\"enumitemid\":{\"number\":\"kxxz\",\"name\":\"款项性质\",\"id\":2432064717318062080}},{\"number\":\"04\",\"parent\":null,\"dseq\":4,\"datatype\":\"3\",\"level\":1,\"longnumber\":\"04\",\"enable\":\"1\",\"name\":\"政府补助\",\"model\":{\"name\":\"compiler_unitest_model\",\"id\":2200178023569866752,\"shownumber\":\"compiler_unitest_model\"},\"id\":2432065535408668673,\"isleaf\":1,\"enumitemid\":{\"number\":\"kxxz\",\"name\":\"款项性质\",\"id\":2432064717318062080}}]";
    }

    /**
     * The emr cache subclass is chosen only when the model's source app number equals
     * AppTypeEnum.EMR's and that class can be loaded by name; otherwise EpbsEnumCache is used.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Class getEnumCacheClazz(String appNum) {
        Class clazz = EpbsEnumCache.class;
        if(AppTypeEnum.EMR.getAppNum().equals(appNum) && ReflectUtils.isClazz("kd.epm.emr.common.model.cache.EmrEnumCache")){
            clazz = ReflectUtils.getClazz("kd.epm.emr.common.model.cache.EmrEnumCache");
        }
        return clazz;
    }

    public static Map<Long, EpbsEnumCache> initEnumCache(EpbsModelCache epbsModelCache, String filePath) {
        Map<Long, DynamicObjectCollection[]> map = new LinkedHashMap<>(16);
        Consumer<String> lineConsumer = (text) -> {
            // Splitting with a limit of 3 keeps any '@' inside the JSON in the value, and lines
            // without two '@' are skipped. Slot 0 of the pair holds the item definition and slot 1
            // the values. A later line of the same kind for the same id overwrites the earlier
            // one.
            String[] keyvalue = text.split("@", 3);
            if (keyvalue.length == 3) {
                String key = keyvalue[0];
                String formId = keyvalue[1];
                String value = keyvalue[2];
                // json 转dy
                DynamicObjectCollection[] dataSets = map.computeIfAbsent(IDUtils.toLong(key), k -> new DynamicObjectCollection[2]);
                // Any form id ending in enum_val fills the value slot; every other form id, such
                // as emr_enum_item, fills the definition slot.
                if (formId.endsWith("enum_val")) {
                    dataSets[1] = DynamicObjectMockerHelper.jsonToDynamicObjectCollection(formId, value, true);
                } else {
                    dataSets[0] = DynamicObjectMockerHelper.jsonToDynamicObjectCollection(formId, value, true);
                }
            }
        };
        if(ModelCacheTestHelper.MODEL_ID.equals(epbsModelCache.getModel().getId())){
            String[] split = getDefaultEnumText().split("\n");
            for (String line : split) {
                lineConsumer.accept(line);
            }
        }else {
            // The resource is located through PermItemFactory's class loader. Reading stops at end
            // of file or at the first empty line, so lines after a blank one are never read. Any
            // failure, including a missing resource, becomes a KDBizException holding the full
            // throwable text.
            try (InputStream in = PermItemFactory.class.getClassLoader().getResourceAsStream(filePath);
                 BufferedReader br = new BufferedReader(new InputStreamReader(in));
            ) {
                String line = null;
                while (StringUtils.isNotEmpty(line = br.readLine())) {
                    lineConsumer.accept(line);
                }
            } catch (Exception e) {
                throw new KDBizException(ThrowableHelper.toString(e));
            }
        }
        // The doAnswer().when() form stubs the spy without running the real query methods during
        // stubbing.
        EnumFactory enumFactory = Mockito.spy(new EnumFactory());
        // 创建 EnumFactory 的 spy  替换掉queryEnumBean方法
        Mockito.doAnswer(invocation -> map.get(invocation.<Long>getArgument(1))[0].get(0))
                .when(enumFactory)
                .queryEnumBean((EpbsModelCache) Mockito.any(), Mockito.anyLong());
        // Argument 1 is the item id in both stubs. The bean stub returns the first definition
        // object and this one returns all value objects as an array, so every queried item needs
        // both an item line and a value line.
        Mockito.doAnswer(invocation -> map.get(invocation.<Long>getArgument(1))[1].stream().toArray(DynamicObject[]::new))
                .when(enumFactory)
                .queryEnumValues((EpbsModelCache) Mockito.any(), Mockito.anyLong());
        // Anonymous subclass that returns the spied factory when the enum factory is created;
        // every other factory method keeps its inherited behaviour.
        ModelProxyFactory spyProxyFactory = new ModelProxyFactory() {
            @Override
            protected IBaseFactory<EnumFactory.EnumFactoryParam, EnumBean> createEnumFactory() {
                return enumFactory;
            }
        };
        Class clazz = getEnumCacheClazz(epbsModelCache.getModel().getSrcAppNum());
        long modelId = epbsModelCache.getModel().getId();
        map.forEach((k,v) -> {
            long itemId = k;
            // 创建EpbsEnumCache的mock对象
            EpbsEnumCache epbsEnumCache = (EpbsEnumCache) Mockito.mock(clazz, invocation -> {
                if(invocation.getMethod().getName().equals("getModelProxyFactory")){
                    return spyProxyFactory;
                }
                return invocation.callRealMethod();
            });
            // 反射调用 init 初始化缓存
            try {
                // With forceAccess set to true, init runs even when it is not public. It receives
                // the model id and item id, and any call it makes to getModelProxyFactory gets the
                // anonymous factory.
                MethodUtils.invokeMethod(epbsEnumCache,true, "init", new Object[]{modelId,itemId});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The cache is stored only after init succeeds, and it replaces any earlier cache for
            // the same model and item id.
            enumCacheMap.computeIfAbsent(epbsModelCache.getModel().getId(), key -> new HashMap<>(16)).put(k, epbsEnumCache);
        });
        // computeIfAbsent returns this model's map even when no line was parsed, creating an empty
        // map in that case.
        return enumCacheMap.computeIfAbsent(epbsModelCache.getModel().getId(), k -> new HashMap<>(16));
    }

}
