/*
 * Turns a SQL string with positional ? placeholders and a parameter array into a SqlBuilder,
 * rewriting each "column IN (?, ?, ...)" list as an appendIn call.
 * findInClausesWithProperParentheses scans the text for such lists and records where each column
 * name starts, where IN begins and where the closing parenthesis ends. processSqlWithInClauses
 * then walks those positions in order. It appends the text between clauses with the slice of
 * parameters its ? marks consume, and hands each list's slice to appendIn. Parameters are consumed
 * strictly left to right, so their order must follow the order of ? in the text.
 */
package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

/**
 * SQL 转换器，用于将 SQL 字符串和参数数组转换为 SqlBuilder
 */
public class SqlConverter {
    private static final Log log = LogFactory.getLog(SqlConverter.class);

    /**
     * 将 SQL 字符串和参数数组转换为 SqlBuilder
     *
     * @param sql    SQL 字符串，使用 ? 作为参数占位符，支持 IN 子句
     * @param params 参数数组，按顺序对应 SQL 中的 ? 占位符
     * @return SqlBuilder 实例
     * @throws IllegalArgumentException 当SQL为空或参数数量不足时抛出
     */
    public static SqlBuilder toSqlBuilder(String sql, Object[] params) {
        // With no parameters the SQL is appended unchanged, even if it contains ? marks or IN
        // lists.
        if (StringUtils.isEmpty(sql)) {
            throw new IllegalArgumentException("SQL string cannot be null or empty");
        }

        SqlBuilder sqlBuilder = new SqlBuilder();

        if (params == null || params.length == 0) {
            sqlBuilder.append(sql);
            return sqlBuilder;
        }

        // 处理SQL中的IN子句
        processSqlWithInClauses(sql, params, sqlBuilder);

        return sqlBuilder;
    }

    private static void processSqlWithInClauses(String sql, Object[] params, SqlBuilder sqlBuilder) {
        // 找出SQL中所有IN子句的位置和列名
        List<InClauseInfo> inClauses = findInClausesWithProperParentheses(sql);

        // Without a convertible IN list, the whole parameter array goes to a single append.
        if (inClauses.isEmpty()) {
            // 没有IN子句，直接添加整个SQL
            sqlBuilder.append(sql, params);
            return;
        }

        int currentParamIndex = 0;
        int lastSqlEnd = 0;

        // For "SELECT * FROM t WHERE a = ? AND b IN (?, ?)" with params [1, 2, 3], this loop
        // appends "SELECT * FROM t WHERE a = ? AND " with [1], then calls appendIn("b", [2, 3]);
        // nothing remains after the closing parenthesis.
        for (InClauseInfo inClause : inClauses) {
            // 添加IN子句之前的SQL部分
            String sqlBeforeIn = sql.substring(lastSqlEnd, inClause.fullStartPos);
            // This segment ends where the column name starts, not at IN, so the column name is
            // dropped from the text and passed to appendIn instead.
            int questionMarkCount = countQuestionMarks(sqlBeforeIn);

            if (questionMarkCount > 0) {
                if (currentParamIndex + questionMarkCount > params.length) {
                    throw new IllegalArgumentException("Parameter array length insufficient for SQL before IN clause");
                }
                Object[] beforeParams = new Object[questionMarkCount];
                System.arraycopy(params, currentParamIndex, beforeParams, 0, questionMarkCount);
                sqlBuilder.append(sqlBeforeIn, beforeParams);
                currentParamIndex += questionMarkCount;
            } else {
                sqlBuilder.append(sqlBeforeIn);
            }

            // 计算这个IN子句中的参数数量
            String inClauseSql = sql.substring(inClause.inStartPos, inClause.endPos);
            // The clause text starts at IN, and the scan admitted only ? marks inside its
            // parentheses, so this count equals the number of list entries.
            int inQuestionMarkCount = countQuestionMarks(inClauseSql);

            if (currentParamIndex + inQuestionMarkCount > params.length) {
                throw new IllegalArgumentException("Parameter array length insufficient for IN clause");
            }

            // 提取对应的参数
            Object[] inParams = new Object[inQuestionMarkCount];
            System.arraycopy(params, currentParamIndex, inParams, 0, inQuestionMarkCount);
            currentParamIndex += inQuestionMarkCount;

            // 使用appendIn添加IN子句
            sqlBuilder.appendIn(inClause.columnName, inParams);

            lastSqlEnd = inClause.endPos;
        }

        // 添加最后一个IN子句之后的SQL部分
        if (lastSqlEnd < sql.length()) {
            String remainingSql = sql.substring(lastSqlEnd);
            // Any ? left in the tail takes the next parameters; parameters beyond the total count
            // of ? marks are not passed on in this path.
            int remainingQuestionMarkCount = countQuestionMarks(remainingSql);

            if (remainingQuestionMarkCount > 0) {
                if (currentParamIndex + remainingQuestionMarkCount > params.length) {
                    throw new IllegalArgumentException("Parameter array length insufficient for remaining SQL");
                }

                Object[] remainingParams = new Object[remainingQuestionMarkCount];
                System.arraycopy(params, currentParamIndex, remainingParams, 0, remainingQuestionMarkCount);
                sqlBuilder.append(remainingSql, remainingParams);
            } else {
                sqlBuilder.append(remainingSql);
            }
        }
    }

    /**
     * 统计SQL片段中问号的数量
     */
    private static int countQuestionMarks(String sql) {
        // Counts every '?' character in the fragment, wherever it appears.
        int count = 0;
        for (int i = 0; i < sql.length(); i++) {
            if (sql.charAt(i) == '?') {
                count++;
            }
        }
        return count;
    }

    /**
     * 内部类，用于存储IN子句的信息
     */
    private static class InClauseInfo {
        String columnName;      // 列名
        int fullStartPos;       // 列名在SQL中的开始位置（前面的完整SQL到这里结束）
        int inStartPos;         // IN关键字在SQL中的位置（IN子句从这里开始）
        int endPos;             // IN子句结束位置（右括号后）

        InClauseInfo(String columnName, int fullStartPos, int inStartPos, int endPos) {
            this.columnName = columnName;
            this.fullStartPos = fullStartPos;
            this.inStartPos = inStartPos;
            this.endPos = endPos;
        }
    }

    /**
     * 在SQL中查找IN子句的位置，并处理括号匹配
     */
    private static List<InClauseInfo> findInClausesWithProperParentheses(String sql) {
        List<InClauseInfo> inClauses = new ArrayList<>();
        if (sql == null || sql.isEmpty()) {
            return inClauses;
        }

        String upperSql = sql.toUpperCase();
        int pos = 0;

        while (pos < sql.length()) {
            // 查找IN关键字（不区分大小写）
            // 注意：我们要找的是完整的" IN "或"IN("，不是列名中的in
            int inPos = upperSql.indexOf(" IN ", pos);
            if (inPos == -1) {
                inPos = upperSql.indexOf("IN(", pos);
                if (inPos == -1) {
                    break;
                }
            }

            // 找到列名的开始位置（IN前面的标识符）
            int colEnd = inPos;

            // 向前查找列名的开始位置
            int startCol = findStartOfIdentifier(upperSql, colEnd);
            // In "(x) IN (?)" the character before the space is ')', so no identifier is found and
            // the scan moves one character past this IN.
            if (startCol >= colEnd) {
                // 找不到列名，跳过
                pos = colEnd + 1;
                continue;
            }

            String columnName = sql.substring(startCol, colEnd).trim();
            // Reached when only whitespace lies between a non-identifier character and IN, as in
            // "(x) IN(?)", where the taken text trims to empty.
            if (columnName.isEmpty()) {
                pos = colEnd + 1;
                continue;
            }

            // 找到IN关键字后的左括号
            int afterIn = inPos;
            // For " IN ", afterIn lands after the trailing space, and for "IN(" it lands on the
            // parenthesis; either way whitespace is skipped before '(' is required.
            if (upperSql.startsWith(" IN ", inPos)) {
                afterIn = inPos + 4; // " IN " 的长度
            } else if (upperSql.startsWith("IN(", inPos)) {
                afterIn = inPos + 2; // 指向左括号
            }

            // 跳过空格找到左括号
            int openParen = -1;
            int i = afterIn;
            while (i < sql.length() && Character.isWhitespace(sql.charAt(i))) {
                i++;
            }
            if (i < sql.length() && sql.charAt(i) == '(') {
                openParen = i;
            }

            if (openParen == -1) {
                // 找不到左括号，这不是有效的IN子句
                pos = i;
                continue;
            }

            // 找到匹配的右括号
            int parenCount = 1; // 已经有一个左括号
            i = openParen + 1;
            while (i < sql.length() && parenCount > 0) {
                if (sql.charAt(i) == '(') {
                    parenCount++;
                } else if (sql.charAt(i) == ')') {
                    parenCount--;
                }
                i++;

                // 如果超出SQL长度仍未找到匹配的右括号，说明SQL格式错误
                if (i > sql.length()) {
                    throw new IllegalArgumentException("Unmatched parentheses in SQL");
                }
            }

            if (parenCount != 0) {
                throw new IllegalArgumentException("Unmatched parentheses in SQL");
            }
            // Lists such as "('a', ?)" or a subquery fail this pattern; their ? marks then stay in
            // the surrounding text segment and still consume parameters in order.
            if (!sql.substring(openParen + 1, i - 1).matches("\\s*\\?\\s*(,\\s*\\?\\s*)*")) {
                pos = i; // a list of anything but ? placeholders stays in the SQL text
                continue;
            }

            // 找到完整的IN子句
            inClauses.add(new InClauseInfo(columnName, startCol, inPos, i));
            pos = i;
        }

        return inClauses;
    }

    /**
     * 向前查找标识符的开始位置
     */
    private static int findStartOfIdentifier(String sql, int pos) {
        if (sql == null || pos < 0) {
            return 0;
        }

        // 向前查找直到找到非标识符字符
        int start = pos - 1;
        // 跳过空格
        while (start >= 0 && Character.isWhitespace(sql.charAt(start))) {
            start--;
        }

        // 向前查找标识符的开始
        int endOfIdentifier = start + 1;
        // Letters, digits, '_', '[', ']' and '.' all count, so "t.[col]" is taken whole as one
        // column name.
        while (start >= 0) {
            char c = sql.charAt(start);
            // 检查是否是标识符字符
            if (Character.isLetterOrDigit(c) || c == '_' || c == '[' || c == ']' || c == '.') {
                start--;
            } else {
                break;
            }
        }

        // If no identifier character precedes pos, this is the index just past the first
        // non-whitespace character found, which the caller sees as no column.
        return Math.max(0, start + 1);
    }
}
