/*
 * Enumerates the sources of data events; each has an int code from 0 to 14, a one-letter type, a
 * form id (only C1 has a non-empty one), a flag saying whether an event log trace is needed, and a
 * multilingual name. Lookup by letter returns null when nothing matches, while lookup by code
 * falls back to U0.
 */
package kd.epm.epbs.common.enums;

public enum EventTypeEnum {
    /**
     * U0, A5 and D7 are the only types with needLogTrace false.
     */
    U0(0,"U","", false, new MultiLangEnumBridge("未定义", "EventTypeEnum_1", "epm-epbs-common")),
    C1(1,"C","emr_rule_entity", true,  new MultiLangEnumBridge("自定义规则", "EventTypeEnum_2", "epm-epbs-common")),
    I2(2,"I","", true,  new MultiLangEnumBridge("数据集成", "EventTypeEnum_3", "epm-epbs-common")),
    M3(3,"M","", true,  new MultiLangEnumBridge("数据补录", "EventTypeEnum_4", "epm-epbs-common")),
    R4(4,"R","", true,  new MultiLangEnumBridge("报表录入", "EventTypeEnum_5", "epm-epbs-common")),
    A5(5,"A","", false, new MultiLangEnumBridge("调整抵销", "EventTypeEnum_6", "epm-epbs-common")),
    S6(6,"S","", true,  new MultiLangEnumBridge("系统计算", "EventTypeEnum_7", "epm-epbs-common")),
    D7(7,"D","", false, new MultiLangEnumBridge("动态计算", "EventTypeEnum_8", "epm-epbs-common")),
    T8(8,"T","", true,  new MultiLangEnumBridge("数据调整", "EventTypeEnum_9", "epm-epbs-common")),
    F9(9,"F","", true,  new MultiLangEnumBridge("分摊生成", "EventTypeEnum_10", "epm-epbs-common")),
    P10(10,"P","", true,  new MultiLangEnumBridge("推导生成", "EventTypeEnum_11", "epm-epbs-common")),
    E11(11,"E","", true,  new MultiLangEnumBridge("数据采集", "EventTypeEnum_12", "epm-epbs-common")),
    L12(12,"L","", true,  new MultiLangEnumBridge("计算规则", "EventTypeEnum_13", "epm-epbs-common")),
    G13(13,"G","", true,  new MultiLangEnumBridge("组合模型", "EventTypeEnum_14", "epm-epbs-common")),
    X14(14,"X","", true,  new MultiLangEnumBridge("折算规则", "EventTypeEnum_15", "epm-epbs-common"));

    private int code;
    private String type;
    private String form;

    //是否需要生成事件日志
    private  boolean needLogTrace;
    private  MultiLangEnumBridge bridge;

    EventTypeEnum(int code, String type, String form,boolean needLogTrace,MultiLangEnumBridge bridge){
        this.code = code;
        this.type = type;
        this.form = form;
        this.needLogTrace = needLogTrace;
        this.bridge=bridge;
    }

    public boolean isNeedLogTrace() {
        return needLogTrace;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getForm() {
        return form;
    }

    /**
     * Reads the name through the bridge's getDescription on each call.
     */
    public String getEventName() {
        return this.bridge.getDescription();
    }

    public static EventTypeEnum getEventTypeEnumByType(String type) {
        EventTypeEnum[] values = EventTypeEnum.values();
        for (EventTypeEnum value : values) {
            // The argument is lowercased and then compared ignoring case, so "c" and "C" both find
            // C1; a null type throws NullPointerException at toLowerCase, and an unknown letter
            // returns null.
            if (value.getType().equalsIgnoreCase(type.toLowerCase())) {
                return value;
            }
        }
        return null;
    }

    public static EventTypeEnum getEventTypeEnumByCode(int code) {
        EventTypeEnum[] values = EventTypeEnum.values();
        for (EventTypeEnum value : values) {
            if (value.getCode()==code) {
                return value;
            }
        }
        // An unknown code, e.g. 15 or -1, returns U0 instead of null, unlike the lookup by type.
        return EventTypeEnum.U0;
    }
}
