/*
 * Maps stored string codes for cross-period references to enum constants. Each constant pairs its
 * code with a MultiLangEnumBridge that resolves a localized display name, and getByValue turns a
 * stored code back into its constant.
 */
package kd.epm.epbs.common.enums.rules;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum CrossPeriodTypeEnum {


    PRIOR_PERIOD("prior_period", new MultiLangEnumBridge("上期", "CrossPeriodTypeEnum_2",
            "epm-epbs-common")),

    SAME_PERIOD_LAST_YEAR("same_period_last_year", new MultiLangEnumBridge("上年同期", "CrossPeriodTypeEnum_3",
            "epm-epbs-common")),

    YTD("ytd", new MultiLangEnumBridge("本年截止当期", "CrossPeriodTypeEnum_4",
            "epm-epbs-common"));

    private String value;
    private MultiLangEnumBridge bridge;

    CrossPeriodTypeEnum(String value, MultiLangEnumBridge bridge) {
        this.value = value;
        this.bridge = bridge;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    /**
     * Linear scan with Objects.equals, so a null argument matches no constant and, like any
     * unknown code, raises a KDBizException whose message embeds the value instead of returning
     * null.
     */
    public static CrossPeriodTypeEnum getByValue(String value) {
        for (CrossPeriodTypeEnum t : values()) {
            if(Objects.equals(t.getValue(), value)) {
                return t;
            }
        }
        throw new KDBizException(ResManager.loadKDString("未找到值为“%s”的跨期类型枚举，请检查数据。",
                "CrossPeriodTypeEnum_1",
                "epm-epbs-common", value));
    }

}
