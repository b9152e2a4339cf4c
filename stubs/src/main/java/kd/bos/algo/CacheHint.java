// Stand-in for the platform's kd.bos.algo.CacheHint: an option type, referenced only as a parameter type.
package kd.bos.algo;

public class CacheHint {
}
