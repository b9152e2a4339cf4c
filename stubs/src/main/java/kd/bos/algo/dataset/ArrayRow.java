// Stand-in for the platform's algo rows: a Row over an array of values, in the RowMeta's order.
package kd.bos.algo.dataset;

import java.util.Arrays;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class ArrayRow implements Row {
    private final RowMeta rowMeta;
    private final Object[] values;

    public ArrayRow(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Object[] values() {
        return values;
    }

    @Override
    public Object get(int index) {
        return index < values.length ? values[index] : null;
    }

    @Override
    public Object get(String field) {
        return get(rowMeta.getFieldIndex(field));
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
