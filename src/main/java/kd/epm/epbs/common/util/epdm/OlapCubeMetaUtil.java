/*
 * Builds a row schema (RowMeta) for an OLAP cube from metadata that the connection returns through
 * named server functions. getCubeRowMeta asks for the cube's child names, one per line. It then
 * gets the measure list through getCubeMeasures and types each name. Names that match a measure
 * get a type mapped from its "dataType" by toAlgoDataType, and all other names become strings. A
 * non-empty cube therefore costs two function calls on the same connection.
 */
package kd.epm.epbs.common.util.epdm;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.StringUtils;

public class OlapCubeMetaUtil {

    public static RowMeta getCubeRowMeta(OlapConnection olapConnection, String cube) {
        PropertyBag propertyBag = new PropertyBag();
        propertyBag.set("cubeName", cube);
        // Asks the server to return the child names as one newline-separated string under
        // "children".
        propertyBag.set("children", "true");

        FunctionCommandInfo commandInfo = new FunctionCommandInfo("getMetadataNames", propertyBag);
        OlapCommand command = new OlapCommand(olapConnection, commandInfo);
        PropertyBag result = command.executeFunction();

        String children = result.get("children");
        // With no children, an empty schema is returned and the measures are never fetched.
        if (StringUtils.isEmpty(children)) {
            return new RowMeta(new Field[0]);
        }

        String[] dims = children.split("\n");
        Map<String, Map<String, String>> measures = getCubeMeasures(olapConnection, cube);
        Field[] fields = new Field[dims.length];
        for (int i = 0; i < dims.length; i++) {
            // Trimming strips stray whitespace, such as a trailing "\r" from CRLF output, so the
            // name matches the measure keys.
            String dimName = dims[i].trim();
            Map<String, String> measureMeta = measures.get(dimName);
            if (measureMeta != null) {
                String dataTypeName = measureMeta.get("dataType");
                fields[i] = new Field(dimName, toAlgoDataType(dataTypeName));
            } else {
                // Names not listed as measures, such as dimensions, are typed as strings.
                fields[i] = new Field(dimName, DataType.StringType);
            }
        }

        return new RowMeta(fields);
    }

    public static Map<String, Map<String, String>> getCubeMeasures(OlapConnection olapConnection, String cube) {
        PropertyBag propertyBag = new PropertyBag();
        propertyBag.set("cubeName", cube);
        FunctionCommandInfo commandInfo = new FunctionCommandInfo("getCubeMeasures", propertyBag);
        OlapCommand command = new OlapCommand(olapConnection, commandInfo);
        PropertyBag result = command.executeFunction();

        // Each parsed entry is a map of measure attributes, read here by "name" and later by
        // "dataType".
        List<Map<String, String>> measures = JSONUtils.parse(result.get("measures"), List.class);
        if (CollectionUtils.isEmpty(measures)) {
            return new HashMap<>(0);
        }
        // Keyed by measure name; if two entries share a name, the first one is kept.
        return measures.stream().collect(Collectors.toMap(m -> m.get("name"), Function.identity(), (a, b) -> a));
    }

    private static DataType toAlgoDataType(String olapDataType) {
        if (StringUtils.isEmpty(olapDataType)) {
            return DataType.StringType;
        }
        // Matching is case-insensitive and independent of the default locale, so "INT64" gives
        // LongType, while an unlisted type such as "double" falls back to StringType.
        switch (olapDataType.toLowerCase(Locale.ROOT)) {
            case "int32":
                return DataType.IntegerType;
            case "int64":
                return DataType.LongType;
            case "bigdecimal":
            case "decimal":
                return DataType.BigDecimalType;
            default:
                return DataType.StringType;
        }
    }

}
