package kd.epm.epbs.common.model.bean;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Reads the member tree of a dimension from its dimension type's member entity and makes the
 * member beans.
 */
public class MemberFactory {

    private static final String TREE_FIELDS = "id,number,name,longnumber,parent,member,view,level,dseq,storagetype,aggoprt,enable,refmember";

    /**
     * The tree rows of the dimension that pass the filter, by dseq, read once.
     */
    public static DataSet queryMemberTreeDataSet(DimensionBean dimension, QFilter filter) {
        return QueryServiceHelper.queryDataSet(MemberFactory.class.getName(), dimension.getMemberTreemodel(),
                getSelectField(dimension.getDimType()), filter.toArray(), "dseq");
    }

    public static String getSelectField(DimTypeBean dimTypeBean) {
        return TREE_FIELDS;
    }

    public static MemberBean getMemberBean(DimTypeBean dimTypeBean) {
        return new MemberBean();
    }
}
