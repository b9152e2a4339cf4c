package kd.epm.epbs.common.constant;

/**
 * F7 成员树节点数据中用于显示的字段
 */
public class F7Constant {

    public static final String[] DEFAULT_SHOW_FIELDS = {"number", "name"};

    public static final String[] SHOW_NUMBER = {"number"};

    public static final String[] SHOW_NAME = {"name"};

    public static final String[] SHOW_SHOWNUMBER = {"shownumber"};
}
