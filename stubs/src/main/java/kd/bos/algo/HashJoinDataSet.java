// Stand-in for the platform's kd.bos.algo.HashJoinDataSet: referenced only as a parameter or return type.
package kd.bos.algo;

public interface HashJoinDataSet {
}
