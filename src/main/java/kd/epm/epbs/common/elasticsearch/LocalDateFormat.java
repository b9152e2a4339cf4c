/*
 * DateFormat that hands formatting and parsing to a SimpleDateFormat with pattern yyyy-MM-dd
 * HH:mm:ss in the default time zone. clone gives every copy its own delegate, so copies can be
 * used independently.
 */
package kd.epm.epbs.common.elasticsearch;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地时区的日期格式 yyyy-MM-dd HH:mm:ss，供 JSON 序列化使用（Jackson 每次使用前会 clone）
 */
public class LocalDateFormat extends DateFormat {

    private static final long serialVersionUID = 1L;

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private SimpleDateFormat format;

    public LocalDateFormat() {
        format = new SimpleDateFormat(PATTERN);
        // Points DateFormat's own calendar and numberFormat at the delegate's, so inherited calls
        // such as setTimeZone change the delegate.
        calendar = format.getCalendar();
        numberFormat = format.getNumberFormat();
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        return format.format(date, toAppendTo, fieldPosition);
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        return format.parse(source, pos);
    }

    @Override
    public Object clone() {
        LocalDateFormat clone = (LocalDateFormat) super.clone();
        // super.clone is shallow and would share the delegate. SimpleDateFormat is not
        // thread-safe, so each clone gets its own copy, and calendar and numberFormat are
        // re-pointed at that copy.
        clone.format = (SimpleDateFormat) format.clone();
        clone.calendar = clone.format.getCalendar();
        clone.numberFormat = clone.format.getNumberFormat();
        return clone;
    }
}
