// Stand-in for the platform's kd.bos.algo.Algo: makes data sets from inputs, in memory.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.dataset.ListDataSet;
import kd.bos.algo.input.CollectionInput;

public abstract class Algo {

    public static Algo create(String algoKey) {
        return new Algo() {
        };
    }

    /** One data set over the rows of all inputs, in order; the first input gives the RowMeta. */
    public DataSet createDataSet(Input... inputs) {
        if (inputs == null || inputs.length == 0) {
            throw AlgoException.create("no input");
        }
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            if (!(input instanceof CollectionInput)) {
                throw AlgoException.create("unsupported input %s", input);
            }
            rows.addAll(((CollectionInput) input).getRows());
        }
        return new ListDataSet(inputs[0].getRowMeta(), rows);
    }
}
