package kd.epm.epbs.common.model.bean;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

/**
 * Reads base members (the records behind tree members) and makes their beans.
 */
public class BaseMemberFactory {

    public static final String BASE_MEMBER_ENTITY = "epbs_basemember";

    private static final String COMMON_FIELDS = "id,dimension,source,sourcetype,datatype,object";

    /**
     * The base rows of the dimension that pass the filter, read once.
     */
    public static DataSet queryBaseMemberDataSet(DimensionBean dimension, QFilter filter) {
        return QueryServiceHelper.queryDataSet(BaseMemberFactory.class.getName(), BASE_MEMBER_ENTITY,
                getSelectField(dimension.getDimType().getDimTypeEnum()), filter.toArray(), null);
    }

    /**
     * The base columns of a dimension type: the common ones plus those of the type.
     */
    public static String getSelectField(DimTypeEnum dimTypeEnum) {
        if (dimTypeEnum == DimTypeEnum.Entity) {
            return COMMON_FIELDS + ",isinnerorg,defcurrency";
        } else if (dimTypeEnum == DimTypeEnum.Account) {
            return COMMON_FIELDS + ",drcrdirect,enum";
        } else if (dimTypeEnum == DimTypeEnum.Custom) {
            return COMMON_FIELDS + ",enum";
        } else if (dimTypeEnum == DimTypeEnum.Period) {
            return COMMON_FIELDS + ",startyear,startmonth,startday,endyear,endmonth,endday";
        }
        return COMMON_FIELDS;
    }

    public static BaseMemberBean getBaseMemberBean(EpbsMemberCache memberCache) {
        return new BaseMemberBean(memberCache.getDimTypeEnum());
    }
}
