/*
 * Precompiled patterns: one CJK ideograph, and digits only, where [0-9]* also accepts empty text.
 */
package kd.epm.epbs.common.constant;

import java.util.regex.Pattern;

public class PatternConstant {

    public static final Pattern CHINESE_PATTERN = Pattern.compile("[\\u4E00-\\u9FBF]");


    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");
}
