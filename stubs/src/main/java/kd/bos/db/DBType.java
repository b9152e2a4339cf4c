// Stand-in for the platform's kd.bos.db.DBType: the database engine behind a route. H2 is the
// stand-in's default engine.
package kd.bos.db;

public enum DBType {
    Oracle, OceanBase_Oracle, MySQL, SQLServer, PostgreSQL, ClickHouse, H2
}
