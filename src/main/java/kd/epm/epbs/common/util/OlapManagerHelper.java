package kd.epm.epbs.common.util;

import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;

/**
 * Connections to a cube on an OLAP data source.
 */
public class OlapManagerHelper {

    /**
     * The cube on the model's data source.
     */
    public static OlapConnection getOlapConnection(String cube, long modelId) {
        return getOlapConnection(ModelCacheHelper.getModel(modelId).getDataSource(), cube);
    }

    public static OlapConnection getOlapConnection(long dataSourceId, String cube) {
        return new OlapConnection(dataSourceId, cube);
    }
}
