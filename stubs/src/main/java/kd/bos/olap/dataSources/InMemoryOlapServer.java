// Stand-in for the OLAP server: cubes held in memory (dimensions with their member numbers, and
// measures with their data types), answering the functions the library calls.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.olap.common.PropertyBag;

public final class InMemoryOlapServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, Cube> CUBES = new ConcurrentHashMap<>();

    private static final class Cube {
        final Map<String, List<String>> dimensions = new LinkedHashMap<>();
        final Map<String, String> measures = new LinkedHashMap<>();
    }

    private InMemoryOlapServer() {
    }

    public static synchronized void putDimension(String cube, String dimension, List<String> members) {
        CUBES.computeIfAbsent(cube, k -> new Cube()).dimensions.put(dimension, new ArrayList<>(members));
    }

    public static synchronized void putMeasure(String cube, String measure, String dataType) {
        CUBES.computeIfAbsent(cube, k -> new Cube()).measures.put(measure, dataType);
    }

    public static void dropCube(String cube) {
        CUBES.remove(cube);
    }

    static PropertyBag execute(OlapConnection connection, FunctionCommandInfo info) {
        PropertyBag args = info.getParameters();
        String cubeName = args.get("cubeName");
        Cube cube = CUBES.get(cubeName != null ? cubeName : connection.getDatabase());
        switch (info.getFunctionName()) {
            case "getMetadataNames":
                return getMetadataNames(cube, args);
            case "getDifferenceMemberList":
                return getDifferenceMemberList(cube, args);
            case "getCubeMeasures":
                return getCubeMeasures(cube);
            default:
                // Only these three functions are answered, and any other function name throws
                // here, whereas the platform's OLAP server supports further functions.
                throw new UnsupportedOperationException("OLAP function not supported: " + info.getFunctionName());
        }
    }

    /**
     * Without a path the children are the cube's dimensions and measures; with a dimension as path
     * they are its members. Names are joined by "\n".
     */
    private static PropertyBag getMetadataNames(Cube cube, PropertyBag args) {
        PropertyBag result = new PropertyBag();
        String path = args.get("path");
        List<String> names = new ArrayList<>();
        if (cube != null && "true".equals(args.get("children"))) {
            if (path == null || path.isEmpty()) {
                names.addAll(cube.dimensions.keySet());
                names.addAll(cube.measures.keySet());
            } else {
                names.addAll(cube.dimensions.getOrDefault(path, Collections.emptyList()));
            }
        }
        result.set("children", String.join("\n", names));
        return result;
    }

    /**
     * Reads "count" members of the dimension from the given offset; lastIdx is the offset to go on
     * from, or -1 once the list is done.
     */
    private static PropertyBag getDifferenceMemberList(Cube cube, PropertyBag args) {
        PropertyBag result = new PropertyBag();
        try {
            Map<String, Integer> dim2Index = MAPPER.readValue((String) args.get("dimension2Index"),
                    new TypeReference<Map<String, Integer>>() { });
            int count = Integer.parseInt(args.get("count"));
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map.Entry<String, Integer> e : dim2Index.entrySet()) {
                List<String> members = cube == null ? Collections.emptyList()
                        : cube.dimensions.getOrDefault(e.getKey(), Collections.emptyList());
                int from = Math.min(e.getValue(), members.size());
                int to = Math.min(from + count, members.size());
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("list", new ArrayList<>(members.subList(from, to)));
                page.put("lastIdx", to < members.size() ? to : -1);
                answer.add(page);
            }
            result.set("result", MAPPER.writeValueAsString(answer));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return result;
    }

    private static PropertyBag getCubeMeasures(Cube cube) {
        PropertyBag result = new PropertyBag();
        List<Map<String, String>> measures = new ArrayList<>();
        if (cube != null) {
            cube.measures.forEach((name, type) -> {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("name", name);
                m.put("dataType", type);
                measures.add(m);
            });
        }
        try {
            result.set("measures", MAPPER.writeValueAsString(measures));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return result;
    }
}
