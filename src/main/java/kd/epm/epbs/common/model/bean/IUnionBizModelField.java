package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * A field as a union (combination) model sees it: its column type, whether it is part of the
 * unique key, and how it is written back as a field record.
 */
public interface IUnionBizModelField {

    Long getId();

    String getNumber();

    boolean isUnique();

    String getDbDataType();

    DynamicObject beanToDynamicObject(EpbsModelCache modelCache);
}
