/*
 * Lists the preset data models by number, each flagged for whether it runs on ClickHouse.
 * getDataModelPreset maps a data model id to its preset by reading the model's number from the
 * data model form.
 */
package kd.epm.epbs.common.enums.epdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.form.EpdmDatamodelEnum;
import kd.epm.epbs.common.util.IDUtils;

/**
 * 预置数据模型：分页模型和宽表模型默认支持使用 ClickHouse 引擎计算
 */
public enum DataModelPresetEnum {

    /**
     * 分页模型
     */
    PAGE_MODEL("epdm_page_model@EPM.EPDM", true),
    /**
     * 宽表模型
     */
    WIDE_TABLE_MODEL("epdm_wide_table@EPM.EPDM", true);

    private final String number;

    /**
     * Both presets set this true; it is read through isClickhouse.
     */
    private final boolean clickhouse;

    DataModelPresetEnum(String number, boolean clickhouse) {
        this.number = number;
        this.clickhouse = clickhouse;
    }

    public String getNumber() {
        return number;
    }

    public boolean isClickhouse() {
        return clickhouse;
    }

    /**
     * The preset whose number the data model (epdm_datamodel row with this id) carries, ignoring
     * case; null for other models and for a null id.
     */
    public static DataModelPresetEnum getDataModelPreset(Long datamodelId) {
        // A null id returns before any query runs.
        if (IDUtils.isNull(datamodelId)) {
            return null;
        }
        // One query per call with no caching; only the number column is loaded.
        DynamicObject model = QueryServiceHelper.queryOne(EpdmDatamodelEnum.getFormId(), EpdmDatamodelEnum.number.s(),
                new QFilter[]{new QFilter(EpdmDatamodelEnum.id.s(), "=", datamodelId)});
        if (null == model) {
            return null;
        }
        String modelNumber = model.getString(EpdmDatamodelEnum.number.s());
        for (DataModelPresetEnum preset : values()) {
            if (preset.number.equalsIgnoreCase(modelNumber)) {
                return preset;
            }
        }
        return null;
    }
}
