/*
 * Holds a SQL condition clause and the values bound to its placeholders. Both are fixed at
 * construction.
 */
package kd.epm.epbs.common.database;

/**
 * 查询条件：以 "WHERE " 开头的条件子句及其 ? 占位符的参数
 */
public class EpdmWhere {

    private final String condition;

    private final Object[] vars;

    public EpdmWhere(String condition) {
        this(condition, null);
    }

    public EpdmWhere(String condition, Object[] vars) {
        // vars is null when only a condition is given, so callers must handle a null array.
        this.condition = condition;
        this.vars = vars;
    }

    public String getCondition() {
        return condition;
    }

    public Object[] getVars() {
        return vars;
    }

    @Override
    public String toString() {
        // Gives the raw condition, the same as getCondition.
        return condition;
    }
}
