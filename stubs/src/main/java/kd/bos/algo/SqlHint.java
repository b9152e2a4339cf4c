// Stand-in for the platform's kd.bos.algo.SqlHint: an option type, referenced only as a parameter type.
package kd.bos.algo;

public class SqlHint {
}
