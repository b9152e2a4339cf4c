package kd.epm.epbs.common.database;

import java.util.List;

/**
 * 一条预编译的 INSERT/UPDATE 语句及其每行参数
 */
public class BatchEntity {

    private final String sql;

    private final List<Object[]> vars;

    public BatchEntity(String sql, List<Object[]> vars) {
        this.sql = sql;
        this.vars = vars;
    }

    public String getSql() {
        return sql;
    }

    public List<Object[]> getVars() {
        return vars;
    }

    @Override
    public String toString() {
        return sql + " (" + (null == vars ? 0 : vars.size()) + " rows)";
    }
}
