// Stand-in for the platform's kd.bos.xdb.sharding.config.FieldType: the type of a sharding field,
// passed to value mappers.
package kd.bos.xdb.sharding.config;

public enum FieldType {
    STRING, LONG, INT, DATE
}
