// Stand-in for the integration cloud's data copy service (app "iscb", service "ISCDataCopyService"),
// called through DispatchServiceHelper once registered there. testConnection looks the database link
// up by number in the entity store (isc_database_link) and opens a JDBC connection to it: a "self" or
// "ierp" link reaches the platform database of its route (attr1, else "sys"), other links the server
// their fields name. It answers {success, message}.
package kd.bos.isc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.datasource.DBConfig;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class IscDataCopyService {

    public static final String APP_ID = "iscb";
    public static final String SERVICE_NAME = "ISCDataCopyService";

    public Map<String, Object> testConnection(String dbLinkNumber) {
        DynamicObject link = QueryServiceHelper.queryOne("isc_database_link",
                "number,database_type,attr1,server_ip,server_port,sql_database,username,password",
                new QFilter[]{new QFilter("number", "=", dbLinkNumber)});
        if (link == null) {
            return result(false, "database link " + dbLinkNumber + " does not exist");
        }
        String type = String.valueOf(link.getString("database_type")).toLowerCase();
        String url;
        String user = link.getString("username");
        String password = link.getString("password");
        if ("self".equals(type) || "ierp".equals(type)) {
            String route = link.getString("attr1");
            DBConfig config = DB.getConfig(route == null || route.isEmpty() ? "sys" : route);
            url = config.getUrl();
            user = config.getUser();
            password = config.getPassword();
        } else {
            String server = link.getString("server_ip") + ":" + link.getString("server_port");
            String database = link.getString("sql_database");
            if (type.startsWith("postgresql")) {
                url = "jdbc:postgresql://" + server + "/" + database;
            } else if ("mysql".equals(type)) {
                url = "jdbc:mysql://" + server + "/" + database;
            } else if ("oracle".equals(type)) {
                url = "jdbc:oracle:thin:@//" + server + "/" + database;
            } else if ("sqlserver".equals(type)) {
                url = "jdbc:sqlserver://" + server + ";databaseName=" + database;
            } else {
                return result(false, "database type " + type + " is not supported");
            }
        }
        try (Connection conn = DriverManager.getConnection(url, user, password)) {
            return conn.isValid(10) ? result(true, null) : result(false, "connection to " + url + " is not valid");
        } catch (SQLException e) {
            return result(false, e.getMessage());
        }
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", success);
        result.put("message", message);
        return result;
    }
}
