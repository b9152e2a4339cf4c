/*
 * Holds one base-data row of a field as plain serializable state: the row id, the value, the
 * referenced object id and the custom and enabled flags. No setter checks its argument, and unset
 * fields keep the Java defaults of zero, null and false.
 */
package kd.epm.epbs.common.model.bean;

import java.io.Serializable;

/**
 * One row of a field's base-data entry (dimbasedatas): a base-data value the field may hold.
 */
public class RelationFieldBaseDatasBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String bdValue;
    private long bdObjectId;
    private boolean bdIsCustom;
    private boolean bdEnableFlag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBdValue() {
        return bdValue;
    }

    public void setBdValue(String bdValue) {
        this.bdValue = bdValue;
    }

    public long getBdObjectId() {
        return bdObjectId;
    }

    public void setBdObjectId(long bdObjectId) {
        this.bdObjectId = bdObjectId;
    }

    public boolean getBdIsCustom() {
        return bdIsCustom;
    }

    public void setBdIsCustom(boolean bdIsCustom) {
        this.bdIsCustom = bdIsCustom;
    }

    public boolean getBdEnableFlag() {
        return bdEnableFlag;
    }

    public void setBdEnableFlag(boolean bdEnableFlag) {
        this.bdEnableFlag = bdEnableFlag;
    }
}
