/*
 * Builds mock rows of a business model's data for tests, one column per model dimension, keyed by
 * the dimension number and typed from its data type. When isMultiAndNotExtModel returns true, each
 * row also gets a BigDecimal measure column. parseDimMeta reads the model from
 * EpbsModelCacheHelper and collects the column fields and the leaf member numbers of every NORMAL
 * dimension. generateRows fills each row from an optional preset map for that row index, and
 * randomDimValue fills any dimension the preset does not name. The public entry points differ only
 * in where presets come from: none, a JSON array string, or a list of maps.
 */
package kd.epm.epbs.common.mock.biz;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.RowFactory;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.constant.DimConstant;
import kd.epm.epbs.common.enums.DbFieldDateTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.StringUtils;

public class BizModelBeanDataMocker {
    /**
     * With a preset size of zero the getter is never applied, so a getter that returns null is
     * enough.
     */
    public static List<Row> random(long modelId, long bizModelId, int count) {
        return generateRows(modelId, bizModelId, count, 0, idx -> null);
    }

    /**
     *  @param json 预设组合值
     *             格式
     *             [
     *               {"entryentity":"BaseAcct_001[KSSJ2.0科目]","actualamt":""},
     *               {"entryentity":"BaseAcct_002[KSSJ2.0科目]","actualamt":""},
     *               {"entryentity":"BaseAcct_003[KSSJ2.0科目]","actualamt":""}
     *             ]
     *
     */
    public static List<Row> randomWithJson(long modelId, long bizModelId, int count, String json) {
        // A null or empty string, or JSON that parses to null or an empty array, falls back to
        // fully random rows. Element j presets row j, so a count of 5 with a three-element array
        // gives three preset-driven rows and two fully random ones.
        if(StringUtils.isEmpty(json)){
            return random(modelId, bizModelId, count);
        }
        JSONArray jsonArray = JSONArray.parseArray(json);
        if (null == jsonArray || jsonArray.isEmpty()) {
            return random(modelId, bizModelId, count);
        }
        // Fastjson's JSONObject implements Map<String,Object>, so getJSONObject fits the preset
        // getter directly.
        return generateRows(modelId, bizModelId, count, jsonArray.size(), jsonArray::getJSONObject);
    }

    /**
     *
     * @param rows 指定的成员id或number集合
     *             格式
     *             [
     *               {"entryentity":"BaseAcct_001","actualamt":""},
     *               {"entryentity":"BaseAcct_002","actualamt":""},
     *               {"entryentity":"BaseAcct_003","actualamt":""}
     *             ]
     */
    public static List<Row> randomWithPreset(long modelId, long bizModelId, int count, List<Map<String, Object>> rows) {
        // A null or empty list falls back to random rows; otherwise map j presets row j, matched
        // by dimension number.
        if(CollectionUtils.isEmpty(rows)){
            return random(modelId, bizModelId, count);
        }
        return generateRows(modelId, bizModelId, count, rows.size(), rows::get);
    }

    /**
     * Row indexes at or beyond presetSize never consult presetGetter. Any exception, including the
     * lack of a strong SecureRandom algorithm or a failed model lookup, is rethrown as
     * KDBizException carrying only its message.
     */
    private static List<Row> generateRows(long modelId, long bizModelId, int count, int presetSize, IntFunction<Map<String, Object>> presetGetter) {
        try {
            SecureRandom random = SecureRandom.getInstanceStrong();
            BizModelBeanDataMocker.DimMeta meta = parseDimMeta(modelId, bizModelId);
            List<Row> result = new ArrayList<>(count);
            // Fetched again here only to decide, for each row, whether to append the measure
            // column.
            BizModelBean bizModelBean = EpbsModelCacheHelper.get(modelId).getBizModelById(bizModelId);
            for (int j = 0; j < count; j++) {
                // 是否是预设值
                Map<String,Object> preset = j < presetSize ? presetGetter.apply(j) : null;
                // values is filled by walking the same dimension collection that produced
                // meta.fields, so position i lines up with field i.
                Object[] values = new Object[meta.fields.length];
                int i = 0;
                for (IBizModelDim bizModelDim : meta.dims) {
                    String dimNumber = bizModelDim.getNumber();
                    // The test is containsKey rather than a null check, so a preset key mapped to
                    // null or an empty string is copied as-is instead of randomized.
                    if (preset != null && preset.containsKey(dimNumber)) {
                        values[i++] = preset.get(dimNumber);
                    } else{
                        // 未预设的维度随机取值
                        values[i++] = randomDimValue(bizModelDim, meta.data, random);
                    }
                }

                // The measure goes after all dimension columns under DimConstant.MEASURE_KEY, with
                // a random decimal in [0,1). A fresh RowMeta is built for every row in both
                // branches.
                if(bizModelBean.isMultiAndNotExtModel()){
                    // 增加一个度量
                    Field[] fields = new Field[meta.fields.length + 1];
                    Object[] newValues = new Object[meta.fields.length + 1];
                    System.arraycopy(meta.fields, 0, fields, 0, meta.fields.length);
                    fields[meta.fields.length] = new Field(DimConstant.MEASURE_KEY, DataType.BigDecimalType);
                    System.arraycopy(values, 0, newValues, 0, meta.fields.length);
                    newValues[meta.fields.length] = BizModelBeanDataMocker.getRandomValue(DbFieldDateTypeEnum.DECIMAL, random);
                    result.add(RowFactory.createRow(new RowMeta(fields), newValues, false));
                }else {
                    result.add(RowFactory.createRow(new RowMeta(meta.fields), values, false));
                }
            }
            return result;
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Only NORMAL dimensions get an entry in data, and a NORMAL dimension with no leaf members
     * still gets an empty list. Other dimensions are absent from data and are later randomized by
     * type.
     */
    static BizModelBeanDataMocker.DimMeta parseDimMeta(long modelId, long bizModelId) {
        BizModelBean bizModelBean = EpbsModelCacheHelper.get(modelId).getBizModelById(bizModelId);
        Collection<IBizModelDim> bizModelDimCollection = bizModelBean.getBizModelDimCollection();
        Field[] fields = new Field[bizModelDimCollection.size()];
        int i = 0;
        Map<String, List<Object>> data = new HashMap<>(64);
        for (IBizModelDim bizModelDim : bizModelDimCollection) {
            // Column type comes from getAlgoDataType, so a data type not listed in its switch
            // becomes a String column.
            fields[i++] = new Field(bizModelDim.getNumber(), getAlgoDataType(bizModelDim.getDataType().getDbFieldDateTypeEnum()));
            if (bizModelDim.getMdDimType() == MDDimTypeEnum.NORMAL) {
                // 基础维度 存储叶子节点
                if (!data.containsKey(bizModelDim.getNumber())) {
                    data.put(bizModelDim.getNumber(), new ArrayList<>(bizModelDim.getMembers().size()));
                }
                if (CollectionUtils.isNotEmpty(bizModelDim.getMembers())) {
                    bizModelDim.getMembers().forEach(member -> {
                        if (member.isLeaf()) {
                            data.get(bizModelDim.getNumber()).add(member.getNumber());
                        }
                    });
                }
            }
        }
        return new BizModelBeanDataMocker.DimMeta(fields, bizModelDimCollection, data);
    }
    /**
     * A NORMAL dimension with no stored leaves yields the literal string "NULL". Otherwise it
     * picks one leaf uniformly; with 4 leaves nextInt(4) gives an index from 0 to 3. Every other
     * dimension gets a random value of its declared type.
     */
    static Object randomDimValue(IBizModelDim bizModelDim, Map<String, List<Object>> data, SecureRandom random) {
        if (bizModelDim.getMdDimType() == MDDimTypeEnum.NORMAL) {
            // 基础维度 随机取一个叶子节点
            if (CollectionUtils.isEmpty(data.get(bizModelDim.getNumber()))) {
                return "NULL";
            } else {
                int size = data.get(bizModelDim.getNumber()).size();
                return data.get(bizModelDim.getNumber()).get(random.nextInt(size) % size);
            }
        }else {
            // 非基础维度 随机产生一个值
            return getRandomValue(bizModelDim.getDataType().getDbFieldDateTypeEnum(), random);
        }
    }

    /**
     * Returned by parseDimMeta: fields and dims describe the columns in the same order, and data
     * maps NORMAL dimension numbers to their leaf member numbers.
     */
    static class DimMeta {
        final Field[] fields;
        final Collection<IBizModelDim> dims;
        final Map<String, List<Object>> data;
        DimMeta(Field[] fields, Collection<IBizModelDim> dims, Map<String, List<Object>> data) {
            this.fields = fields;
            this.dims = dims;
            this.data = data;
        }
    }


    /**
     * 获取算法数据类型
     *
     * @param type
     * @return
     */
    public static DataType getAlgoDataType(DbFieldDateTypeEnum type) {
        // BIGDECIMAL and DECIMAL share one algo type, and any unlisted type maps to StringType.
        switch (type) {
            case BIGDECIMAL:
            case DECIMAL:
                return DataType.BigDecimalType;
            case LONG:
                return DataType.LongType;
            case INTEGER:
                return DataType.IntegerType;
            case DATETIME:
                return DataType.DateType;
            case BOOLEAN:
                return DataType.BooleanType;
            default:
                return DataType.StringType;
        }
    }

    /**
     * 随机产生一个指定类型的值
     *
     * @param type
     * @return
     */
    public static Object getRandomValue(DbFieldDateTypeEnum type, SecureRandom random) {
        // Each case yields the Java type that getAlgoDataType assigns to the same enum value, so
        // the value fits its column. Dates fall up to 100000000 ms (about 27.8 hours) before now,
        // and unlisted types get an 8-character string.
        switch (type) {
            case BIGDECIMAL:
            case DECIMAL:
                return BigDecimal.valueOf(random.nextDouble());
            case LONG:
                return random.nextLong();
            case INTEGER:
                return random.nextInt();
            case DATETIME:
                return new Date(System.currentTimeMillis() - random.nextInt(100000000));
            case BOOLEAN:
                return random.nextBoolean();
            default:
                return generateRandomString(8,random);
        }
    }

    /**
     * 生成字符串
     *
     * @param length 长度
     * @param random 随机数
     * @return
     */
    public static String generateRandomString(int length, SecureRandom random) {
        // Each of the length characters is drawn independently from these 62 letters and digits; a
        // length of 0 gives an empty string.
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length;i++) {
            int index = random.nextInt(characters.length());
            sb.append(characters.charAt(index));
        }
        return sb.toString();
    }

}
