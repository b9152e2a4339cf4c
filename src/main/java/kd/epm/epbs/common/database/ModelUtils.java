/*
 * Static helpers that turn a data model record into SQL pieces and check the names and text that
 * go into them. getTableFormModel reads the model number, splits off an optional route after '@',
 * checks the name and sets the route on the data source before returning the table name.
 * getSelectFields and getSelectGroupField build comma-separated select lists from the model's
 * field definitions, the caller's field map and the group fields, and emitted labels pass through
 * validityASLabel. The validity methods throw EpbsDBException with code ODS_1000 on bad names,
 * lengths or statement keywords, and no state is kept between calls.
 */
package kd.epm.epbs.common.database;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.constant.epdm.EPDMConstant;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;

public class ModelUtils {

    /**
     * Only ASCII letters, digits and underscore match, so any other character, '@' included, makes
     * a table, field or model name fail.
     */
    private static final String regex = "^[a-zA-Z0-9_]+$";
    /**
     * Characters deleted from column labels in validityASLabel, after spaces and hyphens have
     * already become underscores.
     */
    private static final String []blackChar = new String[]{"(", ")", "[", "]", ".", "`", "!", "@", "#", "$", "%", "^", "&", "*", "{", "}", "|", "?", "<", ">", "-", "=", "+", ",", ";", ":", "'", "\"", "/", "（", "）", "^", " ", "  "};

    /**
     * Each keyword carries a trailing space, so validitySQLKeywords finds one only where
     * whitespace follows it once whitespace is normalised.
     */
    public static final String[] keywords = new String[]{"UPDATE ", "DELETE ", "INSERT ", "DROP ",
            "GRANT ", "REVOKE ", "ALTER ", "TRUNCATE "};

    /**
     * The number field holds either a bare table name or name@route. With a route on a SELF-type
     * source, the named route is set, or the default route when the suffix is empty; other source
     * types keep their route and only lose the suffix. A bare name always gets the default route.
     * Example: "t_sales@rpt" on a SELF source sets route "rpt" and returns the lowTable form of
     * "t_sales".
     */
    public static String getTableFormModel(DynamicObject modelObject, AbsDataSource ds) {
        String table = modelObject.getString("number");
        int pos = table.indexOf("@");
        // pos > 0 sends a number that starts with '@' to the else branch, where the '@' fails the
        // regex and the call throws.
        if (pos > 0) {
            String dbRoute = table.substring(pos + 1);
            if (!table.substring(0, pos).matches(regex)) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据模型“%1$s”不支持直接查询。",
                        "ModelUtils_1", "epm-epml-common"), table));
            }

            if (ds.getType() == DBTypeEnum.SELF) {
                if (!StringUtils.isEmpty(dbRoute)) {
                    ds.setDbRoute(new DBRoute(dbRoute));
                } else {
                    ds.setDbRoute(EPDMConstant.getDBRoute());
                }
                table = table.substring(0, pos);
            } else {
                table = table.substring(0, pos);
            }

        } else {
            if (!table.matches(regex)) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据模型“%1$s”不支持直接查询。",
                        "ModelUtils_1", "epm-epml-common"), table));
            }
            ds.setDbRoute(EPDMConstant.getDBRoute());

        }
        table = DbQueryUtils.lowTable(table);
        return table;
    }

    /**
     * A fieldMap key may be a plain field name or an expression ending in " AS alias". A key is
     * chosen when the text before its last " AS " is one of the group fields, and group fields
     * with no matching key are appended bare after the chosen keys. Example: groupFields
     * "org,year" and keys {"org AS o", "amt"} give "org AS o,year". Chosen keys follow the map's
     * iteration order.
     */
    public static String getSelectGroupField(Map<String, Integer> fieldMap, String groupFields) {
        if (StringUtils.isEmpty(groupFields)) {
            return "";
        }
        StringJoiner selectFields = new StringJoiner(",");
        List<String> gFields = new ArrayList<>(10);
        List<String> chooseList = new ArrayList<>(10);
        Arrays.stream(groupFields.split(",")).forEach(f -> gFields.add(f));
        for (String key : fieldMap.keySet()) {
            String fieldName = key;
            if (key.contains(" AS ")) {
                // 取最后一个 " AS " 之前的部分作为字段名
                fieldName = key.substring(0, key.lastIndexOf(" AS "));
            }
            if (gFields.contains(fieldName)) {
                selectFields.add(key);
                chooseList.add(fieldName);
            }
        }
        // Drops group fields already covered by a map key so they are not selected twice.
        gFields.removeIf(f -> chooseList.contains(f));
        gFields.forEach(f -> selectFields.add(f));
        return selectFields.toString();
    }

    /**
     * Field definitions come from the preset entity filtered by the model id when from is "epdm"
     * in any case, otherwise from the model's details JSON. Group fields are skipped in that pass,
     * then every map key containing " AS " is appended, and last of all only the final group field
     * is added back. A null fieldMap lets every defined field through.
     */
    public static String getSelectFields(DynamicObject dataModel, String from, Map<String, Integer> fieldMap, String groupFields, boolean showLabel) {
        StringBuilder selectFields = new StringBuilder();
        List<String> gFields = new ArrayList<>(8);
        if (!StringUtils.isEmpty(groupFields)) {
            gFields = Arrays.asList(groupFields.split(","));
        }
        if ("epdm".equalsIgnoreCase(from)) {
            String fields = EpdmDmPresetEnum.field + "," + EpdmDmPresetEnum.label;
            QFilter filter = new QFilter(EpdmDmPresetEnum.mainmodel.name(), "=", dataModel.get("id"));
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(EpdmDmPresetEnum.getFormId(), fields, new QFilter[]{filter});
            for (DynamicObject dy : dynamicObjects) {
                selectFields(dy, fieldMap, selectFields, gFields, showLabel);
            }
        } else {
            JSONArray dataModelFields = getDataModelFields(dataModel);
            for (Object dataModelField : dataModelFields) {
                JSONObject field = (JSONObject) dataModelField;
                selectFields(field, fieldMap, selectFields, gFields, showLabel);
            }
        }


        // 含 " AS " 的是自动拼接的字段，需要加入
        if (null != fieldMap && !fieldMap.isEmpty()) {
            // Keys with " AS " are appended even when no defined field matched them; the length
            // check keeps a leading comma out.
            fieldMap.forEach((k, v) -> {
                if (k.contains(" AS ")) {
                    if (selectFields.length() < 1) {
                        selectFields.append(k);
                    } else {
                        selectFields.append(",").append(k);
                    }
                }
            });
        }

        // 最后一个分组，也需要 select 进去
        if (null != gFields && !gFields.isEmpty()) {
            // Only the last entry of groupFields is selected here; the earlier ones stay out of
            // the list.
            if (selectFields.length() > 0) {
                selectFields.append(",");
            }
            selectFields.append(gFields.get(gFields.size() - 1));
        }

        return selectFields.toString();
    }

    /**
     * Accepts either a preset DynamicObject or a JSON field definition, both read through "field"
     * and "label". It appends the field name, followed by " as " and the cleaned label when
     * showLabel holds and the label is non-empty.
     */
    private static void selectFields(Object obj, Map<String, Integer> fieldMap, StringBuilder selectFields, List<String> groupFields, boolean showLabel) {
        String fieldName;
        String label;
        if (obj instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) obj;
            fieldName = dy.getString("field");
            label = dy.getString("label");
        } else {
            JSONObject field = (JSONObject) obj;
            fieldName = field.getString("field");
            label = field.getString("label");
        }
        if (null != groupFields && !groupFields.isEmpty() && groupFields.contains(fieldName)) {
            return;
        }
        // A non-null map acts as a whitelist of field names, while a null map admits every field.
        if (null != fieldMap && !fieldMap.containsKey(fieldName)) {
            return;
        }
        if (selectFields.length() < 1) {
            selectFields.append(fieldName);
        } else {
            selectFields.append(",").append(fieldName);
        }

        if (showLabel && !StringUtils.isEmpty(label)) {
            label = label.replace("-", "_");
            label = label.replace(" ", "_");
            label = label.replaceAll("\\s", "_");
            label = validityASLabel(label);
            selectFields.append(" as ").append(label);
        }
    }

    public static JSONArray getDataModelFields(final DynamicObject dataModel) {
        JSONObject jsonObject = getDataModelDetails(dataModel);
        return jsonObject.getJSONArray("fields");
    }

    public static String getDataModelSql(final DynamicObject dataModel) {
        JSONObject jsonObject = getDataModelDetails(dataModel);
        return jsonObject.getString("sql_tag");
    }

    /**
     * The details_tag text may be wrapped in one pair of parentheses, which is stripped before
     * parsing, so "({"fields":[]})" yields an object with an empty fields array.
     * getDataModelFields and getDataModelSql parse it afresh on each call.
     */
    public static JSONObject getDataModelDetails(final DynamicObject dataModel) {
        String details = dataModel.getString("details_tag");
        if (details.startsWith("(") && details.endsWith(")")) {
            details = details.substring(1, details.length() - 1);
        }
        return JSONObject.parseObject(details);
    }

    /**
     * Checks run in this order: empty, over 30 characters, characters outside the regex, leading
     * digit. Example: "1abc" passes the regex but is rejected by the last check.
     */
    public static void validityField(String field) {
        if (StringUtils.isEmpty(field)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据表字段名不能为空", "ModelUtils_2", "epm-epml-common"));
        }
        if (field.length() > 30) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("字段名称“%s”不能超过30个字符。",
                    "ModelUtils_3", "epm-epml-common"), field));
        }
        if (!field.matches(regex)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据字段名“%1$s”含有不合法字符。",
                    "ModelUtils_4", "epm-epml-common"), field));
        }
        if (field.matches("^\\d.*")) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据字段名“%1$s”不能以数字开头。",
                    "ModelUtils_5", "epm-epml-common"), field));
        }
    }

    /**
     * Returns a cleaned label instead of rejecting it, unless it exceeds 100 characters, which is
     * tested before any cleanup. Example: "3 Sales-Amt" becomes "3_Sales_Amt", then
     * "f_3_Sales_Amt" because it starts with a digit.
     */
    public static String validityASLabel(String label) {
        if (StringUtils.isEmpty(label)) {
            return label;
        }
        if (label.length() > 100) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("查询字段描述“%1$s”不能超过100个字符。",
                    "ModelUtils_6", "epm-epml-common"), label));
        }
        // 特殊字符要处理，回车、换行、
        label = label.replace("-", "_");
        label = label.replace(" ", "_");
        label = label.replaceAll("\\s", "_");

        if (label.matches("^\\d.*")) {
            label = "f_" + label;
        }
        // Removal runs after the digit prefix, so a label made only of black characters comes back
        // as an empty string.
        for (String bc : blackChar) {
            label = label.replace(bc, "");
        }
        return label;
    }

    /**
     * The 24-character limit counts any surrounding double quotes, and a quoted name is matched
     * without them: "\"t_a\"" passes, while "t_a\"" fails the regex.
     */
    public static void validityTable(String table) {
        if (StringUtils.isEmpty(table)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据表名不能为空。",
                    "ModelUtils_11", "epm-epml-common"));
        }
        if (table.length() > 24) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据表名称不能超过24个字符。",
                    "ModelUtils_8", "epm-epml-common"));
        }
        if (table.startsWith("\"") && table.endsWith("\"")) {
            if (!table.substring(1, table.length() - 1).matches(regex)) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据表名“%1$s”含有不合法字符。",
                        "ModelUtils_9", "epm-epml-common"), table));
            }
        } else {
            if (!table.matches(regex)) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据表名“%1$s”含有不合法字符。",
                        "ModelUtils_9", "epm-epml-common"), table));
            }
        }
    }


    /**
     * Uppercases with Locale.ROOT and turns every whitespace character into a space before
     * matching, so "delete\nfrom t" is caught through "DELETE ". The message names the first
     * keyword found in array order.
     */
    public static void validitySQLKeywords(String sql) {
        for (String keyword : keywords) {
            if (sql.toUpperCase(Locale.ROOT).replaceAll("\\s", " ").contains(keyword)) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format("\"%1$s\" contains illegal character:%2$s", sql, keyword));
            }
        }
    }
}
