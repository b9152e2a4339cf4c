/*
 * Model cache for the common case, which builds a BaseModelBean from the given data object and
 * keeps it as the model.
 */
package kd.epm.epbs.common.cache.model;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.model.bean.AbstractBizModelBean;
import kd.epm.epbs.common.model.bean.BaseDimensionBean;

public class CommonModelCache extends ModelCache<BaseModelBean, BaseDimensionBean, AbstractBizModelBean> {
    /**
     * The bean fills itself from dy; the dimension and biz-model lookups inherited from ModelCache
     * read the stored model's id.
     */
    @Override
    protected void init(DynamicObject dy) {
        BaseModelBean modelBean = new BaseModelBean();
        modelBean.fillData(dy);
        setModel(modelBean);
    }

}
