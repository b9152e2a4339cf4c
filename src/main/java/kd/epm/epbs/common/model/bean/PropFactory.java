package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * Reads the member properties of a dimension: their definitions and the values members hold.
 */
public class PropFactory {

    /**
     * The property definitions of the dimension, with their enumerated values (propvalues).
     */
    public static DynamicObject[] queryDys(EpbsModelCache modelCache, long dimId) {
        return BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_propertydefined"),
                "id,number,name,datatype,scope,refdimension,enum,propvalues.sourcenumber,propvalues.sourcename",
                new QFilter("dimension", "=", dimId).toArray());
    }

    /**
     * The values of the dimension's properties: propertydefined, propval and the base member id
     * (memberid).
     */
    public static DynamicObject[] queryMemberProps(EpbsModelCache modelCache, long dimId) {
        return BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_membpropval"),
                "propertydefined,propval,memberid", new QFilter("propertydefined.dimension", "=", dimId).toArray());
    }
}
