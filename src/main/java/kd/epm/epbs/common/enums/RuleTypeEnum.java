/*
 * Identifies rule types by a one-character code and ties each type to the form that edits such a
 * rule and to the list form its menu opens. Lookups go from code to constant, and getMenuName
 * reads the list form's display name from metadata.
 */
package kd.epm.epbs.common.enums;

import kd.bos.servicehelper.MetadataServiceHelper;
import kd.epm.epbs.common.util.NumberUtil;

public enum RuleTypeEnum {
    //脚本规则
    SCRIPT("1",
            "emr_rule_script_edit",
            "emr_rule_list"),
    CONFIG_CAL("2",
            "emr_rule_edit",
            "emr_rule_list"),
    //共享规则
    CONFIG_SHARE("5",
            "emr_share_rule_edit",
            "emr_sharerule_list"),
    CONFIG_DERIVATION("6",
            "emr_dimderiv_rule_edit",
            "emr_dim_derivation_list"),
    CONFIG_PCCALC("7",
            "emr_pccalc_rule_edit",
            "emr_pccalcrule_list"),
    //配置取值
    CONFIG_CONFIGRULE("8",
            "emr_configrule_edit",
            "emr_configrule_list"),
    GLOBAL_FUNCTION("A",
            "",
            ""),
    ;

    private final String value;
    private final String editFormId;
    private final String menuFormId;

    RuleTypeEnum(String value, String editFormId, String menuFormId) {
        this.value = value;
        this.editFormId = editFormId;
        this.menuFormId = menuFormId;
    }

    public String getValue() {
        return value;
    }

    public String getEditFormId() {
        return editFormId;
    }

    public String getMenuFormId() {
        return menuFormId;
    }

    public String getMenuName() {
        // Reads the entity metadata for menuFormId and returns its display name in the current
        // locale, so each call queries metadata.
        return MetadataServiceHelper.getDataEntityType(menuFormId).getDisplayName().getLocaleValue();
    }

    /**
     * Exact, case-sensitive match on the code, e.g. "5" gives CONFIG_SHARE; "a" or an unknown code
     * returns null.
     */
    public static RuleTypeEnum getEnumFromValue(String value) {
        for (RuleTypeEnum e : RuleTypeEnum.values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }

    public int getType() {
        return NumberUtil.toInt(value);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
