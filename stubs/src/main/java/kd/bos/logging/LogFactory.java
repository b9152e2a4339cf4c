// Stand-in for the platform's log factory: loggers write to standard error.
package kd.bos.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new StdErrLog(clazz.getName());
    }

    public static Log getLog(String name) {
        return new StdErrLog(name);
    }

    private static class StdErrLog implements Log {
        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        private void write(String level, String msg, Throwable t) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
            System.err.println(time + " " + level + " [" + Thread.currentThread().getName() + "] " + name + " - " + msg);
            if (t != null) {
                t.printStackTrace();
            }
        }

        /** Fills "{}" placeholders in order; a trailing Throwable argument is printed as the cause. */
        private void writeFormatted(String level, String format, Object[] args) {
            Throwable t = null;
            int n = args == null ? 0 : args.length;
            if (n > 0 && args[n - 1] instanceof Throwable) {
                t = (Throwable) args[n - 1];
                n--;
            }
            StringBuilder sb = new StringBuilder();
            int from = 0;
            for (int i = 0; i < n; i++) {
                int at = format.indexOf("{}", from);
                if (at < 0) {
                    break;
                }
                sb.append(format, from, at).append(args[i]);
                from = at + 2;
            }
            sb.append(format.substring(from));
            write(level, sb.toString(), t);
        }

        @Override
        public void debug(String msg) {
            write("DEBUG", msg, null);
        }

        @Override
        public void info(String msg) {
            write("INFO", msg, null);
        }

        @Override
        public void warn(String msg) {
            write("WARN", msg, null);
        }

        @Override
        public void warn(String msg, Throwable t) {
            write("WARN", msg, t);
        }

        @Override
        public void error(String msg) {
            write("ERROR", msg, null);
        }

        @Override
        public void error(String msg, Throwable t) {
            write("ERROR", msg, t);
        }

        @Override
        public void error(Throwable t) {
            write("ERROR", String.valueOf(t), t);
        }

        @Override
        public void info(String format, Object... args) {
            writeFormatted("INFO", format, args);
        }

        @Override
        public void warn(String format, Object... args) {
            writeFormatted("WARN", format, args);
        }

        @Override
        public void error(String format, Object... args) {
            writeFormatted("ERROR", format, args);
        }

        @Override
        public boolean isDebugEnabled() {
            return true;
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }
    }
}
