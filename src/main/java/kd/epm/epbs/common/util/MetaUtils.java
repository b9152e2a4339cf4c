/*
 * Checks or trims a string against the maximum length of a text property in entity metadata. The
 * limit falls back to 50 when the property is not a TextProp. The overloads that take an entity
 * number look up the type in EntityMetadataCache and then delegate to the type-based versions. Two
 * more helpers clone a MainEntityType and swap a form id prefix for a model's source app number.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.metadata.dao.MetadataDao;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;

import org.jetbrains.annotations.NotNull;

public class MetaUtils {

    public static boolean verifyMetaLength(@NotNull DynamicObjectType dt, @NotNull String metaName, String metaValue) {
        // A null or empty value always passes, without reading metadata.
        if (metaValue == null || metaValue.isEmpty()) {
            return true;
        }
        int length = 50;
        // An unknown name or a non-text property fails the instanceof check, so the default of 50
        // stays in force.
        DynamicProperty property = dt.getProperty(metaName);
        if (property instanceof TextProp) {
            length = ((TextProp) property).getMaxLenth();
        }
        // The limit is counted in Java chars. With a maximum of 10, an 11-char value returns
        // false.
        return metaValue.length() <= length;
    }

    public static boolean verifyMetaLength(@NotNull String entityNumber, @NotNull String metaName, String metaValue) {
        if (metaValue == null || metaValue.isEmpty()) {
            return true;
        }
        // The metadata lookup runs only for non-empty values, because the check above returns
        // first.
        DynamicObjectType dt = EntityMetadataCache.getDataEntityType(entityNumber);
        return verifyMetaLength(dt, metaName, metaValue);
    }


    public static String limitMetaLength(@NotNull DynamicObjectType dt, @NotNull String metaName, @NotNull String metaValue) {
        int length = 50;
        DynamicProperty property = dt.getProperty(metaName);
        if (property instanceof TextProp) {
            length = ((TextProp) property).getMaxLenth();
        }
        // Values over the limit keep their first characters. With a limit of 50, a 60-char value
        // is cut to its first 50.
        return metaValue.length() <= length ? metaValue : metaValue.substring(0, length);
    }

    public static String limitMetaLength(@NotNull String entityNumber, @NotNull String metaName, @NotNull String metaValue) {
        DynamicObjectType dt = EntityMetadataCache.getDataEntityType(entityNumber);
        return limitMetaLength(dt, metaName, metaValue);
    }

    public static MainEntityType clone(MainEntityType entityType) {
        try {
            MainEntityType clone = (MainEntityType) entityType.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // The checked CloneNotSupportedException is rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * 用模型的来源应用编码替换表单标识的前缀，替换后的标识不存在时返回原标识
     */
    public static String replaceFormId(Long modelId, String formId) {
        BaseModelBean model = ModelCacheHelper.getModel(modelId);
        if (StringUtils.isNotEmpty(model.getSrcAppNum())) {
            // The split limit of 2 keeps everything after the first underscore. With source app
            // "def", "abc_x_y" becomes "def_x_y". formId must contain an underscore.
            String[] split = formId.split("_", 2);
            String newFormId = model.getSrcAppNum() + "_" + split[1];
            // The new id is returned only when this metadata check passes. Otherwise the original
            // id is returned.
            if (MetadataDao.checkNumber(newFormId)) {
                return newFormId;
            }
        }
        return formId;
    }
}
