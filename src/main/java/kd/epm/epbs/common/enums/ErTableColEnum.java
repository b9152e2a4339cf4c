/*
 * Describes the system columns of an ER table: column name, storage type, length, label code,
 * required and primary flags, a type tag and a multilingual description. getMatchingCodes keeps
 * the caller codes that name a system column once "f" is put in front of them, getAllFields gives
 * all column names in lowercase for membership checks, and toMap renders one column as a
 * string-keyed map of its attributes.
 */
package kd.epm.epbs.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * ER表中的系统字段
 */
public enum ErTableColEnum {

    /**
     * ID is the only column marked primary and the only one with type "Other"; no column is
     * required. A length of 0 means none, and toMap then leaves out "datalen".
     */
    ID("fid", DbFieldDateTypeEnum.LONG,11, "1", false, true, "Other",  new MultiLangEnumBridge("主键", "ErTableColEnum_1", "epm-epbs-common")),
    CREATOR("fcreatorid", DbFieldDateTypeEnum.LONG,0, "1", false, false, "IT",  new MultiLangEnumBridge("创建人","ErTableColEnum_2", "epm-epbs-common") ),
    CREATETIME("fcreatetime", DbFieldDateTypeEnum.DATETIME,0, "1", false, false, "IT", new MultiLangEnumBridge("创建时间", "ErTableColEnum_3", "epm-epbs-common") ),
    MODIFIER("fmodifierid", DbFieldDateTypeEnum.LONG,0, "1", false, false, "IT", new MultiLangEnumBridge("修改人", "ErTableColEnum_4" , "epm-epbs-common")),
    MODIFYTIME("fmodifytime", DbFieldDateTypeEnum.DATETIME,0, "1", false, false, "IT",new MultiLangEnumBridge("修改时间", "ErTableColEnum_5", "epm-epbs-common")),
    SOURCETYPE("fsourcetype", DbFieldDateTypeEnum.VARCHAR,0, "1", false, false, "IT",new MultiLangEnumBridge("来源类型", "ErTableColEnum_6", "epm-epbs-common")),
    SOURCESYSTEM("fsourcesystem", DbFieldDateTypeEnum.VARCHAR,0, "1", false, false, "IT",new MultiLangEnumBridge("来源系统", "ErTableColEnum_7", "epm-epbs-common")),
    COLLECTTASK("fcollecttask", DbFieldDateTypeEnum.VARCHAR,0, "1", false, false, "IT",new MultiLangEnumBridge("采集任务标识", "ErTableColEnum_8", "epm-epbs-common")),

    BATCHNO("fbatchno", DbFieldDateTypeEnum.VARCHAR,0, "1", false, false, "IT",new MultiLangEnumBridge("批次号", "ErTableColEnum_9", "epm-epbs-common")),
    COLLECTTIME("fcollecttime", DbFieldDateTypeEnum.DATETIME,0, "1", false, false, "IT",new MultiLangEnumBridge("采集时间", "ErTableColEnum_10", "epm-epbs-common")),
    /**
     * FMONEY is the only column with label "3", the same value DataModelFieldTypeEnum uses for
     * METRIC; every other column has "1".
     */
    FMONEY("fmoney", DbFieldDateTypeEnum.VARCHAR,200, "3", false, false, "IT",new MultiLangEnumBridge("度量", "ErTableColEnum_12", "epm-epbs-common")),

    /**
     * FMETRIC and Measures share the description key ErTableColEnum_11 and so the same label text.
     */
    FMETRIC("fmetric", DbFieldDateTypeEnum.VARCHAR,200, "1", false, false, "IT",new MultiLangEnumBridge("度量维度", "ErTableColEnum_11", "epm-epbs-common")),

    // 事件库独有
    FTRANSDIRECTION("fTransDirection", DbFieldDateTypeEnum.VARCHAR,3, "1", false, false, "IT",new MultiLangEnumBridge("事件库fTransDirection", "ErTableColEnum_14", "epm-epbs-common")),

    FBOOKEDDATE("fBookedDate", DbFieldDateTypeEnum.DATETIME,0, "1", false, false, "IT",new MultiLangEnumBridge("事件库fBookedDate", "ErTableColEnum_15", "epm-epbs-common")),


    FRULEVERSION("fRuleVersion", DbFieldDateTypeEnum.INTEGER,5, "1", false, false, "IT",new MultiLangEnumBridge("事件库fRuleVersion", "ErTableColEnum_16", "epm-epbs-common")),
    FCDCTASKID("fCDCTaskId", DbFieldDateTypeEnum.LONG,11, "1", false, false, "IT",new MultiLangEnumBridge("事件库fCDCTaskId", "ErTableColEnum_17", "epm-epbs-common")),

    /**
     * Boolean column with length 1.
     */
    FDELETED_FLAG_CK("fDeleted_Flag_CK", DbFieldDateTypeEnum.BOOLEAN,1, "1", false, false, "IT",new MultiLangEnumBridge("事件库fDeleted_Flag_CK", "ErTableColEnum_18", "epm-epbs-common")),



    /**
     * The constant name is mixed case, and toMap writes it as is under "srcfield".
     */
    Measures("fMeasures", DbFieldDateTypeEnum.VARCHAR,200, "1", false, false, "IT",new MultiLangEnumBridge("度量维度", "ErTableColEnum_11", "epm-epbs-common")),




    ;

    /**
     * The argument order is code, storage type, length, label, required, primary, type,
     * description; constants must follow it, since the two booleans and the strings cannot be told
     * apart by type.
     */
    ErTableColEnum(String code, DbFieldDateTypeEnum dbFieldDateTypeEnum, int dataLen, String label, boolean required, boolean primary, String type, MultiLangEnumBridge desc) {
        this.desc = desc;
        this.code = code;
        this.dbFieldDateTypeEnum = dbFieldDateTypeEnum;
        this.dataLen = dataLen;
        this.label = label;
        this.required = required;
        this.primary = primary;
        this.type = type;
    }

    private final MultiLangEnumBridge desc;
    private final String code;
    private final DbFieldDateTypeEnum dbFieldDateTypeEnum;
    private final int dataLen;
    private final String label;
    private final boolean required;
    private final boolean primary;
    private final String type;

    /**
     * Loads the localized description on each call rather than caching it.
     */
    public String getDesc() {
        return desc.loadKDString();
    }

    public String getCode() {
        return code;
    }

    public DbFieldDateTypeEnum getDbFieldDateTypeEnum() {
        return dbFieldDateTypeEnum;
    }

    public int getDataLen() {
        return dataLen;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getType() {
        return type;
    }

    /**
     * 系统字段标识
     */
    public static String getMatchingCodes(List<String> codes) {

        // Each input code is prefixed with "f" and compared case-insensitively, e.g. ["id",
        // "Batchno", "fid", "x"] becomes "id,Batchno": "fid" matches ID and "fBatchno" matches
        // BATCHNO, while "ffid" and "fx" match nothing. Matches keep the caller's spelling and
        // order, duplicates in the input repeat, and an empty list gives "".
        List<String> matchingCodes = new ArrayList<>();

        for (String codeToCheck : codes) {
            for (ErTableColEnum colEnum : ErTableColEnum.values()) {
                if (colEnum.code.equalsIgnoreCase("f" + codeToCheck)) {
                    matchingCodes.add(codeToCheck);
                    // Stops at the first matching column, so each input code is added at most
                    // once.
                    break;
                }
            }
        }
        return String.join(",", matchingCodes);
    }

    public static Set<String> getAllFields() {
        // Lowercased so mixed-case names like "fTransDirection" compare as "ftransdirection".
        return Arrays.stream(ErTableColEnum.values()).map(o -> o.getCode().toLowerCase()).collect(Collectors.toSet());
    }

    public Map<String, Object> toMap(){
        Map<String, Object> map = new HashMap<>(16);
        map.put("srcfield", this.name());
        map.put("field", this.getCode());
        map.put("content", this.getDesc());
        map.put("datatype", this.getDbFieldDateTypeEnum().getNumber());
        // The "datalen" key is present only for columns with a nonzero length, e.g. absent for
        // CREATOR but 200 for FMONEY.
        if(this.getDataLen()!=0){
        map.put("datalen", this.getDataLen());
        }
        map.put("label", this.getLabel());
        // "content", "showfields" and "remark" all carry the same localized description.
        map.put("showfields", this.getDesc());
        // Flags are rendered as "Y" or "N" strings, not booleans.
        map.put("required", this.isRequired() ? "Y" : "N");
        map.put("isprimary", this.isPrimary() ? "Y" : "N");
        map.put("type", this.getType());
        map.put("remark", this.getDesc());
        return map;
    }
}
