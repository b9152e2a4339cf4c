// Stand-in for the platform's OLAP connection: the data source it points at and the cube
// (database) it is bound to. The server behind it is InMemoryOlapServer.
package kd.bos.olap.dataSources;

public class OlapConnection {

    private final long dataSourceId;
    private final String database;

    public OlapConnection(long dataSourceId, String database) {
        this.dataSourceId = dataSourceId;
        this.database = database;
    }

    public long getDataSourceId() {
        return dataSourceId;
    }

    public String getDatabase() {
        return database;
    }
}
