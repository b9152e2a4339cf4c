/*
 * Fakes the platform's query, load and save helpers over in-memory rows that a MockDBRunningData
 * keeps per table, so code under test reads and writes that store instead of a database. mock
 * stubs each listed table through mockMutiRows and then stubs SaveServiceHelper.save; the three
 * static mocks must already be open when it runs. Every stub forwards to query or a queryOne
 * overload. These try an id filter first, then the data object's operation, and query alone falls
 * back to the whole table. Saved objects go into the same store, so later reads in the test see
 * them.
 */
package kd.epm.epbs.common.mock.db;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.mock.MockUnitTestUtils;
import kd.epm.epbs.common.util.GlobalIdUtil;
import kd.epm.epbs.common.util.LongUtil;

import org.mockito.MockedStatic;

public class MockDBRunningUtils {

    /**
     * Registers stubs only for the tables listed when it runs. A table added to the data
     * afterwards gets no stubs unless mock is called again.
     */
    public static void mock(MockDBRunningData dbRunningData,
                            MockedStatic<QueryServiceHelper> queryServiceHelperMockedStatic,
                            MockedStatic<BusinessDataServiceHelper> businessDataServiceHelperMockedStatic,
                            MockedStatic<SaveServiceHelper> saveServiceHelperMockedStatic)
    {
        for (String tableName : dbRunningData.getTableNameList()) {
            mockMutiRows(dbRunningData,queryServiceHelperMockedStatic, businessDataServiceHelperMockedStatic,tableName );
        }
        // The save stub matches any table. saveDynamicObject reads the table name from the objects
        // being saved.
        saveServiceHelperMockedStatic.when(() -> SaveServiceHelper.save(any(DynamicObject[].class)))
                .thenAnswer(invocation -> saveDynamicObject(dbRunningData,invocation.getArgument(0)));
    }




    /**
     * Each stub pins the table with eq(tableName), so stubs for different tables stay apart. The
     * index passed to getArgument in each answer is the position of the QFilter array or the id in
     * that overload.
     */
    protected static void mockMutiRows(MockDBRunningData dbRunningData,
                         MockedStatic<QueryServiceHelper> queryServiceHelperMockedStatic,
                         MockedStatic<BusinessDataServiceHelper> businessDataServiceHelperMockedStatic,
                         String tableName)
    {


        queryServiceHelperMockedStatic
                .when(() -> QueryServiceHelper.queryOne(eq(tableName), anyString(), any()))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(QFilter[]) invocation.getArgument(2)));


        queryServiceHelperMockedStatic
                .when(() -> QueryServiceHelper.query(eq(tableName), anyString(), any(QFilter[].class)))
                .thenAnswer(invocation -> query(dbRunningData,tableName,invocation.getArgument(2)));

        queryServiceHelperMockedStatic
                .when(() -> QueryServiceHelper.query(eq(tableName), anyString(),any(QFilter[].class), anyString()))
                .thenAnswer(invocation -> query(dbRunningData,tableName,invocation.getArgument(2)));

        queryServiceHelperMockedStatic
                .when(() -> QueryServiceHelper.query(eq(tableName), anyString(),  any(QFilter[].class), anyString(),anyInt()))
                .thenAnswer(invocation -> query(dbRunningData,tableName,invocation.getArgument(2)));

        // This overload has an extra leading string before the table name, so the filters sit at
        // index 3 rather than 2.
        queryServiceHelperMockedStatic
                .when(() -> QueryServiceHelper.query(anyString(), eq(tableName), anyString(), any(QFilter[].class),anyString(), anyInt()))
                .thenAnswer(invocation -> query(dbRunningData,tableName,invocation.getArgument(3)));


        // The first argument is cast to Long and matched against row ids only. The selected-fields
        // string in the three-argument form is ignored, as in every stub here.
        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingle(any(), eq(tableName)))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(Long) invocation.getArgument(0)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingle(any(), eq(tableName),anyString()))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(Long) invocation.getArgument(0)));

        // The filter forms of loadSingle and loadSingleFromCache go through the same queryOne
        // path. A cached and an uncached load therefore return the same stored row.
        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingle(eq(tableName), any(QFilter[].class)))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(QFilter[]) invocation.getArgument(1)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingle(eq(tableName), anyString(),any(QFilter[].class) ))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(QFilter[]) invocation.getArgument(2)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingleFromCache(any(), eq(tableName)))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(Long) invocation.getArgument(0)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingleFromCache(any(), eq(tableName),anyString()))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(Long) invocation.getArgument(0)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingleFromCache(eq(tableName), any(QFilter[].class) ))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(QFilter[]) invocation.getArgument(1)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadSingleFromCache(eq(tableName), anyString(),any(QFilter[].class) ))
                .thenAnswer(invocation -> queryOne(dbRunningData,tableName,(QFilter[]) invocation.getArgument(2)));


        // The load overloads return the matching rows as an array, while the loadFromCache
        // overloads below return them as a map keyed by id.
        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.load(eq(tableName), anyString(), any(QFilter[].class)))
                .thenAnswer(invocation -> queryByBusiness(dbRunningData,tableName,invocation.getArgument(2)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.load(eq(tableName), anyString(), any(QFilter[].class),anyString()))
                .thenAnswer(invocation -> queryByBusiness(dbRunningData,tableName,invocation.getArgument(2)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.load(eq(tableName), anyString(),any(QFilter[].class), anyString(),anyInt()))
                .thenAnswer(invocation -> queryByBusiness(dbRunningData,tableName,invocation.getArgument(2)));


        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadFromCache(eq(tableName), anyString(), any(QFilter[].class)))
                .thenAnswer(invocation -> queryByBusinessCache(dbRunningData,tableName,invocation.getArgument(2)));

        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadFromCache(eq(tableName), anyString(),any(QFilter[].class), anyString()))
                .thenAnswer(invocation -> queryByBusinessCache(dbRunningData,tableName,invocation.getArgument(2)));

        // In this two-argument form the filters are argument 1.
        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.loadFromCache(eq(tableName), any(QFilter[].class)))
                .thenAnswer(invocation -> queryByBusinessCache(dbRunningData,tableName,invocation.getArgument(1)));


        businessDataServiceHelperMockedStatic
                .when(() -> BusinessDataServiceHelper.newDynamicObject(eq(tableName) ))
                .thenAnswer(invocation -> newDynamicObject(dbRunningData,tableName));
    }

    /**
     * Builds a new row from the template that the data object gives for the table, and fails with
     * KDBizException when it gives none.
     */
    private static DynamicObject newDynamicObject(MockDBRunningData dbRunningData , String tableName) {
        DynamicObject firstRow = dbRunningData.getNewDynamicObject( tableName);
        if (firstRow == null)
        {
            throw new KDBizException("table"+tableName +"no data,check.");
        }
        try{
              // Sets id to 0L. If setting it throws, the trace is printed and the object is still
              // returned.
              firstRow.set("id",0L);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return firstRow;
    }

    /**
     * Returns the ids in input order. A null or empty array, or a first object with no type or
     * display name, returns an empty array and stores nothing.
     */
    private static Object[]  saveDynamicObject(MockDBRunningData dbRunningData , DynamicObject[] dataEntities) {
        if (dataEntities == null || dataEntities.length == 0) return new Object[]{};

        DynamicObject firstRow = dataEntities[0];
        if (firstRow == null || firstRow.getDynamicObjectType() == null
                || firstRow.getDynamicObjectType().getDisplayName() == null)
        {
            return new Object[]{};
        }

        // The table comes from the first object's type display name, and every object in the array
        // is stored under that one table.
        String tableName = firstRow.getDynamicObjectType().getDisplayName().toString();
        Object[] result = new Object[dataEntities.length];
        try{
            int index = 0;
            for (DynamicObject dataEntity : dataEntities) {
                // index is incremented before use, so three entities fill result[0], result[1] and
                // result[2].
                index++;
                Long id = dataEntity.getLong("id");
                // An id that LongUtil rejects is replaced by a generated global id. That id is
                // written back into the object, so the caller's object and the stored row carry
                // it.
                if (!LongUtil.isvalidLong(id))
                {
                    id = GlobalIdUtil.genGlobalLongId();
                    dataEntity.set("id",id);
                }

                result[index-1] = id;
            }
        }catch (Exception ex)
        {
            // After an exception, the slots not yet reached stay null, and the rows are still
            // stored by the loop below.
            ex.printStackTrace();
        }

        // Rows are stored after the id loop, so each stored row already holds its final id.
        for (DynamicObject dataEntity : dataEntities) {
            dbRunningData.addRowData(tableName ,dataEntity);
        }

        return result;
    }


    /**
     * Keys are the Long ids of the rows that query returns. Two rows with the same id leave only
     * the later one in the map.
     */
    private static Map<Object, DynamicObject>  queryByBusinessCache(MockDBRunningData dbRunningData,String tableName, QFilter[] qFilters)
    {
        DynamicObjectCollection dynamicObjects = query(dbRunningData,tableName,qFilters);
        Map<Object, DynamicObject> dyObjectMap = new HashMap<>();
        for (DynamicObject dynamicObject : dynamicObjects) {
            dyObjectMap.put(dynamicObject.getLong("id"), dynamicObject);
        }
        return dyObjectMap;
    }

    private static DynamicObject[]  queryByBusiness(MockDBRunningData dbRunningData,String tableName, QFilter[] qFilters)
    {
        DynamicObjectCollection dynamicObjects = query(dbRunningData,tableName,qFilters);
        return dynamicObjects.stream().collect(Collectors.toList()).toArray(new DynamicObject[]{});
    }
    /**
     * Answers in three steps, and the first that yields a result wins. A row matching the id
     * filter comes first, then the operation's query, then every row of the table.
     */
    private static DynamicObjectCollection query(MockDBRunningData dbRunningData,String tableName, QFilter[] qFilters) {
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        //表主键查询
        Long idVal = MockUnitTestUtils.convertValueToLong( MockDBHelper.getQFiltersValueSingle(qFilters,"id") );
        // When the id matches, only that row is returned and the other filters are not applied.
        DynamicObject find = queryOne(dbRunningData,tableName,idVal);
        if (find != null)
        {
            //选中主键 直接返回
            dynamicObjects.add(find);
            return dynamicObjects;
        }

        List<DynamicObject>  result = dbRunningData.getOperation().query(dbRunningData,tableName,qFilters);
        // A non-null result, even an empty list, is returned as is. Only null falls through to the
        // full table.
        if (result != null)
        {
            for (DynamicObject itemData : result) {
                dynamicObjects.add(itemData);
            }
            return dynamicObjects;
        }

        // This fallback returns all rows of the table without applying any filter.
        List<DynamicObject> all = dbRunningData.getRowData(tableName);

            for (DynamicObject itemData : all) {
                dynamicObjects.add(itemData);
            }
            return dynamicObjects;

    }




    /**
     * Same id-first order as query. Otherwise it takes the first element of the operation's
     * result, and gives null for a null or empty result.
     */
    private static DynamicObject queryOne(MockDBRunningData dbRunningData,String tableName, QFilter[] qFilters) {
        //表主键查询
        Long idVal = MockUnitTestUtils.convertValueToLong( MockDBHelper.getQFiltersValueSingle(qFilters,"id") );
        DynamicObject find = queryOne(dbRunningData,tableName,idVal);
        if (find != null)
        {
            return find;
        }
        List<DynamicObject>  result = dbRunningData.getOperation().query(dbRunningData,tableName,qFilters);
        if (result == null ) return null;
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Scans the table's rows in stored order and returns the first whose id equals the given one.
     * An empty table gives null.
     */
    private static DynamicObject queryOne(MockDBRunningData dbRunningData,String tableName, Long id) {
        List<DynamicObject> itemDatas = dbRunningData.getRowData(tableName);
        return itemDatas.stream()
                .filter(m -> id.equals(m.getLong("id")) )
                .findFirst()
                .orElse(null);
    }

}
