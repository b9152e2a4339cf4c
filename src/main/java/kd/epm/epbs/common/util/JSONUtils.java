/*
 * Converts between objects and JSON text through one Jackson ObjectMapper that is built once in a
 * static block and shared by every method. Most methods log a failure and return null instead of
 * throwing. The TypeReference parse is the exception: it rethrows every failure. The single-field
 * toJSON helper uses fastjson instead of Jackson.
 */
package kd.epm.epbs.common.util;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.elasticsearch.LocalDateFormat;

public class JSONUtils {
    private final static Log log = LogFactory.getLog(JSONUtils.class);
    /**
     * The mapper is public and mutable, so any configuration change made through it affects every
     * caller in the process.
     */
    public final static ObjectMapper mapper;

    static {
        mapper = new ObjectMapper();
        // Unknown JSON fields are skipped instead of failing the parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An object with no serializable properties is written as {} instead of throwing.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // Decimals read into untyped targets become BigDecimal. For example, 1.10 parsed into a
        // Map gives BigDecimal 1.10 rather than Double 1.1.
        mapper.configure(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, true);
    }

    public static ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Catching Throwable means a failure yields null, not an exception. Callers must check for
     * null.
     */
    public static String toString(Object object) {
        String jsonStr = null;
        try {
            jsonStr = mapper.writeValueAsString(object);
        } catch (Throwable ex) {
            log.error("toJSONString error:", ex);
        }
        return jsonStr;
    }

    public static String toJson(Object object) {
        return toJson(object, new LocalDateFormat());
    }

    public static String toJson(Object object, DateFormat format) {
        String jsonStr = null;
        try {
            // writer(format) applies the date format only to this call and leaves the shared
            // mapper unchanged. A null format writes dates as numeric timestamps.
            jsonStr = mapper.writer(format).writeValueAsString(object);
        } catch (Throwable ex) {
            log.error("toJSONString error:", ex);
        }
        return jsonStr;
    }

    public static <T> T parse(String jsonStr, Class<T> valueType) {
        // Blank input returns null without logging. Only IOException is caught, so other runtime
        // errors propagate.
        if (StringUtils.isBlank(jsonStr)) {
            return null;
        }
        try {
            return mapper.readValue(jsonStr, valueType);
        } catch (IOException ex) {
            log.error("parse JSONString error:", ex);
        }
        return null;
    }


    public static <T> T parse(String jsonStr, JavaType javaType) {
        // A null type is also treated as nothing to parse and returns null.
        if (StringUtils.isBlank(jsonStr) || javaType == null) {
            return null;
        }
        try {
            return mapper.readValue(jsonStr, javaType);
        } catch (IOException ex) {
            log.error("parse JSONString error:", ex);
        }
        return null;
    }

    /**
     * There is no blank check here. Every failure, including null input, is rethrown wrapped in
     * IllegalArgumentException.
     */
    public static <T> T parse(String jsonString, TypeReference<T> typeReference) {
        try {
            return mapper.readValue(jsonString, typeReference);
        } catch (Throwable throwable) {
            throw new IllegalArgumentException(throwable);
        }
    }

    public static <T> T parseFormMap(Map map, Class<?> clazz) {
        // The map makes a round trip through JSON text into clazz. If serializing fails, parse
        // receives null and also returns null. The cast to T is unchecked.
        return (T) parse(toString(map), clazz);
    }


    public static Map<String, Object> toMap(Object object) {
        if (object == null) {
            return null;
        }
        try {
            // The anonymous TypeReference subclass keeps the Map<String, Object> generic type at
            // runtime. The conversion runs without producing any text.
            return mapper.convertValue(object, new TypeReference<Map<String, Object>>() {
            });
        } catch (Throwable ex) {
            log.error("toMap error:", ex);
        }
        return null;
    }

    public static String toJSON(String fName, Object value) {
        StringBuilder json = new StringBuilder();
        // The result is one field fragment without braces. For example, toJSON("a", 1) gives
        // "a":1. fName is inserted exactly as given.
        json.append('"').append(fName).append("\":");
        json.append(JSON.toJSONString(value));
        return json.toString();
    }

    public static <T> List<T> parseArray(String jsonStr, Class<?> clazz) {
        try {
            // constructCollectionType builds List<clazz> so that the elements are typed, not plain
            // maps. Any exception, including null input, is logged and null is returned.
            return mapper.readValue(jsonStr, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            log.error("parse JSONString error:", e);
            return null;
        }
    }

    public static <T, K> T convertViaJson(K source, Class<T> target) {
        // Goes through toString, so a source that cannot be serialized ends as null.
        return parse(JSONUtils.toString(source), target);
    }

}
