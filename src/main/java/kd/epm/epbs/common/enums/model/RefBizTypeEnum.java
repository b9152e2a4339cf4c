/*
 * Enumerates the kinds of business objects that can be named as a reference, each carrying only a
 * bracketed multilingual label. The enum has no code field, so a constant is identified by its
 * name or ordinal alone.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 引用类型
 */
public enum RefBizTypeEnum {

    CUBEDATA(new MultiLangEnumBridge("【多维数据库】","RefBizTypeEnum_1","epm-epbs-common")),
    /**
     * Uses the same resource key and text as BIZRULE, so both constants show an identical label
     * and only the constant tells them apart.
     */
    RULE(new MultiLangEnumBridge("【业务规则】","RefBizTypeEnum_2","epm-epbs-common")),
    TEMPLATE(new MultiLangEnumBridge("【报表模板】","RefBizTypeEnum_3","epm-epbs-common")),
    /**
     * The resource key suffixes don't follow declaration order: this fourth constant uses _8. A
     * key suffix therefore says nothing about a constant's position.
     */
    REPORT(new MultiLangEnumBridge("【报表记录】","RefBizTypeEnum_8","epm-epbs-common")),
    MODEL(new MultiLangEnumBridge("【模型】","RefBizTypeEnum_4","epm-epbs-common")),
    BUSS_MODEL(new MultiLangEnumBridge("【业务模型】","RefBizTypeEnum_5","epm-epbs-common")),
    AUTH_SET(new MultiLangEnumBridge("【授权设置】","RefBizTypeEnum_6","epm-epbs-common")),
    ER_MODEL(new MultiLangEnumBridge("【关系模型】","RefBizTypeEnum_7","epm-epbs-common")),
    ADJUST(new MultiLangEnumBridge("【调整抵销分录】","RefBizTypeEnum_9","epm-epbs-common")),
    BASEDATA(new MultiLangEnumBridge("【基础资料】","RefBizTypeEnum_10","epm-epbs-common")),
    /**
    * 业务规则
    */
   BIZRULE(new MultiLangEnumBridge("【业务规则】","RefBizTypeEnum_2","epm-epbs-common")),
   /**
    * 分成分摊因子
    */
   SHAREFACTOR(new MultiLangEnumBridge("【分成分摊因子管理】","RefBizTypeEnum_13","epm-epbs-common")),
   /**
    * 勾稽规则
    */
   ARTCHECK(new MultiLangEnumBridge("【勾稽规则】","RefBizTypeEnum_12","epm-epbs-common")),
    /**
     * 汇率
     **/
   EXCHANGERATE(new MultiLangEnumBridge("【汇率管理】","RefBizTypeEnum_14","epm-epbs-common")),
   /**
    * Has a different key and label from ADJUST above, although both names concern adjustment.
    */
   ADJUSTDATA(new MultiLangEnumBridge("【数据调整】","RefBizTypeEnum_15","epm-epbs-common")),
   ADJUSTDATASCHEME(new MultiLangEnumBridge("【补录及调整方案】","RefBizTypeEnum_16","epm-epbs-common")),
   RULETASK(new MultiLangEnumBridge("【规则任务】","RefBizTypeEnum_17","epm-epbs-common")),
   MAPPING_RELATION(new MultiLangEnumBridge("【映射关系】","RefBizTypeEnum_18","epm-epbs-common")),
   REPORT_EXPORT_MEM(new MultiLangEnumBridge("【报表导出方案】","RefBizTypeEnum_19","epm-epbs-common"))
    ;

    /**
     * The label is the only state a constant holds. It is assigned once in the constructor and
     * read through getName.
     */
    private final MultiLangEnumBridge name;

    public MultiLangEnumBridge getName() {
        return name;
    }
    RefBizTypeEnum(MultiLangEnumBridge name) {
        this.name = name;
    }
}
