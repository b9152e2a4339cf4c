package kd.epm.epbs.common.enums;

/**
 * Numbers of the dimensions a model is created with.
 */
public enum DefaultDimensionEnum {

    Entity("Entity"),
    Account("Account"),
    Period("Period"),
    Year("Year"),
    Currency("Currency");

    private final String number;

    DefaultDimensionEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
