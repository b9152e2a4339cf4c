// Stand-in for the platform's kd.bos.algo.DataType: the column types of algo data sets, one
// shared instance per type, compared with ==. getName() is the type name without "Type".
package kd.bos.algo;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class DataType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final DataType BooleanType = new DataType("Boolean");
    public static final DataType StringType = new DataType("String");
    public static final DataType IntegerType = new DataType("Integer");
    public static final DataType LongType = new DataType("Long");
    public static final DataType DoubleType = new DataType("Double");
    public static final DataType BigDecimalType = new DataType("BigDecimal");
    public static final DataType DateType = new DataType("Date");
    public static final DataType TimestampType = new DataType("Timestamp");
    public static final DataType NullType = new DataType("Null");
    public static final DataType AnyType = new DataType("Any");
    public static final DataType UnknownType = new DataType("Unknown");

    private static final DataType[] ALL = {BooleanType, StringType, IntegerType, LongType, DoubleType,
            BigDecimalType, DateType, TimestampType, NullType, AnyType, UnknownType};

    private final String name;

    protected DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Converts a value to this type's Java type; values of other types are kept. */
    public Object convert(Object value) {
        return Values.convert(value, this);
    }

    private Object readResolve() throws ObjectStreamException {
        for (DataType t : ALL) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return UnknownType;
    }

    @Override
    public String toString() {
        return name + "Type";
    }
}
