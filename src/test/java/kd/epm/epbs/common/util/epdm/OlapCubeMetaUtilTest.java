/*
 * Creates an in-memory cube with one dimension and one Int64 measure. It checks that
 * OlapCubeMetaUtil builds a row meta with one field per dimension and measure and returns the
 * measure metadata. tearDown drops the cube so reruns start from nothing.
 */
package kd.epm.epbs.common.util.epdm;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.olap.dataSources.InMemoryOlapServer;
import kd.bos.olap.dataSources.OlapConnection;

public class OlapCubeMetaUtilTest {

    private static final String CUBE = "t6_cube_meta";

    @After
    public void tearDown() {
        InMemoryOlapServer.dropCube(CUBE);
    }

    // SVC-16
    @Test
    public void buildsRowMetaFromCubeMetadata() {
        InMemoryOlapServer.putDimension(CUBE, "Entity", Arrays.asList("E1", "E2"));
        InMemoryOlapServer.putMeasure(CUBE, "Amount", "Int64");
        OlapConnection con = new OlapConnection(1L, CUBE);
        RowMeta meta = OlapCubeMetaUtil.getCubeRowMeta(con, CUBE);
        assertEquals(2, meta.getFieldCount());
        // The dimension field is a string, and the Int64 measure maps to LongType and comes after
        // the dimension.
        assertEquals(DataType.StringType, meta.getField(0).getDataType());
        assertEquals(DataType.LongType, meta.getField(1).getDataType());
        assertEquals("Int64", OlapCubeMetaUtil.getCubeMeasures(con, CUBE).get("Amount").get("dataType"));
        // A cube that does not exist yields an empty row meta rather than an error.
        assertEquals(0, OlapCubeMetaUtil.getCubeRowMeta(con, "t6_none").getFieldCount());
    }
}
