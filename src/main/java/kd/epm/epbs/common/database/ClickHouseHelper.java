package kd.epm.epbs.common.database;

import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import kd.bos.util.StringUtils;

/**
 * ClickHouse 查询：同一系统主键的多个版本只取 _sys_ver 最大的一条
 */
public class ClickHouseHelper {

    public static final String SYS_VER = "_sys_ver";

    /**
     * SELECT argMax(f, _sys_ver) AS f, ... FROM (SELECT * FROM table WHERE ...) GROUP BY sysPk
     * followed by order and limit. The condition filters the rows in the subquery, so the aliases
     * of the outer select do not shadow its columns. "expr AS alias" keeps its alias; the system
     * key itself is selected as is.
     */
    public static String buildSelectWithArgMax(String table, List<String> fields, String sysPrimaryField, EpdmWhere where, String order, String limit) {
        StringJoiner select = new StringJoiner(",");
        for (String field : fields) {
            String expr = field.trim();
            if (expr.isEmpty()) {
                continue;
            }
            String alias = expr;
            int pos = expr.toUpperCase(Locale.ROOT).lastIndexOf(" AS ");
            if (pos > 0) {
                alias = expr.substring(pos + 4).trim();
                expr = expr.substring(0, pos).trim();
            }
            if (expr.equalsIgnoreCase(sysPrimaryField)) {
                select.add(expr + " AS " + alias);
            } else {
                select.add("argMax(" + expr + ", " + SYS_VER + ") AS " + alias);
            }
        }
        String condition = null == where || StringUtils.isEmpty(where.getCondition()) ? "" : " " + where.getCondition();
        StringBuilder sql = new StringBuilder("SELECT ").append(select).append(" FROM (SELECT * FROM ").append(table)
                .append(condition).append(") GROUP BY ").append(sysPrimaryField);
        if (!StringUtils.isEmpty(order)) {
            sql.append(' ').append(order.trim());
        }
        if (!StringUtils.isEmpty(limit)) {
            sql.append(limit);
        }
        return sql.toString();
    }
}
