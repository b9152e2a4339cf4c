// Stand-in for the platform's kd.bos.algo.util.io.IOUtils: quiet closing.
package kd.bos.algo.util.io;

public class IOUtils {
    public static void closeQuietly(AutoCloseable res) {
        if (res == null) {
            return;
        }
        try {
            res.close();
        } catch (Exception e) {
            // quietly
        }
    }
}
