/*
 * Describes a field or dimension of a business model: its id, number, dimension, model ids, stored
 * data type and dimension kind. It also declares member-number lookup, a metric flag, the database
 * column name and the enabled flag. The one shared default method pages through an OLAP cube's
 * member list for an extended dimension. It applies an optional filter and caps the size of the
 * result.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.epbs.common.bean.IBean;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.database.EpbsDBException;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.JSONUtils;

public interface IBaseBizModelDim extends IBean {

	Long getId();

	String getNumber();

	Long getDimensionId();

	long getModeId();

	long getBizModelId();

	BizModelErDataTypeEnum getDataType();

	MDDimTypeEnum getMdDimType();

	List<String> getMemberNumbers(Function<String, Boolean> func);

	/**
	 * 指标
	 *
	 * @return
	 */
	Boolean isMetric();

	/**
	 * 获取数据库字段名
	 *
	 * @return
	 */
	String getDbFieldName();
	
	/**
	 * Requests pages of 1000 members through the OLAP function getDifferenceMemberList. Each page
	 * passes the offset (page-1)*1000 as this dimension's index; page 3, for example, starts at
	 * 2000. A null func keeps every member. Otherwise only members for which func returns true are
	 * kept. Once more than 100000 members have been kept, an EpbsDBException is thrown.
	 */
	default List<String> filterExtMembers(String cube, OlapConnection olapConnection, String dimNumber, Function<String, Boolean> func){
		List<String> list = new ArrayList<>(64);
		int MAX_IN_MEMBERS = 100000, pageSize = 1000;
		for (int page = 1; ; page++) {
			PropertyBag propertyBag = new PropertyBag();
			propertyBag.set("cubeName", cube);
			Map<String, Integer> dimension2IndexMap = new HashMap<>(16);
			int offset = (page - 1) * pageSize;
			dimension2IndexMap.put(dimNumber, offset);
			propertyBag.set("dimension2Index", JSONUtils.toJson(dimension2IndexMap));
			propertyBag.set("count", String.valueOf(pageSize));
			FunctionCommandInfo commandInfo = new FunctionCommandInfo("getDifferenceMemberList", propertyBag);
			OlapCommand command = new OlapCommand(olapConnection, commandInfo);
			PropertyBag result = command.executeFunction();
			List<Map<String, Object>> resultList = JSONUtils.parse(result.get("result"),List.class);
			// An empty or missing result list ends the paging.
			if (!CollectionUtils.isNotEmpty(resultList)) {
				break;
			}
			Map<String, Object> map = resultList.get(0);
			List<String> members = (List<String>) map.get("list");
			if (CollectionUtils.isNotEmpty(members)) {
				for(String member:members) {
					if(null==func) {
						list.add(member);
					}else {
						if(func.apply(member)) {
							list.add(member);
						}
					}
					// 成员数量上限
					if(MAX_IN_MEMBERS<list.size()) {
						throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, String.format("The maximum number of members supported by IN is %1$s, but %2$s.", MAX_IN_MEMBERS,list.size()));
					}
				}
				// A page shorter than 1000 is the last one, so no further request is made.
				if(pageSize>members.size()) {
					break;
				}
			}
			// When a page returned no members, the loop continues only while the result reports a
			// lastIdx of zero or more.
			Integer lastIdx = (Integer) map.get("lastIdx");
			if (null == lastIdx || lastIdx < 0) {
				break;
			}
		}
		return list;
	}
	
	Boolean getEnable();

}
