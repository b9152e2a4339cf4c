// Stand-in for the platform's kd.bos.algo.JoinType: referenced only as a parameter type.
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT, RIGHT, FULL
}
