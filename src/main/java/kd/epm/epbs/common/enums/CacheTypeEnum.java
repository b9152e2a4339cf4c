package kd.epm.epbs.common.enums;

/**
 * 缓存类别
 */
public enum CacheTypeEnum {
}
