// Stand-in for the platform's kd.bos.algo.JoinHint: an option type, referenced only as a parameter type.
package kd.bos.algo;

public class JoinHint {
}
