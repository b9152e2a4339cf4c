package kd.epm.epbs.common.enums.model;

/**
 * Where a view applies (column type): the whole model, one business model or one business domain.
 */
public enum ViewScopeEnum {

    MODEL("1"),
    BIZMODEL("2"),
    BUSINESSDOMAIN("3");

    private final String value;

    ViewScopeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null when the value is empty or unknown.
     */
    public static ViewScopeEnum getViewScopeEnumByValue(String value) {
        for (ViewScopeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
