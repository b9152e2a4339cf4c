// Stand-in for the platform's kd.bos.orm.query.QFilterUtil: helpers on filter values.
package kd.bos.orm.query;

import java.util.LinkedHashSet;

public class QFilterUtil {

    /** The distinct values of a Collection or array in their order; a single value gives [value]. */
    public static Object[] getWithoutDuplicateInValues(Object value) {
        return new LinkedHashSet<>(QFilter.values(value)).toArray();
    }
}
