/*
 * Checks how the data-type enums map codes, database type names and foreign type names onto each
 * other and onto the platform's OLAP and algo data types. Each test calls only static lookups or
 * instance methods of the enums and shares no state, so the tests can run in any order. The
 * lookups treat unknown input in different ways: one falls back to a default, one returns null and
 * one throws, and the tests pin each of these behaviours.
 */
package kd.epm.epbs.common.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import kd.bos.algo.DataType;
import kd.bos.exception.KDBizException;
import kd.bos.olap.metadata.OlapDataTypes;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.model.ModelFieldDataTypeEnum;

public class DataTypeEnumTest {

    // ENUM-4
    @Test
    public void bizModelDataTypes() {
        assertEquals(OlapDataTypes.bigDecimal, BizModelErDataTypeEnum.NUMBER.getOlapDataType());
        assertEquals(OlapDataTypes.int64, BizModelErDataTypeEnum.LONG.getOlapDataType());
        // An unknown code is not rejected: the lookup falls back to STRING.
        assertEquals(BizModelErDataTypeEnum.STRING, BizModelErDataTypeEnum.getBizModelErTypeEnum("zz"));
        assertEquals(BizModelErDataTypeEnum.NUMBER, BizModelErDataTypeEnum.getByDbFieldDateTypeEnum("decimal"));
        // Code 5 counts as decimal and code 4 as number-or-currency, but the next line shows that
        // 5 is not number-or-currency.
        assertTrue(BizModelErDataTypeEnum.isDecimal("5") && BizModelErDataTypeEnum.isNumberOrCurrency("4"));
        assertFalse(BizModelErDataTypeEnum.isNumberOrCurrency("5"));
        assertEquals(BigDecimal.ZERO, BizModelErDataTypeEnum.RATIO.getDefValue());
        assertEquals(DbFieldDateTypeEnum.LONG, DbFieldDateTypeEnum.getByNumber("long"));
        assertEquals(ModelFieldDataTypeEnum.BASEDATA, ModelFieldDataTypeEnum.getByCode("7"));
        assertEquals(DataModelFieldTypeEnum.METRIC, DataModelFieldTypeEnum.getFieldTypeByValue("3"));
    }

    // ENUM-5
    @Test
    public void epdmColumnTypes() throws Exception {
        // The name lookup ignores letter case, so "varChar" finds VARCHAR.
        assertEquals(DataModelFieldDataTypeEnum.VARCHAR, DataModelFieldDataTypeEnum.getBy("varChar"));
        assertNull(DataModelFieldDataTypeEnum.getBy("nope"));
        // getBy returns null for an unknown name, but get throws KDBizException. The catch takes
        // only that exception, so the AssertionError escapes only if get returns normally.
        try {
            DataModelFieldDataTypeEnum.get("nope");
            throw new AssertionError();
        } catch (KDBizException expected) {
        }
        DataModelFieldDataTypeEnum lng = DataModelFieldDataTypeEnum.LONG;
        assertFalse(lng.validity(null));
        // The static form takes a type name and a value of any type. 5 passes for int, while
        // 3000000000 on the next line is above the 32-bit maximum of 2147483647 and fails.
        assertTrue(lng.validity("12") && DataModelFieldDataTypeEnum.validity("int", 5));
        assertFalse(DataModelFieldDataTypeEnum.validity("int", "3000000000"));
        // parseObject turns text into the column's Java type: a Long for LONG, a BigDecimal for
        // DECIMAL, Boolean.TRUE for "yes" and a Date for ISO date text.
        assertEquals(12L, lng.parseObject("12"));
        assertEquals(new BigDecimal("1.5"), DataModelFieldDataTypeEnum.DECIMAL.parseObject("1.5"));
        assertEquals(Boolean.TRUE, DataModelFieldDataTypeEnum.BOOLEAN.parseObject("yes"));
        assertTrue(DataModelFieldDataTypeEnum.DATE.parseObject("2024-01-02") instanceof Date);
        assertEquals(DataType.LongType, lng.toAlgoDataType());
        assertTrue(DataModelFieldDataTypeEnum.isNumberType("float"));
        assertFalse(DataModelFieldDataTypeEnum.isNumberType("date"));
    }

    // A date type takes a Date or date text only, as the numeric types take only theirs.
    @Test
    public void dateValidity() {
        DataModelFieldDataTypeEnum date = DataModelFieldDataTypeEnum.DATE;
        assertTrue(date.validity(new Date()) && date.validity("2024-01-02"));
        assertFalse(date.validity("x1y2z3w4"));
        assertFalse(date.validity(5L));
        // null is refused for DATE, just as it is for LONG above.
        assertFalse(date.validity(null));
    }

    // ENUM-6
    @Test
    public void iscxAndFilterTypes() {
        // Name matching ignores case here too, so "Long" maps to bigint, and boolean has no native
        // mapping and is carried as varchar.
        assertEquals("bigint", DataModelFieldDataTypeEnum.epdmToIscxType("Long"));
        assertEquals("varchar", DataModelFieldDataTypeEnum.epdmToIscxType("boolean"));
        // The reverse direction maps foreign names back: int4 becomes integer, numeric becomes the
        // DECIMAL constant, and the nvarchar variant turns bit into nvarchar.
        assertEquals("integer", DataModelFieldDataTypeEnum.iscxToEpdmType("int4"));
        assertEquals(DataModelFieldDataTypeEnum.DECIMAL, DataModelFieldDataTypeEnum.iscxToEpdmTypeEnum("numeric"));
        assertEquals("nvarchar", DataModelFieldDataTypeEnum.iscxToEpdmTypeNvarchar("bit"));
        // Filter types fold integer columns into BigDecimalType and timestamps into DateType. A
        // type with no filter mapping, such as array, yields null.
        assertEquals(DataType.BigDecimalType, DataModelFieldDataTypeEnum.getFilterDataType("int"));
        assertEquals(DataType.DateType, DataModelFieldDataTypeEnum.getFilterDataType("timestamp"));
        assertNull(DataModelFieldDataTypeEnum.getFilterDataType("array"));
    }
}
