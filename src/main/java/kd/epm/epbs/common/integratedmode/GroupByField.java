package kd.epm.epbs.common.integratedmode;

/**
 * Groupby分组
 */
public class GroupByField extends TableField {

}
