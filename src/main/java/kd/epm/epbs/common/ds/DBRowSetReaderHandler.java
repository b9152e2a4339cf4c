/*
 * Callback invoked once per result row; it may throw any exception.
 */
package kd.epm.epbs.common.ds;

import java.util.Map;

/**
 * 逐行读取查询结果：每行以小写列名为键的 Map 传入
 */
@FunctionalInterface
public interface DBRowSetReaderHandler {

    void access(Map<String, Object> row) throws Exception;
}
