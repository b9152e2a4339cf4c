// Stand-in for the platform's kd.bos.algo.RowMeta: the ordered fields of a data set's rows, found
// by name or alias ignoring case.
package kd.bos.algo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RowMeta implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Field[] fields;
    private final Map<String, Integer> indexes = new HashMap<>();

    public RowMeta(Field[] fields) {
        this.fields = fields == null ? new Field[0] : fields;
        for (int i = this.fields.length - 1; i >= 0; i--) {
            Field f = this.fields[i];
            if (f.getAlias() != null) {
                indexes.put(f.getAlias().toLowerCase(Locale.ROOT), i);
            }
            if (f.getName() != null) {
                indexes.put(f.getName().toLowerCase(Locale.ROOT), i);
            }
        }
    }

    public Field[] getFields() {
        return fields;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field getField(int index) {
        return fields[index];
    }

    public int getFieldIndex(String name) {
        return getFieldIndex(name, true);
    }

    public int getFieldIndex(String name, boolean throwException) {
        Integer i = name == null ? null : indexes.get(name.toLowerCase(Locale.ROOT));
        if (i == null) {
            if (throwException) {
                throw AlgoException.create("field %s not found.", name);
            }
            return -1;
        }
        return i;
    }
}
