// Stand-in for the platform's kd.bos.algo.CachedDataSet and its Builder: referenced only as
// return types.
package kd.bos.algo;

public interface CachedDataSet {
    interface Builder {
    }
}
