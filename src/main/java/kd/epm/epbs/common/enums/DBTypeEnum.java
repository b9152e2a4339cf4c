package kd.epm.epbs.common.enums;

/**
 * Database types of a data link (isc_database_link.database_type).
 */
public enum DBTypeEnum {

    POSTGRESQL("PostgreSQL"),
    POSTGRESQL_NEW("PostgreSQL_New"),
    MYSQL("MySQL"),
    ORACLE("Oracle"),
    SQLSERVER("SQLServer"),
    /**
     * 当前业务库，路由取自链接的 attr1
     */
    CURRENTDB("ierp"),
    /**
     * 本地库
     */
    SELF("self"),
    KD_CLICKHOUSE("KD_ClickHouse"),
    KD_OLAP("KD_OLAP");

    private final String value;

    DBTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the link's database_type against the value or the constant name, ignoring case.
     * Null or an unknown type gives null.
     */
    public static DBTypeEnum getBy(String databaseType) {
        for (DBTypeEnum type : values()) {
            if (type.value.equalsIgnoreCase(databaseType) || type.name().equalsIgnoreCase(databaseType)) {
                return type;
            }
        }
        return null;
    }
}
