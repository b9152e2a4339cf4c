/*
 * Carries an enum item's settings and three lookup maps over its values, by number, by id and by
 * display name. The bean only holds the maps: the caller builds them, keeps them in step and
 * passes them through the setters, and each stays null until set.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Map;

import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;

/**
 * An enum item with its values, indexed by number, id and display name.
 */
public class EnumBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private boolean allowDetail;
    private boolean allowMult;
    private EnumManDataTypeEnum dataType;
    private String selectType;
    /**
     * The getters hand out these maps themselves, so a change made through one is seen by everyone
     * holding this bean.
     */
    private Map<String, EnumValueBean> enumValueBeanMap;
    private Map<Long, EnumValueBean> enumValueBeanByIdMap;
    /**
     * Display names need not be unique like numbers or ids; values sharing a name leave one entry,
     * the last one put.
     */
    private Map<String, EnumValueBean> enumValueBeanByNameMap;

    public boolean isAllowDetail() {
        return allowDetail;
    }

    public void setAllowDetail(boolean allowDetail) {
        this.allowDetail = allowDetail;
    }

    public boolean isAllowMult() {
        return allowMult;
    }

    public void setAllowMult(boolean allowMult) {
        this.allowMult = allowMult;
    }

    public EnumManDataTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(EnumManDataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public Map<String, EnumValueBean> getEnumValueBeanMap() {
        return enumValueBeanMap;
    }

    public void setEnumValueBeanMap(Map<String, EnumValueBean> enumValueBeanMap) {
        this.enumValueBeanMap = enumValueBeanMap;
    }

    public Map<Long, EnumValueBean> getEnumValueBeanByIdMap() {
        return enumValueBeanByIdMap;
    }

    public void setEnumValueBeanByIdMap(Map<Long, EnumValueBean> enumValueBeanByIdMap) {
        this.enumValueBeanByIdMap = enumValueBeanByIdMap;
    }

    public Map<String, EnumValueBean> getEnumValueBeanByNameMap() {
        return enumValueBeanByNameMap;
    }

    public void setEnumValueBeanByNameMap(Map<String, EnumValueBean> enumValueBeanByNameMap) {
        this.enumValueBeanByNameMap = enumValueBeanByNameMap;
    }
}
