/*
 * Exercises ReflectUtils' class check, construction by name with and without constructor
 * arguments, instance, static and forced private invocation, and the error raised for an unknown
 * class.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kd.bos.exception.KDBizException;

public class ReflectUtilsTest {

    /**
     * Its private method can be reached only by forcing access.
     */
    public static class Greeter {
        private String greet(String name) {
            return "hi " + name;
        }
    }

    // UTIL-4
    @Test
    public void createsAndInvokes() {
        assertTrue(ReflectUtils.isClazz("java.util.ArrayList"));
        assertFalse(ReflectUtils.isClazz("no.such.Clazz"));
        List<String> list = ReflectUtils.newInstance("java.util.ArrayList");
        // The method is found by name from the runtime arguments, and the boxed boolean result
        // needs the cast.
        assertTrue((Boolean) ReflectUtils.invokeMethod(list, "add", "x"));
        assertEquals(1, (int) ReflectUtils.invokeMethod(list, "size"));
        StringBuilder sb = ReflectUtils.newInstance("java.lang.StringBuilder", "ab");
        assertEquals("ab", sb.toString());
        // Integer.parseInt("12") is invoked statically through the class name.
        assertEquals(12, (int) ReflectUtils.invokeStaticMethod("java.lang.Integer", "parseInt", "12"));
        assertEquals("hi bob", ReflectUtils.invokeMethod2ForceAccess(new Greeter(), "greet", "bob"));
        assertEquals(ArrayList.class, ReflectUtils.getClazz("java.util.ArrayList"));
        try {
            ReflectUtils.newInstance("no.such.Clazz");
            throw new AssertionError("expected KDBizException");
        } catch (KDBizException e) {
            // Construction wraps an unknown class in KDBizException whose message is a fixed
            // prefix plus the class name, whereas isClazz just returns false.
            assertEquals("此类不可用:no.such.Clazz", e.getMessage());
        }
    }
}
