// Stand-in for the platform's instance description: the cluster and app names read from system properties once.
package kd.bos.instance;

public class Instance {

    private static final String CLUSTER_NAME = System.getProperty("clusterName");
    private static final String APP_NAME = System.getProperty("appName");

    public static String getClusterName() {
        return CLUSTER_NAME;
    }

    public static String getAppName() {
        return APP_NAME;
    }
}
