/*
 * Describes one field written into a target table, adding to TableField where its value comes
 * from. It records the source field's name, number and owning table, a default value, and a
 * data-type code kept as a string. It is the element type of the field list in
 * WriteTargetNodeConfig and holds no logic beyond getters and setters.
 */
package kd.epm.epbs.common.integratedmode;

public class WriteTargetField extends TableField {


    /**
     * Fixed so serialized forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 9032021875944061632L;
    private String defaultValue;
    private String sourceFieldName;
    private String sourceFieldNumber;
    private String sourceFieldFromTable;
    private String bizModelErDataTypeEnumCode;

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public String getSourceFieldNumber() {
        return sourceFieldNumber;
    }

    public void setSourceFieldNumber(String sourceFieldNumber) {
        this.sourceFieldNumber = sourceFieldNumber;
    }

    public String getSourceFieldFromTable() {
        return sourceFieldFromTable;
    }

    public void setSourceFieldFromTable(String sourceFieldFromTable) {
        this.sourceFieldFromTable = sourceFieldFromTable;
    }

    public String getBizModelErDataTypeEnumCode() {
        return bizModelErDataTypeEnumCode;
    }

    public void setBizModelErDataTypeEnumCode(String bizModelErDataTypeEnumCode) {
        this.bizModelErDataTypeEnumCode = bizModelErDataTypeEnumCode;
    }
}
