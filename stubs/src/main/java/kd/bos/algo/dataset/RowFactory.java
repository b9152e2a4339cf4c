// Stand-in for the platform's kd.bos.algo.dataset.RowFactory: a Row backed by an array of values.
package kd.bos.algo.dataset;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class RowFactory {
    public static Row createRow(RowMeta rowMeta, Object[] values, boolean copy) {
        return new ArrayRow(rowMeta, copy ? values.clone() : values);
    }
}
