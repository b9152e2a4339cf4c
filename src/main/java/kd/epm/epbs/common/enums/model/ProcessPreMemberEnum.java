package kd.epm.epbs.common.enums.model;

/**
 * Preset members of the Process dimension; IRPT is the default member.
 */
public enum ProcessPreMemberEnum {

    IRPT("IRpt"),
    ERPT("ERpt");

    private final String number;

    ProcessPreMemberEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
