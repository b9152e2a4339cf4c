/*
 * Shared formula markers: an ignore-error flag, a zero value, function names to skip, and comment
 * delimiters.
 */
package kd.epm.epbs.common.constant;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * 公式常用常量
 */
public class FormulaConstant {

	public static final String	RPT_IGNORE_ERROR		= "rptignorerror";				// 表页指标忽略错误标识
	/**
	 * Scale is 1, so equals() against BigDecimal.ZERO is false; compare with compareTo.
	 */
	public static final BigDecimal Zero = new BigDecimal("0.0");
	/**
	 * The Constant IGNORFORMULAS.
	 */
	public static final List IGNORFORMULAS = Arrays.asList("v_dm","get_dim_attr");
	
	/**
	 * 注释内容的开始标记.
	 */
	public final static String FORMULANUMBERSIGN="|";
	/**
	 * 注释内容的分割标记.
	 */
	public final static String FORMULANUMBERSIGN_SPLIT="\\|";
	/**
	 * 注释内容的自适应标记
	 */
	public final static String ADAPTIVESIGN="@";
	/**
	 * 错误标志.
	 */
	public final static String ERROR="error";

}
