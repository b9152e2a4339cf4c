/*
 * Catalogs string error codes with localizable descriptions and turns each into a platform
 * ErrorCode through create. The 2xxxx descriptions cover rule context, file, formula, save and
 * execution failures, and the 3xxxx ones cover check formula errors. The constructors differ only
 * in whether a description is given and whether it is a format template; create fills placeholders
 * only for templates.
 */
package kd.epm.epbs.common.error;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum CommonErrorCode {
    NO_THROW_ERROR("10000"),

    INITIALIZE_CONTEXT_ERROR("20000", new MultiLangEnumBridge("初始化规则上下文失败。",
            "CommonErrorCode_1", "epm-epbs-common")),

    INITIALIZE_FILE_ERROR("20001", new MultiLangEnumBridge("初始化文件失败。",
            "CommonErrorCode_2", "epm-epbs-common")),

    FORMULA_PARSE_ERROR("20002", new MultiLangEnumBridge("表达式存在语法错误。",
            "CommonErrorCode_7", "epm-epbs-common")),

    /**
     * Unlike its neighbours, this description text is loaded through ResManager when the enum
     * initialises and handed to the one-argument bridge; its %s is filled by create.
     */
    FORMULA_NOT_REGISTER_ERROR("20003", new MultiLangEnumBridge(ResManager.loadKDString("公式“%s”未注册。",
            "CommonErrorCode_4", "epm-epbs-common")), true),

    /**
     * The whole template is %s, so the message is exactly the first argument: create("Rule name is
     * empty.") yields code 20004 with that text.
     */
    SAVE_RULE_ERROR("20004", new MultiLangEnumBridge("%s"), true),

    INITIALIZE_FORMULA_ERROR("20005", new MultiLangEnumBridge("初始化公式[%s]失败。",
            "CommonErrorCode_5", "epm-epbs-common"), true),

    FORMULA_EXPRESSION_ERROR("20006", new MultiLangEnumBridge("表达式存在语法错误，详情查看执行日志。",
            "CommonErrorCode_6", "epm-epbs-common")),

    RULE_EXECUTE_ERROR("20010", new MultiLangEnumBridge("规则执行失败，详情查看执行日志。",
            "CommonErrorCode_18", "epm-epbs-common")),

    VIOLATE_UNIQUE("20007"),

    MISSED_MUSTINPUT_FIELD("20008"),

    MISSED_FILTER("20009"),


    //检查公式
    CHK_FORMULA_ERROR("30000", new MultiLangEnumBridge("勾稽公式表达式存在语法错误。",
            "CommonErrorCode_14", "epm-epbs-common")),

    CHK_FORCE_PASS_ERROR("30001", new MultiLangEnumBridge("强制通过错误。",
            "CommonErrorCode_15", "epm-epbs-common")),

    CHK_FORMULA_MISSING_SYMBOL("30002", new MultiLangEnumBridge("缺失配对的引号或者括号，请检查。",
            "CommonErrorCode_9", "epm-epbs-common")),

    CHK_FORMULA_BRACKET_ERROR("30003", new MultiLangEnumBridge("公式无法使用中文括号，请检查。",
            "CommonErrorCode_8", "epm-epbs-common")),

    CHK_FORMULA_MISSING_EQUATION("30004", new MultiLangEnumBridge("缺失左等式或者右等式，请检查。",
            "CommonErrorCode_10", "epm-epbs-common")),

    CHK_FORMULA_MISSING_METRIC("30005", new MultiLangEnumBridge("模型不存在度量字段，请检查。",
            "CommonErrorCode_16", "epm-epbs-common")),

    CHK_FORMULA_METRIC_ERROR("30006", new MultiLangEnumBridge("数据类型不支持。",
            "CommonErrorCode_17", "epm-epbs-common")),

    ;

    private final String errorCode;
    private final MultiLangEnumBridge desc;
    private final boolean needFormatDesc;

    /**
     * Codes without a description get a bridge built from an empty string and are never formatted.
     */
    CommonErrorCode(String errorCode) {
        this.errorCode = errorCode;
        this.desc = new MultiLangEnumBridge("");
        this.needFormatDesc = false;
    }

    CommonErrorCode(String errorCode, MultiLangEnumBridge desc) {
        this.errorCode = errorCode;
        this.desc = desc;
        this.needFormatDesc = false;
    }

    CommonErrorCode(String errorCode, MultiLangEnumBridge desc, boolean needFormatDesc) {
        this.errorCode = errorCode;
        this.desc = desc;
        this.needFormatDesc = needFormatDesc;
    }


    public String getErrorCode() {
        return errorCode;
    }

    public ErrorCode create(Object... descParams) {
        if (needFormatDesc) {
            // String.format ignores surplus arguments and throws MissingFormatArgumentException
            // when one is missing; with the default text, INITIALIZE_FORMULA_ERROR.create("SUM")
            // gives the template with SUM inside the brackets.
            return new ErrorCode(errorCode, String.format(this.desc.loadKDString(), descParams));
        } else {
            // Arguments are ignored here, even if the text contains a percent sign.
            return new ErrorCode(errorCode, this.desc.loadKDString());
        }
    }

}
