/*
 * Adds behaviour on top of the base dimension contract, using the owning business model bean, its
 * model cache and its dimension. Member lookups share a per-thread map from member number to a
 * list of members; the list form allows a number to repeat, for example for shared members. Other
 * defaults work out the default member, the database column name, the algorithm Field, and the
 * OLAP and database types. Extended dimensions read their member numbers from the OLAP cube, while
 * other dimensions read them from getMembers.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.olap.metadata.OlapDataTypes;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.DbFieldDateTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelStorageTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.enums.model.MemberStorageTypeEnum;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsPropCache;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;

public interface IBizModelDim extends IBaseBizModelDim {

	/**
	 * 视图ID
	 *
	 * @return
	 */
	List<Long> getViewIds();

	/**
	 * 顺序号
	 *
	 * @return
	 */
	Integer getDseq();

	/**
	 * 存储类型{@link BizModelStorageTypeEnum}
	 *
	 * @return
	 */
	BizModelStorageTypeEnum getBizModelStorageType();

	/**
	 * 是否启用
	 *
	 * @return
	 */
	@Override
	Boolean getEnable();

	/**
	 * 成员
	 *
	 * @return
	 */
	List<MemberBean> getMembers();

	/**
	 * 成员
	 *
	 * @return
	 */
	List<MemberBean> getMembersNoCache();

	/**
	 * 是否必须
	 *
	 * @return
	 */
	Boolean getMustInput();

	/**
	 * 存储数据类型
	 *
	 * @return
	 */
	@Override
	BizModelErDataTypeEnum getDataType();

	/**
	 * 是否是动态计算指标
	 *
	 * @return
	 */
	Boolean isDynamicCalcMetric();

	/**
	 * 是否动态维度
	 *
	 * @return
	 */
	Boolean isDynamic();

	/**
	 * 是否数值
	 *
	 * @return
	 */
	Boolean isDecimal();

	/**
	 * 通过成员编码查找成员
	 *
	 * @return
	 */
	default Map<String, List<MemberBean>> getMemberMap() {
		// Cached per thread under the business model id joined with this field's number. Members
		// are grouped by number, so repeated numbers stay together in one list. Null members give
		// an empty map.
		return ThreadCache.get("getMemberMap&" + getBizModelBean().getId() + getNumber(), () -> {
			List<MemberBean> members = getMembers();
			if (members != null) {
				return members.stream().collect(Collectors.groupingBy(BaseBean::getNumber));
			} else {
				return Collections.emptyMap();
			}
		});
	}

	/**
	 * 获取成员
	 *
	 * @param number 成员编码
	 * @return
	 */
	default MemberBean getMember(String parentNumber, String number) {
		// Without a parent number, this returns the first member with that number. With one, it
		// returns the first member whose parent has that number. It returns null when nothing
		// matches.
		List<MemberBean> memberBeans = getMemberMap().getOrDefault(number, Collections.emptyList());
		if (parentNumber == null) {
			return memberBeans.stream().findFirst().orElse(null);
		}
		for (MemberBean member : memberBeans) {
			if (member.getParent() != null && Objects.equals(member.getParent().getNumber(), parentNumber)) {
				return member;
			}
		}
		return null;
	}

	/**
	 * 根据属性值获取成员
	 * @param propId
	 * @param propValue
	 * @return
	 */
	default List<MemberBean> getMembersByProp(String propId, String propValue) {
		// A dimension id of 0 means no dimension is bound, so an empty list is returned. Property
		// matches from the model's property cache are then narrowed to members whose view id
		// belongs to this field's views.
		if (getDimensionId() != 0L) {
			List<Long> viewIds = getViewIds();
			if (viewIds != null) {
				// 扩展属性
				EpbsPropCache epbsPropCache = EpbsPropCacheHelper.get(getBizModelBean().getModelCache().getModel().getId(), getDimensionId());
				List<MemberBean> members = epbsPropCache.getMembers(propId, propValue, 0L);
				if (members != null) {
					Set<Long> viewIdSet = new HashSet<>(viewIds);
					return members.stream().filter(o -> viewIdSet.contains(o.getViewId())).collect(Collectors.toList());
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * 获取成员
	 *
	 * @param number 成员编码
	 * @return
	 */
	default MemberBean getMember(String number) {
		return getMember(null, number);
	}

	/**
	 * 获取成员, 允许重复，优先取非共享
	 *
	 * @param number 成员编码
	 * @return
	 */
	default MemberBean getMemberPreferNonShare(String number) {
		// Returns the first non-shared member with that number. If every match is shared, it
		// returns the first match; with no match at all, it returns null.
		List<MemberBean> memberBeans = getMemberMap().getOrDefault(number, Collections.emptyList());
		if (memberBeans.isEmpty()) {
			return null;
		}
		for (MemberBean member : memberBeans) {
			if (!member.isShare()) {
				return member;
			}
		}
		return memberBeans.stream().findFirst().orElse(null);
	}

	/**
	 * 获取纬度类型
	 *
	 * @return
	 */
	default DimTypeEnum getDimType() {
		// Returns null when no dimension is bound (id 0). Otherwise the dimension bean is read
		// from the model cache.
		Long dimensionId = getDimensionId();
		if (dimensionId != 0L) {
			DimensionBean dimension = getBizModelBean().getModelCache().getDimensionById(dimensionId);
			return dimension.getDimType().getDimTypeEnum();
		}
		return null;
	}

	/**
	 * 获取业务模型
	 *
	 * @return
	 */
	BizModelBean getBizModelBean();

	/**
	 * 获取所属业务模型
	 *
	 * @return
	 */
	@Override
	default long getBizModelId() {
		return getBizModelBean().getId();
	}

	/**
	 * 获取维度
	 *
	 * @return
	 */
	default DimensionBean getDimensionBean() {
		if (getDimensionId() != 0L) {
			return getBizModelBean().getModelCache().getDimensionById(getDimensionId());
		}
		return null;
	}

	/**
	 * 获取默认成员
	 *
	 * @return
	 */
	default MemberBean getDefaultMember() {
		// Tries, in order: the dimension's default member number, then the first member stored as
		// STORED, then a member numbered like the dimension. If none is found, or no dimension is
		// bound, a KDBizException is thrown.
		DimensionBean dimensionBean = getDimensionBean();
		if (dimensionBean != null) {
			//1.取维度缺省成员
			String number = dimensionBean.getDefaultMemberNumber();
			MemberBean member = getMember(number);
			if (member != null) return member;

			//2.取第一个存储成员
			Optional<MemberBean> first = getMembers().stream()
					.filter(o -> MemberStorageTypeEnum.STORED.getValue().equals(o.getStorageType()))
					.findFirst();
			if (first.isPresent()){
				return first.get();
			}

			//3.取维度编码对应成员
			member = getMember(dimensionBean.getNumber());
			if (member != null) return member;
		}
		throw new KDBizException(String.format(ResManager.loadKDString("字段“%s”没有配置存储类型的成员。", "IBizModelDim_2", "epm-epbs-common", new Object[0]), getNumber() ));
	}

	/**
	 * 是否来自字段管理, 排除T字段后
	 *
	 * @return
	 */
	default boolean isFromFieldManager() {
		return false;
	}

	/**
	 * 是否来自数据集
	 *
	 * @return
	 */
	boolean isFromDomain();

	/**
	 * 是否是合并维度
	 *
	 * @return
	 */
	default boolean isConsolidationEntityDim() {
		Long dimensionId = getDimensionId();
		// Only fields sourced from the data set with a bound dimension are checked against the
		// domain bean; all others return false.
		if (isFromDomain() && dimensionId != 0L) {
			return getBizModelBean().getDomainBean().isConsolidationDim(dimensionId);
		}
		return false;
	}

	/**
	 * 获取维度关联类型
	 *
	 * @return
	 */
	RelationTypeEnum getRelationType();

	/**
	 * 枚举Id
	 *
	 * @return
	 */
	Long getEnumId();

	/**
	 * 获取所在数据库字段名
	 *
	 * @return
	 */
	@Override
	default String getDbFieldName() {
		// Relation models prefix the lower-cased number with "f". For example, "Entity" gives
		// "fentity" there and "entity" elsewhere.
		if (getBizModelBean().isRelationModel()) {
			return "f" + getNumber().toLowerCase(Locale.ENGLISH);
		}
		return getNumber().toLowerCase(Locale.ENGLISH);
	}

	/**
	 * 获取字段
	 *
	 * @return
	 */
	default Field getField() {
		DataType dataType;
		// NUMBER, CURRENCY and RATIO map to BigDecimal, DATETIME maps to Date, and every other
		// type maps to String. The third Field argument is the model's multi-model flag.
		switch (getDataType()) {
			case NUMBER:
			case CURRENCY:
			case RATIO:
				dataType = DataType.BigDecimalType;
				break;
			case DATETIME:
				dataType = DataType.DateType;
				break;
			default:
				dataType = DataType.StringType;
				break;
		}
		return new Field(getNumber(), dataType, getBizModelBean().isMultiModel());
	}

	/**
	 * 获取字段Olap数据存储类型
	 *
	 * @return {@link OlapDataTypes}
	 */
	default OlapDataTypes getOlapDataType() {
		BizModelErDataTypeEnum dataType = getDataType();
		// A missing data type falls back to the OLAP string type.
		if (dataType != null) {
			return dataType.getOlapDataType();
		}
		return OlapDataTypes.string;
	}

	/**
	 * 获取枚举值数据类型
	 *
	 * @return {@link EnumManDataTypeEnum}
	 */
	EnumManDataTypeEnum getEnumDataType();

	/**
	 * 字段长度
	 *
	 * @return
	 */
	int getFieldSize();

	/**
	 * 获取实际造表数据类型
	 *
	 * @return {@link BizModelErDataTypeEnum}
	 */
	default BizModelErDataTypeEnum getRealFiledDataType() {
		BizModelErDataTypeEnum modelErTypeEnum = getDataType();
		// For ENUMTP, the column type is taken from the enum values' data type instead of the enum
		// marker itself.
		if (modelErTypeEnum == BizModelErDataTypeEnum.ENUMTP) {
			modelErTypeEnum = BizModelErDataTypeEnum.getByDataTypeEnum(getEnumDataType());
		}
		return modelErTypeEnum;
	}

	/**
	 * 获取数据库字段数据类型
	 *
	 * @return 数值类型使用{@link DbFieldDateTypeEnum#BIGDECIMAL}
	 */
	default DbFieldDateTypeEnum getDbFieldDateTypeEnum() {
		BizModelErDataTypeEnum modelErTypeEnum = getRealFiledDataType();
		// Every decimal type shares the BIGDECIMAL column type, whatever its own mapping would be.
		if (modelErTypeEnum.isDecimal()) {
			return DbFieldDateTypeEnum.BIGDECIMAL;
		}
		return modelErTypeEnum.getDbFieldDateTypeEnum();
	}

	/**
	 * 获取成员编码, 扩展维度从Olap读取
	 *
	 * @param func 过滤条件, 为空时不过滤
	 * @return
	 */
	@Override
	default List<String> getMemberNumbers(Function<String, Boolean> func) {
		// For extended dimensions, members are paged from the OLAP cube and getMembers is not used
		// at all.
		if (getMdDimType() == MDDimTypeEnum.EXDEND) {
			return filterExtMembers(getBizModelBean().getCube(), getBizModelBean().getOlapConnection(), getNumber(), func);
		}
		if (null == func) {
			return getMembers().stream().map(BaseBean::getNumber).collect(Collectors.toList());
		}
		// func receives each member number in getMembers order; duplicates pass through as often
		// as they occur.
		List<String> list = new ArrayList<>(64);
		getMembers().forEach(memberBean -> {
			if (func.apply(memberBean.getNumber())) {
				list.add(memberBean.getNumber());
			}
		});
		return list;
	}

}
