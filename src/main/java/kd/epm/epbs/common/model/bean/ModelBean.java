package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.util.MetaUtils;

/**
 * The model bean of EpbsModelCache: the model row plus the MDDX data source, and the mapping of
 * epbs_ entities to the source app's entities.
 */
public class ModelBean extends BaseModelBean {

    private static final long serialVersionUID = 1L;

    private long mddxDataSource;

    public ModelBean() {
    }

    @Override
    public void fillData(DynamicObject dy) {
        super.fillData(dy);
        // The model list query selects no MDDX column; the full model row carries it.
        if (dy.containsProperty("mddxdatasource")) {
            setMddxDataSource(dy.getLong("mddxdatasource"));
        }
    }

    public long getMddxDataSource() {
        return mddxDataSource;
    }

    public void setMddxDataSource(long mddxDataSource) {
        this.mddxDataSource = mddxDataSource;
    }

    /**
     * For example "epbs_enum_item" gives "emr_enum_item" for an emr model when that entity exists,
     * else the name unchanged.
     */
    public String getMetaDataEntity(String epbsEntityName) {
        return MetaUtils.replaceFormId(getId(), epbsEntityName);
    }
}
