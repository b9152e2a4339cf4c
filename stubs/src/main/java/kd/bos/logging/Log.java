// Stand-in for the platform's logger interface.
package kd.bos.logging;

public interface Log {

    void debug(String msg);

    void info(String msg);

    void info(String format, Object... args);

    void warn(String msg);

    void warn(String msg, Throwable t);

    void warn(String format, Object... args);

    void error(String msg);

    void error(String msg, Throwable t);

    void error(Throwable t);

    void error(String format, Object... args);

    boolean isDebugEnabled();

    boolean isInfoEnabled();
}
