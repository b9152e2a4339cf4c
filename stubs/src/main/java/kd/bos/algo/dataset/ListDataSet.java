// Stand-in for the platform's algo data sets: rows held in a list with their RowMeta, read once
// from start to end; filter, orderBy and copy give new data sets over the rows not yet read.
package kd.bos.algo.dataset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.Values;

public class ListDataSet implements DataSet {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private int position;
    private boolean closed;

    public ListDataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    private List<Object[]> remaining() {
        return closed ? new ArrayList<>() : new ArrayList<>(rows.subList(position, rows.size()));
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return !closed && position < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new ArrayRow(rowMeta, rows.get(position++));
    }

    @Override
    public boolean isEmpty() {
        return !hasNext();
    }

    @Override
    public DataSet filter(String expression) {
        FilterExpression filter = new FilterExpression(expression, rowMeta);
        List<Object[]> kept = new ArrayList<>();
        for (Object[] values : remaining()) {
            if (filter.test(new ArrayRow(rowMeta, values))) {
                kept.add(values);
            }
        }
        return new ListDataSet(rowMeta, kept);
    }

    @Override
    public DataSet orderBy(String[] sortFields) {
        List<Object[]> sorted = remaining();
        Comparator<Object[]> order = null;
        for (String sortField : sortFields) {
            String[] parts = sortField.trim().split("\\s+");
            int index = rowMeta.getFieldIndex(parts[0]);
            boolean desc = parts.length > 1 && "desc".equals(parts[1].toLowerCase(Locale.ROOT));
            Comparator<Object[]> c = (a, b) -> {
                Object x = a[index];
                Object y = b[index];
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return Values.compare(x, y);
            };
            c = desc ? c.reversed() : c;
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            sorted.sort(order);
        }
        return new ListDataSet(rowMeta, sorted);
    }

    @Override
    public DataSet copy() {
        return new ListDataSet(rowMeta, remaining());
    }

    @Override
    public CachedDataSet cache(CacheHint hint) {
        // This stub throws for every hint, whereas the platform's DataSet.cache returns a
        // CachedDataSet over the rows.
        throw new UnsupportedOperationException("the stand-in data set has no cache");
    }

    @Override
    public void close() {
        closed = true;
    }
}
