/*
 * Serves as an in-memory database for tests. It reads each table from a JSON resource under
 * fileDir and caches the rows by table name on first access. Rows added later are appended to the
 * cached list, so later reads and filters see them until clearRedis empties the cache and forces a
 * reload from disk. The table list comes from fileDir/table.json, read once in the constructor.
 */
package kd.epm.epbs.common.mock.db;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.mock.DynamicObjectMockerHelper;
import kd.epm.epbs.common.mock.MockUnitTestUtils;

/**
 * MockDBRunningData DB表运行数据
 */
public class MockDBRunningData {
	private List<String> tableNameList = new ArrayList<>(100);
	private IMockDBOper operation;
	private Map<String, List<DynamicObject>> tableRowsMap = new HashMap<>(100);
	private String fileDir;

	public MockDBRunningData(String fileDir, IMockDBOper operation) {
		// fileDir has to be assigned before getTableNames, which reads table.json from it.
		this.fileDir = fileDir;
		this.tableNameList = getTableNames();
		this.operation = operation;
	}

	public List<String> getTableNameList() {
		return tableNameList;
	}

	public IMockDBOper getOperation() {
		return operation;
	}

	private List<String> getTableNames() {
		String tableStr = MockUnitTestUtils.getResourceFileData(fileDir + "/table.json");
		JSONObject tableJson = JSONObject.parseObject(tableStr);
		// Appends to the existing list field and returns that same list.
		for (Object tableName : tableJson.getJSONArray("tables")) {
			tableNameList.add((String) tableName);
		}
		return tableNameList;
	}

	public DynamicObject getNewDynamicObject(String tableName) {
		// The template's id is used to read the table file again and build a fresh object from the
		// matching JSON row, so the result is not the cached instance. Null comes back when the
		// file is empty or no row has that id.
		DynamicObject singleEntity = operation.newDynamicObject( this, tableName);
		if( singleEntity == null){
			List<DynamicObject> rows = getRowData( tableName);
			if( rows.size() ==0){
				throw new KDBizException( "table" + tableName +" no data，check。");
			}
			singleEntity = rows.get( 0);
		}
        Long id = singleEntity.getLong( "id");
		JSONArray array;
		try {
			String tableRowsStr = MockUnitTestUtils.getResourceFileData(fileDir + "/" + tableName + ".json");
			array = JSONArray.parseArray(tableRowsStr);
			if (array.size() == 0) {
				return null;
			}
		} catch (Exception ex) {
			throw new KDBizException("table" +tableName + "read fail:"+ ex.getMessage() );
		}
		for (Object itemData : array) {
			JSONObject itemDataJson = (JSONObject) itemData;
			if( id.equals( itemDataJson.getLong("id"))){
				return DynamicObjectMockerHelper.jsonToDynamicObject(tableName, itemDataJson.toJSONString(), true);
			}
		}
		return null;
	}

	private List<DynamicObject> getDataForDisk(String tableName) {
		try{
			String tableRowsStr = MockUnitTestUtils.getResourceFileData(fileDir + "/" + tableName + ".json");
			JSONArray array = JSONArray.parseArray(tableRowsStr);
			List<DynamicObject> itemDatas = new ArrayList<>(array.size());
			for (Object itemData : array) {
				JSONObject itemDataJson = (JSONObject) itemData;
				DynamicObject singleEntity =
						DynamicObjectMockerHelper.jsonToDynamicObject(tableName, itemDataJson.toJSONString(), true);
				itemDatas.add(singleEntity);
			}
			return itemDatas;
		}catch( Exception ex){
			throw new KDBizException("table" +tableName + "fail:"+ ex.getMessage() );
		}
	}

	public List<DynamicObject> getRowData(String tableName) {
		// Each table is loaded once and kept, so the list returned is shared by every later
		// caller, including filter and addRowData.
		List<DynamicObject> rows = tableRowsMap.get(tableName);
		if (rows == null) {
			rows = getDataForDisk(tableName);
			tableRowsMap.put(tableName, rows);
		}
		return rows;
	}

	/**
	 * 新增的数据保存到内存
	 * @param tableName
	 * @param savaData
	 * @return
	 */
	public List<DynamicObject> addRowData(String tableName, DynamicObject savaData) {
		List<DynamicObject> rows = getRowData(tableName);
		// Changes the cached list in place; nothing is written back to the JSON file.
		rows.add( savaData);
		return rows;
	}

	public void clearRedis(){
		// Only drops cached rows: the next getRowData for a table reloads it from disk, and rows
		// added in memory are lost.
		tableRowsMap.clear();
	}
}
