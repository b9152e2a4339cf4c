// Stand-in for the platform's kd.bos.algo.DataSet: a one-pass stream of rows with their RowMeta.
// The stand-in's own implementation is kd.bos.algo.dataset.ListDataSet.
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {

    /** Told about data set events; the stand-in's data sets keep no listeners. */
    interface Listener {
    }

    RowMeta getRowMeta();

    @Override
    Iterator<Row> iterator();

    @Override
    boolean hasNext();

    @Override
    Row next();

    boolean isEmpty();

    /** Keeps the rows for which the expression (as written by QFilter.toString()) holds. */
    DataSet filter(String expression);

    /** Sorts by fields, each "name", "name asc" or "name desc". */
    DataSet orderBy(String[] sortFields);

    /** A data set over the rows not yet read, leaving this one as it is. */
    DataSet copy();

    CachedDataSet cache(CacheHint hint);

    @Override
    void close();
}
