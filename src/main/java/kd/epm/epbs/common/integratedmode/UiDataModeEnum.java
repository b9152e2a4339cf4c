/*
 * Marks whether UI data is only previewed or executed and saved.
 */
package kd.epm.epbs.common.integratedmode;

public enum UiDataModeEnum {
    /**
     * 预览状态
     */
    PREVIEW,

    /**
     * 执行状态(保存)
     */
    SAVE
}
