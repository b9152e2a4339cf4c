/*
 * Converts dates to and from the UTC ISO-8601 text that stored Elasticsearch dates use, and makes
 * sure an index exists before it is used. It also reads classpath resources as text and
 * lower-cases strings. Index checks first consult a process-wide set of index names created here,
 * then ask ElasticSearchService, and creation runs under a shared lock with a second check inside
 * it.
 */
package kd.epm.epbs.common.elasticsearch;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import kd.bos.exception.KDBizException;
import kd.bos.extension.ConcurrentHashSet;
import kd.epm.epbs.common.constant.PatternConstant;
import kd.epm.epbs.common.util.StringUtils;

import org.apache.commons.io.IOUtils;

public class ESUtils {

	/**
	 * Only indices created by checkAndCreateIndex are added here; indices found on the server are
	 * not, so every check for them calls the service again.
	 */
	private static final Set<String> EXISTING_INDICES = new ConcurrentHashSet<>(10);
	
	private static final SimpleDateFormat ES_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	private static final String TIME_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	
	static {
		// The Z in the pattern is a literal, so this zone setting is what makes the text mean UTC.
		ES_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
     * 格式化UTC日期，根据索引的存储格式，es存储的日期的时区为UTC。
     * @param date
     * @return
     */
    public static String formatUTCDateFormat(Date date) {
        // Takes the UTC wall-clock time and appends a literal Z, so the epoch instant becomes
        // 1970-01-01T00:00:00.000Z; a null date throws NullPointerException.
        return LocalDateTime.ofInstant(
                date.toInstant(),
                ZoneId.of("UTC")
        ).format(
                DateTimeFormatter.ofPattern(TIME_FORMAT_ISO8601)
        ); 
    }

    /**
     * 格式化UTC日期，根据索引的存储格式，es存储的日期的时区为UTC。
     * @param date
     * @return
     */
    public static String formatUTCDateFormat(Date date, String datePattern) {
        return LocalDateTime.ofInstant(
                date.toInstant(),
                ZoneId.of("UTC")
        ).format(
                DateTimeFormatter.ofPattern(datePattern)
        ); 
    }
    
    /**
     * es的默认 时间格式为 ISO8601，格式为 yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * e.g. 2023-01-01T01:01:01.001Z ；其中带 Z 后缀，采用UTC时间。
     * @param date
     * @return
     */
    public static synchronized Date parseUTCDate(String date) {
    	// Synchronized because the shared SimpleDateFormat is not thread-safe; empty input fails
    	// this precondition with IllegalArgumentException.
    	Preconditions.checkArgument(StringUtils.isNotEmpty(date), "param date is empty");
        try {
        	// Digit strings are taken as epoch milliseconds and rendered to ISO text first, so "0"
        	// becomes 1970-01-01T00:00:00.000Z and then parses to the epoch Date.
        	if(PatternConstant.NUMBER_PATTERN.matcher(date).matches()) {
        		date = ES_DATE_FORMAT.format(Long.parseLong(date));
        	}
			return ES_DATE_FORMAT.parse(date);
		} catch (ParseException e) {
			throw new KDBizException("string:"+date+" can not be parsed to date");
		}
    }
    
    /**
     * 检查索引是否存在；如果不存在则进行创建
     * 索引数据的初始化（第一次创建），存在并发问题。此处控制多个线程同一时候只能有一个线程执行创建工作；其它线程等待后再次检查索引是否存在。
     * @param indexName
     * @param indexMap
     */
    public static void checkAndCreateIndex(String indexName, String indexMap) {
    	if(isIndexNotExists(indexName)) {
    		//存在并发问题，需要控制其他获取不到 AUDIT_ERROR_CODE 对象的线程，不能执行后续代码，因此采用 synchronized
    		synchronized(ElasticSearchService.AUDIT_ERROR_CODE) {
    			// Rechecked under the lock so that a thread which waited does not try to create
    			// the index another thread has just created.
    			if(isIndexNotExists(indexName)) {
    				Map<String, Integer> settingsMap = ElasticSearchService.getInstance().getDefaultIndexSettings();
    				ElasticSearchService.getInstance().createIndex(indexName, "_doc", settingsMap, indexMap);
    				EXISTING_INDICES.add(indexName);
    			}
			}
    	}
    }
    private static boolean isIndexNotExists(String indexName) {
    	return !EXISTING_INDICES.contains(indexName) && !ElasticSearchService.getInstance().isIndexExist(indexName); 
	}
    
    public static String getResourceFileAsString(String resourceFilePath) {
    	try (InputStream summaryInputStream = ESUtils.class.getClassLoader().getResourceAsStream(resourceFilePath)) {
            // Without a charset argument, IOUtils decodes the stream with the platform default
            // charset.
            return IOUtils.toString(summaryInputStream);
    	} catch (IOException e) {
    		throw new KDBizException(ElasticSearchService.AUDIT_ERROR_CODE, new Object[] {"resource file:" + resourceFilePath + " read error."});
		}
    }

	/**
	 * 转小写
	 *
	 * @param ipStr 字符串
	 * @return 转小写后的字符串
	 */
	public static String toEn(String ipStr) {
		// Locale.ENGLISH keeps the result independent of the default locale; null input throws
		// NullPointerException.
		return ipStr.trim().toLowerCase(Locale.ENGLISH);
	}
}
