package kd.epm.epbs.common.util;

import java.text.ParseException;
import java.util.Date;

/**
 * 日期时间转换
 */
public class DateTimeUtils {

    /**
     * Parses the date formats D.toDate knows; text that is none of them throws ParseException.
     */
    public static Date parseDate(String str) throws ParseException {
        Date date = D.toDate(str);
        if (date == null) {
            throw new ParseException("Unparseable date: \"" + str + "\"", 0);
        }
        return date;
    }

    /**
     * Parses a date string of the formats D.toDate knows; other text throws ParseException.
     */
    public static Date parseStrDate(String strDate) throws ParseException {
        return parseDate(strDate);
    }
}
