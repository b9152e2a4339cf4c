/*
 * Lists application parameter keys, each a number string paired with a multilingual display name;
 * getNumber gives the key and getName the label. There is no lookup by key, so callers refer to
 * the constants directly, and keys keep their exact case, for example "IndicatorQueryDataCount"
 * beside lowercase keys such as "agent_url".
 */
package kd.epm.epbs.common.enums;

public enum EpicParamEnum {

    // agent的API转发地址
    AGENT_API_URL("agent_api_url",
            new MultiLangEnumBridge("agent的API转发地址", "EpicParamEnum_1", "epm-epbs-common")),
    // 分析助手配置
    ANALYSIS_AGENT("analysis_agent",
            new MultiLangEnumBridge("分析助手配置", "EpicParamEnum_2", "epm-epbs-common")),
    // 预算助手配置
    BUDGET_AGENT("budget_agent",
            new MultiLangEnumBridge("预算助手配置", "EpicParamEnum_3", "epm-epbs-common")),
    // 主控配置
    MASTER_CONTROLLER("master_controller",
            new MultiLangEnumBridge("主控配置", "EpicParamEnum_4", "epm-epbs-common")),
    // Epic应用参数
    EPIC_PARAMS("epic_params",
            new MultiLangEnumBridge("企业绩效智能中心", "EpicParamEnum_5", "epm-epbs-common")),
    // 第三方应用
    EPIC_APP_PARAMS("epic_app_params",
            new MultiLangEnumBridge("第三方应用", "EpicParamEnum_12", "epm-epbs-common")),
    // 指标试算计算最大数据量
    INDICATOR_QUERY_DATA_COUNT("IndicatorQueryDataCount",
            new MultiLangEnumBridge("指标试计算最大数据量", "EpicParamEnum_6", "epm-epbs-common")),
    // agent部署地址
    AGENT_URL("agent_url",
            new MultiLangEnumBridge("agent部署地址", "EpicParamEnum_7", "epm-epbs-common")),
    // 敏感词库配置
    SECURITY_SENSITIVE_WORDS("security_sensitive_words",
            new MultiLangEnumBridge("敏感词库配置", "EpicParamEnum_8", "epm-epbs-common")),

    /**
     * The keys "appsecret" and "appid" name a third-party application's secret and id; the enum
     * holds only the key string and its label.
     */
    API_SECRET("appsecret", new MultiLangEnumBridge("第三方应用秘钥", "EpicParamEnum_9", "epm-epbs-common")),

    APP_ID("appid", new MultiLangEnumBridge("第三方应用id", "EpicParamEnum_10", "epm-epbs-common")),

    /**
     * Key for the batch size used when syncing vectors.
     */
    VECTOR_BULK_LIMIT("vectorbulklimit",new MultiLangEnumBridge("向量同步批次大小", "EpicParamEnum_11", "epm-epbs-common")),
    ;
    /**
     * The parameter key string returned by getNumber.
     */
    private final String number;
    private final MultiLangEnumBridge name;

    EpicParamEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }


    public MultiLangEnumBridge getName() {
        return name;
    }

    public String getNumber() {
        return this.number;
    }
}
