package kd.epm.epbs.common.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The forms generated for business models, recorded in epbs_dynmetadata (bizmodel, type,
 * entityid).
 */
public class MetaDataCreatorHelper {

    private static final String DYN_METADATA_ENTITY = "epbs_dynmetadata";

    /**
     * The id of the form of the given type generated for the business model; "" when there is
     * none.
     */
    public static String queryEntityId(Long bizModelId, String type) {
        QFilter filter = new QFilter("bizmodel", "=", bizModelId).and(new QFilter("type", "=", type));
        DynamicObject dy = QueryServiceHelper.queryOne(DYN_METADATA_ENTITY, "entityid", filter.toArray());
        return dy == null ? "" : dy.getString("entityid");
    }
}
