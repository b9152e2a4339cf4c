package kd.epm.epbs.common.enums;

/**
 * 云；name() 小写即云编码，如 FI 为 "fi"
 */
public enum CloudTypeEnum {
    // 财务云
    FI
}
