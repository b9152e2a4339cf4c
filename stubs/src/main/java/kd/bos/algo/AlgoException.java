// Stand-in for the platform's kd.bos.algo.AlgoException: the unchecked error of algo data sets.
package kd.bos.algo;

public class AlgoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AlgoException(String message) {
        super(message);
    }

    public static AlgoException create(String format, Object... args) {
        return new AlgoException(args == null || args.length == 0 ? format : String.format(format, args));
    }

}
