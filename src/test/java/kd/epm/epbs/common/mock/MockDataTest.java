/*
 * Checks the object, collection, data-model and utility mockers. Rows are built with
 * DynamicObjectMocker and wrapped by DataModelMocker, or turned into a data set and a collection
 * mocker. MockUnitTestUtils is checked for exception swallowing, loose number conversion and
 * classpath resource reading. Each test builds its own data, so the tests need no call order.
 */
package kd.epm.epbs.common.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.BigInteger;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;

import org.junit.Test;

public class MockDataTest {

    // MOCK-1
    @Test
    public void dataModelOverBillWithEntry() {
        // insert() ends the current row and starts a new one, so the entry collection holds two
        // rows: qty 1 with material 7, and qty 2 with material 8.
        DynamicObjectCollection entry = new DynamicObjectMocker("entry")
                .add("qty", 1).add("material", DynamicObjectMockerHelper.createDynamicObject(7L))
                .insert().add("qty", 2).add("material", DynamicObjectMockerHelper.createDynamicObject(8L))
                .getCollection();
        DynamicObject bill = new DynamicObjectMocker("bill").add("billno", "B1").add("entry", entry).getObject();
        IDataModel model = DataModelMocker.getDataModel(bill);

        assertEquals("B1", model.getValue("billno"));
        // The row index is zero-based, so index 1 is the second entry row, whose qty is 2.
        assertEquals(2, model.getValue("qty", 1));
        model.setValue("billno", "B2");
        // setValue is expected to write through to the wrapped bill object, not to a copy.
        assertEquals("B2", bill.get("billno"));
        // Setting a base-data field with a bare id is expected to give a DynamicObject whose
        // primary key is that id.
        model.setValue("material", 9L, 1);
        assertEquals(9L, ((DynamicObject) model.getValue("material", 1)).getPkValue());
        // Two new rows on top of the two built above give the size 4 checked next.
        model.batchCreateNewEntryRow("entry", 2);
        assertEquals(4, model.getEntryEntity("entry").size());
        assertEquals("org", model.getDataEntityType().getMainOrg());
    }

    // MOCK-2
    @Test
    public void objectsCollectionsAndDataSets() {
        DynamicObjectMocker mocker = new DynamicObjectMocker("user").add("id", 1L).add("name", "Ann").add("org", 11L)
                .insert().add("id", 2L).add("name", "Bob").add("org", 12L);
        DynamicObjectCollection rows = mocker.getCollection();
        assertEquals(2, rows.size());
        // Index 5 lies past the two rows, yet the test expects the last row back, whose id is 2.
        DynamicObjectMock second = mocker.getObject(5);
        assertEquals(2L, second.getPkValue());
        // A name with the _id suffix reads the id of the org field, 12 for the second row. An
        // absent field reads as 0 rather than failing.
        assertEquals(12L, second.getLong("org_id"));
        assertEquals(0L, second.getLong("missing"));
        // A plain string field also reads back as a LocaleString with the same text.
        assertEquals("Bob", second.getLocaleString("name").toString());
        assertEquals(3, mocker.clone(3).getArray().length);

        // The data set is expected to iterate in insertion order, so the first row is the one
        // added first, with org 11.
        DataSet dataSet = mocker.getDataSet();
        Row first = dataSet.next();
        assertEquals("Ann", first.getString("name"));
        assertEquals(Long.valueOf(11L), first.getLong("org"));

        // Here removeIf matches by identity, so it removes the added row and leaves the addNew
        // row.
        DynamicObjectCollectionMocker list = new DynamicObjectCollectionMocker();
        list.add(rows.get(0));
        list.addNew();
        assertEquals(2, list.stream().count());
        assertTrue(list.removeIf(row -> row == rows.get(0)));
        assertEquals(1, list.size());
    }

    // MOCK-5
    @Test
    public void executeSwallowsBusinessExceptions() {
        // A KDBizException thrown inside execute is swallowed. Any other exception passes out
        // unchanged, as the catch below checks.
        MockUnitTestUtils.execute(() -> {
            throw new KDBizException("expected");
        });
        try {
            MockUnitTestUtils.execute(() -> {
                throw new IllegalStateException("other");
            });
            fail();
        } catch (IllegalStateException e) {
            assertEquals("other", e.getMessage());
        }
        // executeWithOutExption must swallow even the AssertionError raised by fail, or the test
        // would stop here.
        MockUnitTestUtils.executeWithOutExption(() -> fail("swallowed"));
    }

    // MOCK-6
    @Test
    public void looseConversionsAndResources() {
        // "12.5" does not parse as an int and yields 0. A parseable string ignores the default,
        // and an unparseable one returns it, as 9 for "x" shows.
        assertEquals(Integer.valueOf(0), MockUnitTestUtils.convertValueToInt("12.5"));
        assertEquals(Integer.valueOf(7), MockUnitTestUtils.convertValueToInt("7", 3));
        assertEquals(Long.valueOf(9L), MockUnitTestUtils.convertValueToLong("x", 9L));
        assertEquals(new BigDecimal(5), MockUnitTestUtils.convertToDecimal(BigInteger.valueOf(5)));
        // 0.1 is expected to convert to exactly 0.1, not to the long binary expansion that new
        // BigDecimal(0.1) would give.
        assertEquals(new BigDecimal("0.1"), MockUnitTestUtils.convertToDecimal(0.1d));
        assertEquals(BigDecimal.ZERO, MockUnitTestUtils.convertValueToDecimal("x"));
        assertNull(MockUnitTestUtils.convertToString(null));
        // The check relies on mockdb/table.json on the test classpath naming the t_mock_user
        // table.
        assertTrue(MockUnitTestUtils.getResourceFileData("mockdb/table.json").contains("t_mock_user"));
    }
}
