/*
 * Runs test bodies with selected exceptions swallowed, and supplies lenient value converters that
 * fall back to defaults rather than throw. Test code passes a lambda as IUnitTestOperInfo to one
 * of the two runners, which differ only in what they let escape. The converters parse through
 * toString(), so any object whose text is a valid number can be read.
 */
package kd.epm.epbs.common.mock;

import java.math.BigDecimal;
import java.math.BigInteger;

import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.util.ResourceReaderUtils;

public class MockUnitTestUtils {

    /**
     * 需要mock的单元测试执行信息
     */
    public interface IUnitTestOperInfo {

        void execute();
    }

    /**
     * Only KDBizException is swallowed. Other exceptions are rethrown, and Errors such as a failed
     * assertion propagate. Precise rethrow lets throw e compile, since execute() declares no
     * checked exceptions.
     */
    public static void execute(IUnitTestOperInfo consumer) {
        try {
            consumer.execute();
        } catch (KDBizException kdBizException) {
            // business exceptions are expected in tests and ignored
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Every Throwable from the body is swallowed, including a failed assertion, so this can only
     * check that the code ran without crashing the JVM.
     */
    public static void executeWithOutExption(IUnitTestOperInfo consumer) {
        try {
            consumer.execute();
        } catch (KDBizException kdBizException) {
            // ignored
        } catch (Exception e) {
            // ignored
        } catch (Error err) {
            // ignored
        }
    }


    public static String getResourceFileData(String filePath) {
        return ResourceReaderUtils.getStringFromResources(filePath);
    }

    public static Integer convertValueToInt(Object value) {

        return convertValueToInt(value, 0);
    }

    public static Integer convertValueToInt(Object value, int defaultVal) {
        Integer val = defaultVal;
        if (value == null) {
            return val;
        }
        try {
            // Text that is not a plain integer falls back. For example, "12" gives 12, while "1.5"
            // or "abc" throws NumberFormatException and yields defaultVal.
            val = Integer.valueOf(value.toString());
        } catch (Exception ex) {
            val = defaultVal;
        }
        if (val == null) {
            val = defaultVal;
        }

        return val;
    }

    public static Long convertValueToLong(Object value) {

        return convertValueToLong(value, 0L);
    }

    public static Long convertValueToLong(Object value, Long defaultVal) {
        // If defaultVal is null, null and unparsable input both return null.
        Long val = defaultVal;
        if (value == null) {
            return val;
        }
        try {
            val = Long.valueOf(value.toString());
        } catch (Exception ex) {
            val = defaultVal;
        }
        if (val == null) {
            val = defaultVal;
        }

        return val;
    }

    public static BigDecimal convertValueToDecimal(String value) {
        BigDecimal val = new BigDecimal(0);
        try {
            // A null string makes the constructor throw, so it returns zero like unparsable text.
            // "1.50" keeps scale 2.
            val = new BigDecimal(value);
        } catch (Exception ex) {
            val = new BigDecimal(0);
        }
        return val;
    }

    public static BigDecimal convertToDecimal(Object value) {

        BigDecimal val = new BigDecimal(0);
        if (value == null) {
            return val;
        }

        if (value instanceof BigDecimal) {
            // The same BigDecimal instance is returned. Other numbers go through toString(), so a
            // Double 0.1 becomes exactly 0.1.
            return (BigDecimal) value;
        } else if(value instanceof  BigInteger){
            return new BigDecimal((BigInteger)value);

        }
        return convertValueToDecimal(value.toString());
    }

    public static String convertToString(Object value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

}
