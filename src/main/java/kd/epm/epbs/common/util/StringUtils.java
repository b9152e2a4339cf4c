package kd.epm.epbs.common.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 字符串工具类：commons-lang3 的空值安全判断，外加 MD5 摘要
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * The MD5 digest of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String stringToMD5(String str) {
        return DigestUtils.md5Hex(str);
    }
}
