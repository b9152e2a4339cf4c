// Stand-in for the platform's OLAP command: runs a function on the in-memory OLAP server.
package kd.bos.olap.dataSources;

import kd.bos.olap.common.PropertyBag;

public class OlapCommand {

    private final OlapConnection connection;
    private final FunctionCommandInfo commandInfo;

    public OlapCommand(OlapConnection connection, FunctionCommandInfo commandInfo) {
        this.connection = connection;
        this.commandInfo = commandInfo;
    }

    public PropertyBag executeFunction() {
        return InMemoryOlapServer.execute(connection, commandInfo);
    }
}
