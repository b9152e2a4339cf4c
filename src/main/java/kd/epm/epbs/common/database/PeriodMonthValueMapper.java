/*
 * Maps a sharding field value to a shard number. A field whose name contains "period" in any case
 * has its value reduced to digits and read as four digits of year plus two of month, which gives a
 * value from 0 to 59. Any other field maps to a non-negative hash of its trimmed text. Null,
 * malformed input and any exception all yield 0, which is logged, not thrown.
 */
package kd.epm.epbs.common.database;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.xdb.sharding.config.FieldType;
import kd.bos.xdb.sharding.strategy.map.mapper.AbstractValueMapper;

/**
 * 分片映射器
 * 功能：
 * 1. 期间字段：按年份对 5 取模，再加上月份偏移（0-11），得到分片值
 * 2. 其他字段：按字符串 hashCode 取绝对值
 */
public class PeriodMonthValueMapper extends AbstractValueMapper {

    /**
     * Strips everything except ASCII digits, so separators such as "-" or "/" in a period value
     * are ignored.
     */
    private static final Pattern NON_DIGIT = Pattern.compile("[^0-9]");
    private static final Log log = LogFactory.getLog(PeriodMonthValueMapper.class);

    public PeriodMonthValueMapper(Map<String, String> paramMap) {
        super(paramMap);
    }

    @Override
    public Object mapValue(int fieldIndex, String fieldName, FieldType fieldType, Object value) {
        // 1. 空值检查
        if (value == null) {
            log.error("[分片映射] 字段{}的值为null，使用默认分片值: 0", fieldName);
            return 0;
        }

        try {
            // For non-period fields the hash is taken modulo Integer.MAX_VALUE before Math.abs,
            // which keeps the result in 0..Integer.MAX_VALUE-1 even for a hash of
            // Integer.MIN_VALUE.
            String originalValue = value.toString().trim();

            // 2. 处理期间字段（格式如 "202501"）
            if (containsIgnoreCase(fieldName, "period")) {
                // 清除所有非数字字符
                String cleanNumberStr = NON_DIGIT.matcher(originalValue).replaceAll("");

                // 验证长度（至少需要6位：前4位年份 + 后2位月份）
                if (cleanNumberStr.length() < 6) {
                    log.warn("[分片映射] 期间字段{}格式非法:{}，长度不足6位，使用默认值", fieldName, originalValue);
                    return 0;
                }

                // 提取年份和月份
                int year = Integer.parseInt(cleanNumberStr.substring(0, 4));
                // Only the first six digits are read, so any further digits are ignored.
                int month = Integer.parseInt(cleanNumberStr.substring(4, 6));

                // 3. 验证月份范围（1-12）
                if (month < 1 || month > 12) {
                    log.warn("[分片映射] 期间字段{}月份非法:{}, 使用默认值", fieldName, month);
                    return 0;
                }

                // 年份对5取模 + 月份偏移
                int yearMod = year % 5;
                // Example: "1234-12" gives year 1234 % 5 = 4 and month 12, so 4 * 12 + 11 = 59.
                // The year cannot be negative because any sign was stripped with the other
                // non-digits.
                return yearMod * 12 + (month - 1);
            }

            // 4. 处理其他字段
            return Math.abs(originalValue.hashCode() % Integer.MAX_VALUE);

        } catch (Exception e) {
            log.error("[分片映射] 字段{}处理异常，值:{}", fieldName, value, e);
            return 0; // 出现异常时使用默认值
        }
    }

    /**
     * Returns false on null and lowercases with Locale.ROOT, so the match does not depend on the
     * default locale.
     */
    protected boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) return false;
        return str.toLowerCase(Locale.ROOT).contains( searchStr.toLowerCase(Locale.ROOT));
    }

}
