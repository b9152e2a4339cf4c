// Stand-in for the OLAP server's data types.
package kd.bos.olap.metadata;

public enum OlapDataTypes {
    bool, ubyte, int32, int64, bigDecimal, string, datetime
}
