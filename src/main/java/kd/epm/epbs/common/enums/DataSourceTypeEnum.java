package kd.epm.epbs.common.enums;

/**
 * The OLAP storage of a business model (column storagedbtype).
 */
public enum DataSourceTypeEnum {

    MDD("1"),
    MDDX("2");

    private final String value;

    DataSourceTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * An empty or unknown value is MDD, the default storage.
     */
    public static DataSourceTypeEnum getDataSourceType(String value) {
        for (DataSourceTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return MDD;
    }
}
