package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DataSet over a live JDBC query; closing it closes the result set, statement and connection.
 */
public class ActiveDbDataSet extends EpdmDataSet {

    public ActiveDbDataSet(Connection conn, ResultSet rs, PreparedStatement statement) throws SQLException {
        super(conn, rs, statement, null);
    }
}
