package kd.epm.epbs.common.enums.form;

/**
 * A form described by an enum whose constants are its field keys. The form id comes from the enum's
 * class name: "EpdmDmPresetEnum" gives "epdm_dm_preset".
 */
public interface IForm {

    String getClassName();

    IForm[] vals();

    String s();

    default String ID() {
        String name = getClassName();
        if (name.endsWith("Enum")) {
            name = name.substring(0, name.length() - 4);
        }
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(java.util.Locale.ENGLISH);
    }

    /** The value of this field (s()) in a row of the form. */
    default String getString(kd.bos.dataentity.entity.DynamicObject dy) {
        return dy.getString(s());
    }

    default int getInt(kd.bos.dataentity.entity.DynamicObject dy) {
        return dy.getInt(s());
    }

    default boolean getBoolean(kd.bos.dataentity.entity.DynamicObject dy) {
        return dy.getBoolean(s());
    }
}
