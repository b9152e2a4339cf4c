/*
 * Defines per-test hooks for the mock database: how a new row object is made and how a table is
 * queried. The default query first rewrites the filters, then delegates to MockDBHelper.filter.
 */
package kd.epm.epbs.common.mock.db;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * 处理数据库表基本接口
 */
public interface IMockDBOper {
	/**
	 * 新建数据对象
	 * 
	 * @param tableName
	 * @return 返回NULL从库里面取一条再写入
	 */
	default DynamicObject newDynamicObject(MockDBRunningData dbRunningData, String tableName) {
		// Returning null makes MockDBRunningData.getNewDynamicObject fall back to the table's
		// first row as the template.
		return null;
	};

	/**
	 * 按照传入的过滤条件过滤表数据
	 * 
	 * @param dbRunningData
	 * @param tableName
	 *            表名
	 * @param qFilters
	 *            过滤条件
	 * @return 过滤后的数据
	 */
	default List<DynamicObject> query(MockDBRunningData dbRunningData, String tableName, QFilter[] qFilters) {
		try{
			// 空集合的匹配条件改为非空条件处理
			filterEmptyQFilters( qFilters);
			return MockDBHelper.filter(dbRunningData, tableName, qFilters);
		}catch( Exception ex){
			throw new KDBizException("Dataset filter fail，It might be a field type mismatch or the data doesn't contain this field. If all else fails, use the individual scenario handling above。" );
		}
	}

	default void filterEmptyQFilters(QFilter[] qFilters) {
		if( qFilters == null || qFilters.length == 0){
			return;
		}
		for( QFilter qFilter : qFilters){
			adjustQFilter( qFilter);
		}
	}

	default void adjustQFilter( QFilter qFilter) {
		// A filter whose value is an empty collection has its compare op switched to "is not null"
		// in place, so the caller's filter stays changed. Nested filters at every depth get the
		// same treatment.
		Object value = qFilter.getValue();
		if( value instanceof Collection && ((Collection)value).isEmpty()){
			qFilter.__setCP("is not null");
		}
		for (QFilter.QFilterNest nest : qFilter.getNests(false)) {
			QFilter nestFilter = nest.getFilter();
			adjustQFilter( nestFilter);
		}
	}

}
