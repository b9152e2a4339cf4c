/*
 * Round-trips a small bean through JSONUtils' serialize, parse, map and conversion helpers and
 * checks how each parse overload reports malformed input. The second test proves that toJson's
 * date formatting applies only to that call and is not left on the mapper that toString shares.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.core.type.TypeReference;

public class JSONUtilsTest {

    /**
     * Public fields let the mapper bind the bean without accessors.
     */
    public static class Bean {
        public String name;
        public BigDecimal amount;
    }

    // UTIL-3
    @Test
    public void serializesAndParses() {
        Bean bean = new Bean();
        bean.name = "a";
        // A BigDecimal of 0.1 checks that precision survives the round trip, and toMap must keep
        // the value a BigDecimal rather than a double.
        bean.amount = new BigDecimal("0.1");
        String json = JSONUtils.toString(bean);
        Bean back = JSONUtils.parse(json, Bean.class);
        assertEquals("a", back.name);
        assertEquals(new BigDecimal("0.1"), back.amount);
        assertEquals(new BigDecimal("0.1"), JSONUtils.toMap(bean).get("amount"));
        Bean copy = JSONUtils.convertViaJson(bean, Bean.class);
        assertEquals("a", copy.name);
        Bean fromMap = JSONUtils.parseFormMap(JSONUtils.toMap(bean), Bean.class);
        assertEquals("a", fromMap.name);
        List<Integer> list = JSONUtils.parseArray("[1,2]", Integer.class);
        assertEquals(2, list.size());
        // toJSON builds a bare key-value fragment with no surrounding braces.
        assertEquals("\"a\":1", JSONUtils.toJSON("a", 1));
        // The two overloads differ on bad input: the Class overload returns null, while the
        // TypeReference overload throws IllegalArgumentException.
        assertNull(JSONUtils.parse("{bad", Bean.class));
        try {
            JSONUtils.parse("{bad", new TypeReference<Map<String, Object>>() {
            });
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    // UTIL-3: toJson's date format must not stay on the shared mapper
    @Test
    public void toJsonLeavesSharedMapperAlone() {
        Map<String, Date> map = Collections.singletonMap("d", new Date(0));
        // The regex checks only the shape of a "yyyy-MM-dd HH:mm:ss" text, so the time zone used
        // to render the epoch date does not matter. toString still writes 0 milliseconds, which
        // shows the format did not stick.
        assertTrue(JSONUtils.toJson(map).matches("\\{\"d\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\"}"));
        assertEquals("{\"d\":0}", JSONUtils.toString(map));
    }
}
