/*
 * Builds a Mockito mock of BillModel whose calls are all answered by one switch on the method
 * name, reading and writing the given DynamicObject directly so a test can inspect the entity
 * afterwards. Header fields go straight through get and set on the entity. Calls that carry a row
 * index go through getEntryEntity, which finds the entry collection that owns the field, and
 * setEntryValue builds on that lookup. Any method not named in the switch answers null.
 */
package kd.epm.epbs.common.mock;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.bill.BillModel;

import org.mockito.Mockito;
import org.mockito.invocation.InvocationOnMock;

/**
 * 测试用mock类
 *
 */
public class DataModelMocker {
    /**
     * 为单据设置mock
     *
     * @param entity
     * @return
     */
    public static IDataModel getDataModel(DynamicObject entity) {
        // Uses "org" as the main organisation property name that getDataEntityType reports.
        return getDataModel(entity, "org");
    }

    /**
     * 为单据设置mock
     *
     * @param entity
     * @param mainOrg
     * @return
     */
    public static IDataModel getDataModel(DynamicObject entity, String mainOrg) {
        return Mockito.mock(BillModel.class, invoke -> {

            switch (invoke.getMethod().getName()) {
                case "getValue":
                    String propName = getArgument(invoke);
                    // The argument count tells the overloads apart: getValue(name) reads the
                    // header, and getValue(name, row) reads that row of whichever entry owns the
                    // field, or gives null when none does.
                    switch (invoke.getArguments().length) {
                        case 1:
                            return entity.get(propName);
                        case 2:
                            DynamicObject entry = getEntryEntity(entity, propName, invoke.getArgument(1));
                            return  entry != null ? entry.get(propName) : null;
                        default:
                            return null;
                    }
                case "setValue":
                    switch (invoke.getArguments().length) {
                        case 2:
                            entity.set(getArgument(invoke), invoke.getArgument(1));
                            return null;
                        case 3:
                            // Arguments arrive as (name, value, row), so the row index comes from
                            // position 2 and the value from position 1; the row changes only under
                            // the rules in setEntryValue.
                            setEntryValue(entity, getArgument(invoke), invoke.getArgument(2), invoke.getArgument(1));
                            return null;
                        default:
                            return null;
                    }
                case "getDataEntity":
                    return entity;
                case "getEntryEntity":
                    return entity.getDynamicObjectCollection(getArgument(invoke));
                case "batchCreateNewEntryRow":
                    // Appends the requested number of rows to the named entry, e.g. 3 adds three
                    // rows through addNew, then falls through to the shared null return.
                    int rows = invoke.getArgument(1);
                    DynamicObjectCollection entryList = entity.getDynamicObjectCollection(getArgument(invoke));
                    for (int i = 0; i < rows; i++) {
                        entryList.addNew();
                    }
                    break;
                case "getEntryRowEntity":
                    DynamicObjectCollection entryList2 = entity.getDynamicObjectCollection(getArgument(invoke));
                    return entryList2.get(invoke.getArgument(1));
                case "getDataEntityType":
                    // A new MainEntityType mock is made on each call; lenient stubbing keeps
                    // strict Mockito runs from failing when a test never calls getMainOrg or
                    // getProperties, and the properties come from the entity's own type.
                    MainEntityType mainEntityType = Mockito.mock(MainEntityType.class);
                    Mockito.lenient().when(mainEntityType.getMainOrg()).thenReturn(mainOrg);
                    Mockito.lenient().when(mainEntityType.getProperties()).thenReturn(entity.getDataEntityType().getProperties());
                    return mainEntityType;
                case "deleteEntryData":
                    // Empties the named entry in place rather than replacing it, so a collection
                    // reference the test already holds also sees no rows.
                    entity.getDynamicObjectCollection(getArgument(invoke)).clear();
                    return null;
                case "getProperty":
                    return entity.getDataEntityType().getProperties().get(getArgument(invoke));
                case "beginInit":
                case "endInit":
                default:
                    break;
            }
            return null;
        });
    }

    // 获取特定属性的所在的分录行
    private static DynamicObject getEntryEntity(DynamicObject entity, String propName, int index) {
        // A null type means no entries can be searched, so the lookup gives null.
        IDataEntityType dataEntityType = entity.getDataEntityType();
        if (dataEntityType == null) {
            return null;
        }
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        for (IDataEntityProperty property : properties) {
            Object obj = entity.get(property.getName());
            if (!(obj instanceof DynamicObjectCollection)) {
                continue;
            }
            DynamicObjectCollection colls = (DynamicObjectCollection) obj;
            // A collection qualifies only if it has a row at index, e.g. index 2 needs at least
            // three rows; otherwise the next property is tried.
            if (colls.isEmpty() || (colls.size() < index + 1)) {
                continue;
            }
            // Field names are matched against the first row's type, so the first collection in
            // property order that has both the field and enough rows wins; no match anywhere gives
            // null.
            for (IDataEntityProperty prop : colls.get(0).getDataEntityType().getProperties()) {
                if (prop.getName().equals(propName)) {
                    return colls.get(index);
                }
            }
        }
        return null;
    }

    // 分录行setValue()目前只处理DynamicObject类型字段，传入Long值时按该值创建DynamicObject
    private static void setEntryValue(DynamicObject entity, String propName, int entryIndex, Object value) {
        DynamicObject entry = getEntryEntity(entity, propName, entryIndex);
        if (entry == null) {
            return;
        }
        Object propObj = entry.get(propName);
        // Only a field that already holds a DynamicObject is replaced, and only by a Long, which
        // is turned into a new object by the helper; every other combination leaves the row
        // unchanged.
        if ((propObj instanceof DynamicObject) && value instanceof Long) {
            entry.set(propName, DynamicObjectMockerHelper.createDynamicObject((Long) value));
        }
    }

    // 获取入参
    private static String getArgument(InvocationOnMock invoke) {
        // Each handled method takes the property or entry name as its first argument; the cast
        // throws ClassCastException if that argument is not a String.
        return (String) invoke.getArgument(0);
    }
}
