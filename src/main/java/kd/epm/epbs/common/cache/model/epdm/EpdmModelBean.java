/*
 * Model bean for EPDM whose values are fixed rather than read from data: the root catalog id, a
 * localized name and the EPDM app number.
 */
package kd.epm.epbs.common.cache.model.epdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.enums.AppTypeEnum;

public class EpdmModelBean extends BaseModelBean {

    /**
     * Ignores dy, so calling it with null, as the helper's get() does through init, is fine.
     */
    @Override
    public void fillData(DynamicObject dy) {
        this.setId(EpdmDataModelCacheHelper.EPM_ROOT_ID);
        this.setName(ResManager.getLocaleString("EPM数据管理", "EpdmModelBean_1", "epm-epbs-common"));
        this.setNumber(AppTypeEnum.EPDM.getAppNum());
    }
}
