/*
 * Pins the results of the static helpers under test for literal inputs: first number, text and
 * exception conversions, then date parsing and formatting.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.junit.Test;

public class DTest {

    // UTIL-1
    @Test
    public void convertsJoinsAndWraps() {
        assertEquals(12, D.i("12"));
        assertEquals(12L, D.l(" 12 "));
        assertEquals(12.0, D.d("12"), 0);
        assertEquals(new BigDecimal("1234.50"), D.n("1,234.50"));
        assertEquals("1.5", D.s(new BigDecimal("1.500")));
        assertTrue(D.x("yes"));
        assertFalse(D.x("否"));
        assertEquals(Long.valueOf(12), D.toLong("12", false));
        assertEquals(Integer.valueOf(12), D.toInteger("12", false));
        assertEquals(new BigDecimal("12"), D.toBigDecimal("12", false));
        assertNull(D.toLong("x", false));
        assertEquals("a-b", D.join("-", "a", "b"));
        // The expected join puts x in place of the empty middle part, so a-, empty, b becomes
        // a-x-b.
        assertEquals("a-x-b", D.joinWithDefault("-", "x", "a", "", "b"));
        assertEquals("a-a-a", D.repeat(3, "a", "-"));
        assertEquals("/a/", D.trim("//a//", '/'));
        assertEquals("Abc", D.upperFirst("abc"));
        IOException io = new IOException("io");
        assertSame(io, D.e(io).getCause());
        assertSame(io, D.e2(io));
        assertTrue(D.isError(new RuntimeException("Java heap space")));
    }

    // UTIL-2
    @Test
    public void parsesAndFormatsDates() {
        assertEquals("2024-03-05 10:20:30", D.format(D.toDate("2024-03-05 10:20:30"), "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2024-03-05", D.format(D.toDate("05-03-2024", "dd-MM-yyyy"), "yyyy-MM-dd"));
        assertTrue(D.isDateType("06/24/2016"));
        assertFalse(D.isDateType("20240305"));
        assertEquals("yyyy/MM/dd HH:mm", D.getDateFormat("2024/03/05 10:20"));
        Timestamp ts = D.t("2024-01-02 03:04:05.12");
        // A fraction of .12 seconds is expected as 120,000,000 nanoseconds.
        assertEquals(120000000, ts.getNanos());
        // Excel serial: days from 1899-12-30
        assertEquals("1899-12-31 12:00", D.format(D.t(1.5), "yyyy-MM-dd HH:mm"));
    }
}
