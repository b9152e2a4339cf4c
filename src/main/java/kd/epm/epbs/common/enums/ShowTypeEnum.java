/*
 * Node display modes of member F7 lists, each carrying a lower-case string value.
 */
package kd.epm.epbs.common.enums;

/**
 * F7 成员节点的显示方式
 */
public enum ShowTypeEnum {
    NUMBER("number"),
    NAME("name"),
    SHOWNUMBER("shownumber"),
    SHOWNUMBERNAME("shownumbername");

    private final String value;

    ShowTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
