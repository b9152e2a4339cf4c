/*
 * Resolves a database column type name to a DataModelFieldDataTypeEnum in three steps: a direct
 * enum match that must be in the supported list, then the built-in lowercase aliases, then a
 * stored row in the epdm_kql_fieldmapping form keyed by the lowercased database type. insert
 * writes such a row when the key has none and returns what is stored. Both methods lowercase the
 * key with the root locale so that lookups and inserts use the same key.
 */
package kd.epm.epbs.common.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;

public class KqlFieldMappingHelper {

    public final static String FORM_ID = "epdm_kql_fieldmapping";

    public final static String DBTYPE = "dbtype";

    public final static String KQLTYPE = "kqltype";

    /**
     * Types that mapping accepts from a direct enum match and the only target types insert will
     * store.
     */
    public final static List<DataModelFieldDataTypeEnum> supports =
        Arrays.asList(DataModelFieldDataTypeEnum.CHAR, DataModelFieldDataTypeEnum.NCHAR, DataModelFieldDataTypeEnum.VARCHAR,
            DataModelFieldDataTypeEnum.NVARCHAR, DataModelFieldDataTypeEnum.DECIMAL, DataModelFieldDataTypeEnum.BIGDECIMAL, DataModelFieldDataTypeEnum.INT,
            DataModelFieldDataTypeEnum.INTEGER, DataModelFieldDataTypeEnum.BIGINT, DataModelFieldDataTypeEnum.LONG, DataModelFieldDataTypeEnum.NCLOB,
            DataModelFieldDataTypeEnum.BLOB, DataModelFieldDataTypeEnum.BOOLEAN, DataModelFieldDataTypeEnum.TEXT, DataModelFieldDataTypeEnum.DATETIME);

    /**
     * Built-in aliases checked before any query; keys are lowercase, and each of these four values
     * is also in supports.
     */
    public final static Map<String, DataModelFieldDataTypeEnum> mapping = new HashMap<>(64);

    static {
        mapping.put("int4", DataModelFieldDataTypeEnum.INT);
        mapping.put("int8", DataModelFieldDataTypeEnum.BIGINT);
        mapping.put("bpchar", DataModelFieldDataTypeEnum.CHAR);
        mapping.put("numeric", DataModelFieldDataTypeEnum.DECIMAL);
    }

    /**
     * Example: "INT4" is first tried against the enum; if that gives null or an unsupported type
     * it is lowercased to "int4" and found here as INT with no query. A null type gives null, as
     * does a name found neither here nor in the stored mappings.
     */
    public static DataModelFieldDataTypeEnum mapping(String type){
        if(null == type){
            return null;
        }
        DataModelFieldDataTypeEnum dataType = DataModelFieldDataTypeEnum.getBy(type);
        if(null == dataType || !supports.contains(dataType)){
            String dbType = type.toLowerCase(Locale.ROOT);
            dataType = mapping.get(dbType);
            if(null == dataType){
                DynamicObject object = QueryServiceHelper.queryOne(FORM_ID, DBTYPE + "," + KQLTYPE, new QFilter[]{
                    new QFilter(DBTYPE , "=", dbType)
                });
                if(null == object) return null;
                // The stored kqltype goes through getBy only, without the supports check used for
                // direct matches.
                return DataModelFieldDataTypeEnum.getBy(object.getString(KQLTYPE));
            }
        }
        return dataType;
    }

    /**
     * If dbType already has a stored row, that row wins and is returned even when its type differs
     * from kqlType; nothing is overwritten.
     */
    public static DataModelFieldDataTypeEnum insert(String dbType, DataModelFieldDataTypeEnum kqlType){
        if(null == dbType){
            throw new EpbsDBException(DataEngineErrorCode.DDL_1003, String.format(
                ResManager.loadKDString("暂时不支持字段类型：“%1$s”。", "DDLSelf_1", "epm-epml-common"), dbType));
        }
        if(!supports.contains(kqlType)){
            throw new EpbsDBException(DataEngineErrorCode.DDL_1003, String.format(
                ResManager.loadKDString("暂时不支持字段类型：“%1$s”。", "DDLSelf_1", "epm-epml-common"), kqlType.name()));
        }
        dbType = dbType.toLowerCase(Locale.ROOT);
        DynamicObject object = QueryServiceHelper.queryOne(FORM_ID, DBTYPE + "," + KQLTYPE, new QFilter[]{
            new QFilter(DBTYPE , "=", dbType)
        });
        if(null == object){
            DynamicObject dy = BusinessDataServiceHelper.newDynamicObject(FORM_ID);
            dy.set(DBTYPE, dbType);
            dy.set(KQLTYPE, kqlType.name());
            SaveServiceHelper.save(new DynamicObject[]{dy});
            // The row is read back after saving, so the result comes from what was stored, just as
            // in the branch where the row already existed.
            object = QueryServiceHelper.queryOne(FORM_ID, DBTYPE + "," + KQLTYPE, new QFilter[]{
                new QFilter(DBTYPE , "=", dbType)
            });
        }
        return DataModelFieldDataTypeEnum.getBy(object.getString(KQLTYPE));
    }
}
