// Stand-in for the platform's kd.bos.db.ResultSetHandler: reads the live result set of DB.query.
package kd.bos.db;

import java.sql.ResultSet;

@FunctionalInterface
public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
