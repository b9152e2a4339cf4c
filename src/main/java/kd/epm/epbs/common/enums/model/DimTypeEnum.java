package kd.epm.epbs.common.enums.model;

/**
 * Dimension types. The constant name is the type's number, and for the fixed dimensions also the
 * dimension number ("Account", "Route", "From" + entity dimension number).
 */
public enum DimTypeEnum {

    Entity,
    Account,
    Period,
    Year,
    Scenario,
    Version,
    Currency,
    Process,
    AuditTrail,
    ChangeType,
    InternalCompany,
    DataType,
    Metric,
    Custom,
    From,
    Route;

    /**
     * Null when no type has that number.
     */
    public static DimTypeEnum getDimTypeEnum(String number) {
        for (DimTypeEnum e : values()) {
            if (e.name().equals(number)) {
                return e;
            }
        }
        return null;
    }
}
