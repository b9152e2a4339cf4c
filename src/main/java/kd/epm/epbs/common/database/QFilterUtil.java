/*
 * Rewrites and inspects ORM QFilter trees for the multidimensional data engine, and turns them
 * into SQL fragments with bound parameters. toDbQFilters renames filter properties to physical
 * column names, and toString then walks the renamed tree, emitting '?' placeholders and filling a
 * shared parameter list. mddLikeQFilters replaces like, not like and ilike on string or enum
 * dimensions with an IN over matching members, unless the native OLAP Like API applies. Other
 * helpers walk nested filters recursively to collect properties, detect or links, detect empty IN
 * lists and convert date strings. Most methods change the given filters in place through the __set
 * methods and return the same list.
 */
package kd.epm.epbs.common.database;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QParameter;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.enums.model.MemberStorageTypeEnum;
import kd.epm.epbs.common.model.bean.AbstractBizModelBean;
import kd.epm.epbs.common.model.bean.BaseBean;
import kd.epm.epbs.common.model.bean.IBaseBizModelDim;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.DateTimeUtils;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.StringUtils;

/**
 * Static helpers only, with no instance state; recursion follows each filter's nests.
 */
public class QFilterUtil {

	private static final Log logger = LogFactory.getLog( QFilterUtil.class );

	/**
	 * Upper bound on members gathered for one IN list built from a like pattern; exceeding it
	 * aborts with EpbsDBException.
	 */
	public static final int MAX_IN_MEMBERS = 1000000;

	/**
	 * Renames each top-level property whose "f" + lower-case form appears in cols, compared
	 * case-insensitively, e.g. "Entity" becomes "fentity". typeMapping gets the old key's DataType
	 * copied under the new key so toString can still find it. Nests are renamed through conv; the
	 * list is returned as is, including when it is null or empty.
	 */
	public static List<QFilter> toDbQFilters(List<QFilter> filters, List<String> cols, Map<String, DataType> typeMapping){

		if(CollectionUtils.isEmpty(filters)){
			return filters;
		}

		for(QFilter filter : filters){
			// Nests are read before the property is renamed; the rename only touches this filter's
			// own property.
			List<QFilter.QFilterNest> nests = filter.getNests(true);
			String field = "f" + filter.getProperty().toLowerCase(Locale.ROOT);
			if(contains(cols, field)){
				if(null != typeMapping){
					typeMapping.put(field, typeMapping.get(filter.getProperty()));
				}
				filter.__setProperty(field);
			}
			if(CollectionUtils.isNotEmpty(nests)){
				conv(nests, cols, typeMapping);
			}
		}

		return filters;
	}

	/**
	 * Case-insensitive membership test in which a null value matches only a null element; an empty
	 * or null collection gives false.
	 */
	public static boolean contains(Collection<String> collection, String value) {
		if(kd.bos.util.CollectionUtils.isEmpty(collection)){
			return false;
		}
		for(String val : collection) {
			// 如果都为null,或者两边都不为null且忽略大小写相等
			if(null == value && null == val || (null != value && value.equalsIgnoreCase(val))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the SQL text for one filter and appends its bind values to params in placeholder
	 * order, so params must be shared across the whole recursive call. Join-SQL and expression
	 * filters are emitted as their text with no parameters. Otherwise the output is property,
	 * operator, then a placeholder list or the filter's own text. When recursive is true, nested
	 * filters follow with their and/or operator.
	 */
	public static String toString(boolean recursive, QFilter filter, List<Object> params, Map<String, DataType> typeMapping) {
		StringBuilder s = new StringBuilder(128);
		if (filter.isJoinSQLFilter()) {
			s.append(filter.getProperty());
		} else if (filter.isExpressValue()) {
			s.append(filter.toCurrentString());
		} else {
			s.append(filter.getProperty()).append(' ').append(filter.getCP());
			if (!filter.getCP().equals("is null") && !filter.getCP().equals("is not null")) {
				// in 优化支持   使用QFilterUtil.getWithoutDuplicateInValues 去重
				String str;
				Object value = filter.getValue();
				// For an IN value, p carries one '?' per value, e.g. three values give "?,?,?" and
				// three entries appended below.
				QParameter p = getInQParameter(value);
				if (null != p && p.getParameters() != null) {
					for(Object o : p.getParameters()){
						if(o instanceof String){
							// String values stay strings only when typeMapping marks the property
							// as StringType. Otherwise D.toDate(D.s(o)) is tried, and a non-null
							// Date is bound in place of the string.
							if(null != typeMapping && DataType.StringType.equals(typeMapping.get(filter.getProperty()))){
								params.add(o);
							} else {
								Date date = D.toDate(D.s(o));
								if(null != date){
									params.add(date);
								} else {
									params.add(o);
								}
							}
						} else {
							params.add(o);
						}
					}
				}

				if (null != p && null != p.getSql()){
					str = p.getSql();
				} else {
					str = filter.toCurrentString();
				}
				if (filter.getCP().equalsIgnoreCase("in") || filter.getCP().equalsIgnoreCase("not in")) {
					if (null != p && null != p.getSql()) {
						s.append(" (").append(str).append(')');
					} else if (filter.getCP().equalsIgnoreCase("not in")) {
						// an empty NOT IN excludes nothing
						s.setLength(0);
						s.append("1 = 1");
					} else {
						// 空in
						s.append(" (").append("?").append(')');
						params.add(null);
					}
				} else {
					s.append(' ').append(str);
				}
			} else {
				// is null and is not null need no operand or parameter.
				s.append(' ');
			}
		}

		if(recursive){
			// Nested fragments that come back empty are skipped, so no dangling and/or is written.
			List<QFilter.QFilterNest> nests = filter.getNests(false);
			if(CollectionUtils.isNotEmpty(nests)){
				nests.forEach(nest -> {
					String string = toString(true, nest.getFilter(), params, typeMapping);
					if(StringUtils.isNotEmpty(string)){
						s.append(' ').append(nest.getOp()).append(' ').append(string);
					}
				});
			}
		}

		// The result is wrapped in parentheses only when the filter's own string form is, keeping
		// the grouping of nested or/and trees.
		String sql = filter.toString();
		if (sql.startsWith("(") && sql.endsWith(")")){
			return "(" + s + ")";
		} else {
			return s.toString();
		}
	}

	/**
	 * Returns null for a null value or when kd.bos's getWithoutDuplicateInValues yields an empty
	 * array; callers treat null as "no placeholders".
	 */
	public static QParameter getInQParameter(Object value) {
		if (value == null) {
			return null;
		}
		Object[] params = kd.bos.orm.query.QFilterUtil.getWithoutDuplicateInValues(value);
		int c = params.length;
		if (c > 0) {
			String sql = multiParamsSQL(c);
			return new QParameter(sql, params);
		}
		return null;
	}

	/**
	 * Copies the collected parameters into an array; an empty list yields null rather than an
	 * empty array, so callers must accept null. A null list throws NullPointerException.
	 */
	public static Object[] getVars(List<Object> objects) {
		// 无参数时返回null
		Object[] params = null;
		if (!objects.isEmpty()) {
			params = new Object[objects.size()];
			int i = 0;
			for (Object o : objects){
				params[i++] = o;
			}
		}
		return params;
	}

	/**
	 * Comma-separated placeholders, e.g. c = 3 gives "?,?,?"; c = 0 gives "".
	 */
	private static String multiParamsSQL(int c) {
		StringBuilder s = new StringBuilder(c * 2);
		for(int i = 0; i < c; i++){
			if(i > 0){
				s.append(',');
			}
			s.append('?');
		}
		return s.toString();
	}

	/**
	 * Recursive part of toDbQFilters applying the same rename and type-mapping copy at every
	 * nesting depth.
	 */
	private static void conv(List<QFilter.QFilterNest> nests, List<String> cols, Map<String, DataType> typeMapping){
		for(QFilter.QFilterNest nest : nests){
			QFilter filter = nest.getFilter();
			String field = "f" + filter.getProperty().toLowerCase(Locale.ROOT);
			if(contains(cols, field)){
				if(null != typeMapping){
					typeMapping.put(field, typeMapping.get(filter.getProperty()));
				}
				filter.__setProperty(field);
			}
			List<QFilter.QFilterNest> subNests = filter.getNests(true);
			if(CollectionUtils.isNotEmpty(subNests)){
				conv(subNests, cols, typeMapping);
			}
		}
	}

	/**
	 * Turns an expression value written in scientific notation, such as "1.5E3", into a BigDecimal
	 * so it compares numerically. Returns true only when the conversion succeeded; a parse failure
	 * is swallowed and leaves the value untouched.
	 */
	public static boolean dealSubjectCount(QFilter filter) {
		boolean isSubjectCount = false;
		Object value = filter.getValue();
		if (filter.isExpressValue() && value instanceof String && isSubjectCount((String) value)) {
			try {
				filter.__setValue(new BigDecimal((String) value));
				isSubjectCount = true;
			} catch (Exception e) {

			}
		}
		return isSubjectCount;
	}

	public static boolean isSubjectCount(String value) {
		if (StringUtils.isEmpty(value)) {
			return false;
		}

		// An exponent is required: "1.5E3" and "-.5e-2" match, plain "15" or "1.5" do not.
		String regex = "[-+]?\\d*\\.?\\d+[eE][-+]?\\d+";
		return value.matches(regex);
	}


	/**
	 * 将qfilter中的like/not like/ilike转化为in
	 * @param filters
	 * @param bizModelBean
	 * @param isEndNode
	 * @return
	 */
	public static List<QFilter> mddLikeQFilters(List<QFilter> filters, AbstractBizModelBean bizModelBean, boolean isEndNode){
		return mddLikeQFilters(filters, bizModelBean, isEndNode, false);
	}

	/**
	 * @param inOr true when an enclosing filter list holds an or: its nests are part of the same
	 *             query, so they do not use the native API either
	 */
	private static List<QFilter> mddLikeQFilters(List<QFilter> filters, AbstractBizModelBean bizModelBean, boolean isEndNode, boolean inOr){

		if(CollectionUtils.isEmpty(filters)){
			return filters;
		}

		// 版本不支持原生API时回退到逐成员匹配
		boolean useNativeApi = isNativeLikeSupported(bizModelBean);

		// 存在or条件时不使用原生API
		boolean hasOrRelation = useNativeApi && (inOr || containsOrRelation(filters));

		OlapConnection olapConnection = bizModelBean.getOlapConnection();
		for(QFilter filter : filters){
			List<QFilter.QFilterNest> nests = filter.getNests(true);
			if(CollectionUtils.isNotEmpty(nests)){
				List<QFilter> subFilters = new ArrayList<>(nests.size());
				for (QFilter.QFilterNest nest: nests){
					subFilters.add(nest.getFilter());
				}
				// Nests are handled before their parent, and the same bizModelBean drives both
				// levels.
				mddLikeQFilters(subFilters, bizModelBean, isEndNode, hasOrRelation);
			}
			IBaseBizModelDim bizModelDim = bizModelBean.getBizModelDim(filter.getProperty());
			// Only STRING and ENUMTP dimensions are rewritten; unknown properties and other data
			// types are left unchanged.
			if(null == bizModelDim
					|| (bizModelDim.getDataType() != BizModelErDataTypeEnum.STRING
					&& bizModelDim.getDataType() != BizModelErDataTypeEnum.ENUMTP)) {
				continue;
			}

			// 可使用原生API时跳过，否则（含or条件、度量或非like运算符）回退到逐成员匹配
			if(useNativeApi && !hasOrRelation && !Boolean.TRUE.equals(bizModelDim.isMetric()) && isLikeOperator(filter.getCP())){
				continue;
			}

			if(MDDimTypeEnum.NORMAL == bizModelDim.getMdDimType()){
				likeForNormalDim(bizModelDim, filter);
			} else if(MDDimTypeEnum.EXDEND == bizModelDim.getMdDimType()){
				likeForExtDim(olapConnection, bizModelBean.getCube(), bizModelDim, filter);
			}
		}
		return filters;
	}

	/**
	 * Adds member to the set when func accepts it. A set is used so a repeated number counts once
	 * toward the limit, and the exception fires as soon as the set reaches MAX_IN_MEMBERS + 1
	 * entries.
	 */
	public static void filterNormalMembers(String member, Set<String> list, Function<String, Boolean> func) {
		if (func.apply(member)) {
			list.add(member);
			if(MAX_IN_MEMBERS < list.size()){
				throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, String.format("The maximum number of members supported by IN is %1$s, but %2$s.", MAX_IN_MEMBERS, list.size()));
			}
		}
	}


	/**
	 * Extended dimensions get their members from filterExtMembers against the cube through the
	 * connection. For IBizModelDim, each predicate first requires the member to be STORED, so
	 * other storage types never enter the IN list.
	 */
	private static void likeForExtDim(OlapConnection olapConnection, String cube, IBaseBizModelDim bizModelDim, QFilter filter) {
		List<String> inValue = new ArrayList<>(32);
		String filterValue = String.valueOf(filter.getValue());
		boolean flag = false;
		// 仅过滤 STORED 类型成员
		Function<String, Boolean> likeFunc, notLikeFunc, ilikeFunc;
		if (bizModelDim instanceof IBizModelDim) {
			IBizModelDim ibmDim = (IBizModelDim) bizModelDim;
			likeFunc = (mem) -> isStoredMemberByNumber(ibmDim, mem) && like(filterValue, mem);
			notLikeFunc = (mem) -> isStoredMemberByNumber(ibmDim, mem) && notLike(filterValue, mem);
			ilikeFunc = (mem) -> isStoredMemberByNumber(ibmDim, mem) && ilike(filterValue, mem);
		} else {
			likeFunc = (mem) -> like(filterValue, mem);
			notLikeFunc = (mem) -> notLike(filterValue, mem);
			ilikeFunc = (mem) -> ilike(filterValue, mem);
		}
		switch (filter.getCP()){
			case "like":
				inValue = bizModelDim.filterExtMembers(cube, olapConnection, bizModelDim.getNumber(), likeFunc);
				flag = true;
				break;
			case "not like":
				inValue = bizModelDim.filterExtMembers(cube, olapConnection, bizModelDim.getNumber(), notLikeFunc);
				flag = true;
				break;
			case "ilike":
				inValue = bizModelDim.filterExtMembers(cube, olapConnection, bizModelDim.getNumber(), ilikeFunc);
				flag = true;
				break;
		}
		// Only the three like operators set flag; otherwise the filter keeps its operator and
		// value.
		if (flag) {
			filter.__setCP("in");
			filter.__setValue(inValue);
		}
	}

	/**
	 * Normal dimensions match in memory over the dimension's member numbers, keeping only STORED
	 * members when the dimension is an IBizModelDim. With no members the filter is left as it was,
	 * not turned into an empty IN.
	 */
	private static void likeForNormalDim(IBaseBizModelDim bizModelDim, QFilter filter) {
		final List<String> members;
		if (bizModelDim instanceof IBizModelDim) {
			// 仅过滤 STORED 类型成员，避免非 STORED 成员进入 IN 查询列表
			IBizModelDim ibmDim = (IBizModelDim) bizModelDim;
			members = ibmDim.getMembers().stream()
				.filter(QFilterUtil::isStoredMember)
				.map(BaseBean::getNumber)
				.collect(Collectors.toList());
		} else {
			members = bizModelDim.getMemberNumbers(null);
		}
		String filterValue = String.valueOf(filter.getValue());
		if(CollectionUtils.isNotEmpty(members)){
			Set<String> inValue = new HashSet<>(32);
			boolean flag = false;
			switch (filter.getCP()){
				case "like":
					for(String member : members){
						filterNormalMembers(member, inValue, (mem) -> like(filterValue , mem));
					}
					flag = true;
					break;
				case "not like":
					for(String member : members){
						filterNormalMembers(member, inValue, (mem) -> notLike(filterValue , mem));
					}
					flag = true;
					break;
				case "ilike":
					for(String member : members){
						filterNormalMembers(member, inValue, (mem) -> ilike(filterValue , mem));
					}
					flag = true;
					break;
			}
			if (flag) {
				filter.__setCP("in");
				// The value becomes a HashSet, so duplicates collapse and order is not kept.
				filter.__setValue(inValue);
			}
		}
	}

	private static boolean isLikeOperator(String cp) {
		return "like".equals(cp) || "not like".equals(cp) || "ilike".equals(cp);
	}

	/**
	 * 检测版本是否支持原生 Like/NotLike API
	 * 不支持时回退到原始逐成员匹配
	 */
	private static boolean isNativeLikeSupported(AbstractBizModelBean bizModelBean) {
		try {
			// 先检测原生API是否存在
			if (!ReflectUtils.isClazz("kd.bos.olap.dataSources.Like")) {
				return false;
			}
			// API存在后再调用反射
			long modelId = bizModelBean.getModelCache().getModel().getId();
			String cube = bizModelBean.getCube();
			// MDDX 要求 10.15+，其他要求 10.12+
			String requiredVersion = bizModelBean.isMddx() ? "10.15" : "10.12";
			int result = (Integer) ReflectUtils.invokeStaticMethod(
					"kd.epm.epbs.business.olap.OlapServiceHelper",
					"compareVersion", modelId, cube, requiredVersion);
			return result >= 0;
		} catch (Exception e) {
			// 任何异常都默认回退
			logger.warn("Native Like/NotLike version check failed, fallback to memory matching: " + e.getMessage());
			return false;
		}
	}

	/**
	 * 检测 QFilter 列表是否包含 or 连接关系
	 * 存在 or 条件时，like/not like/ilike 只能使用内存匹配，不能使用原生API
	 */
	static boolean containsOrRelation(List<QFilter> filters) {
		if (CollectionUtils.isEmpty(filters)) {
			return false;
		}
		try {
			for (QFilter filter : filters) {
				List<QFilter.QFilterNest> nests = filter.getNests(false);
				if (CollectionUtils.isNotEmpty(nests)) {
					for (QFilter.QFilterNest nest : nests) {
						if (!nest.isAnd()) {
							return true;  // QFilterOr -> or 关系
						}
						QFilter subFilter = nest.getFilter();
						List<QFilter> subFilters = new ArrayList<>(1);
						subFilters.add(subFilter);
						if (containsOrRelation(subFilters)) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			logger.warn("OR relation detection failed, fallback to memory matching: " + e.getMessage());
			return true;  // 回退策略：检测异常时假设有 or 关系
		}
		return false;
	}

	/**
	 * Pattern matching keyed on where '%' sits: at both ends it checks contains, only leading
	 * checks endsWith, only trailing checks startsWith, none checks exact equality. '%' in the
	 * middle and '_' get no wildcard meaning. The compared text is what D.trim returns for the
	 * pattern and '%'.
	 */
	private static boolean like(String filterValue, String mem) {
		if(null == filterValue){
			return false;
		}
		if(filterValue.startsWith( "%") && filterValue.endsWith( "%")){
			return mem.contains(D.trim(filterValue, '%'));
		} else if(filterValue.startsWith( "%")){
			return mem.endsWith(D.trim(filterValue, '%'));
		} else if (filterValue.endsWith( "%")){
			return mem.startsWith(D.trim(filterValue, '%'));
		}
		return filterValue.equals(mem);
	}

	/**
	 * Exact negation of like for the same pattern shapes, except that a null pattern gives false
	 * here as well.
	 */
	protected static boolean notLike(String filterValue, String mem) {
		if(null == filterValue){
			return false;
		}
		if(filterValue.startsWith( "%") && filterValue.endsWith( "%")){
			return !mem.contains(D.trim(filterValue, '%'));
		} else if(filterValue.startsWith( "%")){
			return !mem.endsWith(D.trim(filterValue, '%'));
		} else if (filterValue.endsWith( "%")){
			return !mem.startsWith(D.trim(filterValue, '%'));
		}
		return !filterValue.equals(mem);
	}

	/**
	 * Same shapes as like, with both sides lower-cased under Locale.ROOT; the exact case uses
	 * equalsIgnoreCase.
	 */
	private static boolean ilike(String filterValue, String mem){
		if(null == filterValue){
			return false;
		}
		if(filterValue.startsWith( "%") && filterValue.endsWith( "%")){
			return mem.toLowerCase(Locale.ROOT).contains(D.trim(filterValue, '%').toLowerCase(Locale.ROOT));
		} else if(filterValue.startsWith( "%")){
			return mem.toLowerCase(Locale.ROOT).endsWith(D.trim(filterValue, '%').toLowerCase(Locale.ROOT));
		} else if (filterValue.endsWith( "%")){
			return mem.toLowerCase(Locale.ROOT).startsWith(D.trim(filterValue, '%').toLowerCase(Locale.ROOT));
		}
		return filterValue.equalsIgnoreCase(mem);
	}

	/**
	 * 判断成员是否为 STORED 类型（过滤其他存储类型）
	 */
	private static boolean isStoredMember(MemberBean memberBean) {
		if (memberBean == null) {
			return true;
		}
		String storageType = memberBean.getStorageType();
		// null 视为 STORED
		return storageType == null || MemberStorageTypeEnum.STORED.getValue().equals(storageType);
	}

	/**
	 * 通过成员编码判断是否为 STORED 类型成员
	 * 内部会获取 MemberBean 并调用 isStoredMember
	 */
	private static boolean isStoredMemberByNumber(IBizModelDim bizModelDim, String memberNumber) {
		MemberBean memberBean = bizModelDim.getMember(memberNumber);
		return isStoredMember(memberBean);
	}

	/**
	 * 获取过滤条件下所有属性
	 * @param filters
	 * @param properties
	 */
	public static void getAllProperties(List<QFilter> filters, Set<String> properties) {
		if(CollectionUtils.isNotEmpty(filters)) {
			for(QFilter filter : filters){
				properties.add(filter.getProperty());
				// 获取嵌套条件
				List<QFilter.QFilterNest> nests = filter.getNests(false);
				List<QFilter> subfilters = new ArrayList<>(nests.size());
				if (CollectionUtils.isNotEmpty(nests)) {
					for (QFilter.QFilterNest nest : nests) {
						subfilters.add(nest.getFilter());
					}
					getAllProperties(subfilters, properties);
				}
			}
		}
	}

	/**
	 * 判断最终合并的过滤条件是否仅仅包含and, in、=、like、not like或ilike operator的条件，如果存在多个相同的字段（如aa='111' and aa='111'）也为false
	 *
	 * @param filters
	 * @return
	 */
	public static boolean onlyInAnd(List<QFilter> filters, AbstractBizModelBean bizModelBean, Set<String> properties) {
		if (CollectionUtils.isNotEmpty(filters)) {
			for (QFilter filter : filters) {
				IBaseBizModelDim bizModelDim = bizModelBean.getBizModelDim(filter.getProperty());
				// 度量科目返回false
				if(null != bizModelDim && bizModelDim.isMetric()){
					return false;
				}
				// 如果已经存在相同的字段，则返回false
				if (properties.contains(filter.getProperty())) {
					return false;
				}
				properties.add(filter.getProperty());
				if (!"in".equals(filter.getCP()) && !"=".equals(filter.getCP())
						&& !isLikeOperator(filter.getCP())) {
					return false;
				}
				// 获取嵌套条件，仅允许and逻辑
				List<QFilter.QFilterNest> nests = filter.getNests(false);
				List<QFilter> subfilters = new ArrayList<>(nests.size());
				if (CollectionUtils.isNotEmpty(nests)) {
					for (QFilter.QFilterNest nest : nests) {
						if (!nest.isAnd()) {
							return false;
						}
						subfilters.add(nest.getFilter());
					}
					if (!onlyInAnd(subfilters, bizModelBean, properties)) return false;
				}
			}
		}

		return true;
	}

	/**
	 * 检测过滤条件是否包含空的 in 查询（如 "property in ()"），用于性能优化。
	 * 当包含空集 in 时，可以直接返回空结果，无需生成 SQL 查询。
	 *
	 * 注意：OR 逻辑下空集 in 不能直接返回空，需要执行实际查询
	 * （因为 WHERE ... OR property in () 仍可能匹配其他条件的记录）
	 *
	 * @param filters 查询过滤条件列表
	 * @return true 表示存在空的 in 查询且都为 and 逻辑，可以直接返回空结果
	 */
	public static boolean hasEmptyInWithAndOnly(List<QFilter> filters) {
		if (CollectionUtils.isEmpty(filters) || containsOrRelation(filters)) {
			return false;
		}
		for (QFilter filter : filters) {
			// 直接检查 in 条件是否为空
			if (isEmptyInFilter(filter)) {
				return true;
			}
			// 检查嵌套条件
			List<QFilter.QFilterNest> nests = filter.getNests(false);
			if (CollectionUtils.isNotEmpty(nests)) {
				for (QFilter.QFilterNest nest : nests) {
					// OR 逻辑时，不能直接返回空，需要执行实际查询
					if (!nest.isAnd()) {
						return false;
					}
					if (isEmptyInFilter(nest.getFilter())) {
						return true;
					}
					// 递归检查更深层的嵌套
					List<QFilter> subFilters = new ArrayList<>(1);
					subFilters.add(nest.getFilter());
					if (hasEmptyInWithAndOnly(subFilters)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断单个过滤条件是否为空的 in 查询
	 */
	private static boolean isEmptyInFilter(QFilter filter) {
		if (!"in".equals(filter.getCP())) {
			return false;
		}
		Object value = filter.getValue();
		if (value == null) {
			return true;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof QParameter) {
			Object[] params = ((QParameter) value).getParameters();
			return params == null || params.length == 0;
		}
		if (value instanceof Object[]) {
			return ((Object[]) value).length == 0;
		}
		return false;
	}

	/**
	 * 将DateTime维度过滤条件中的String值转换为Date
	 *
	 * @param filters QFilter列表
	 * @param bizModelBean 业务模型Bean
	 * @return 转换后的QFilter列表（原地修改）
	 */
	public static List<QFilter> convertDateStringFilters(List<QFilter> filters, AbstractBizModelBean bizModelBean){
		if(CollectionUtils.isEmpty(filters)){
			return filters;
		}

		for(QFilter filter : filters){
			IBaseBizModelDim bizModelDim = bizModelBean.getBizModelDim(filter.getProperty());
			if(null != bizModelDim && bizModelDim.getDataType() == BizModelErDataTypeEnum.DATETIME){
				convertDateValue(filter);
			}

			// 递归处理嵌套条件
			List<QFilter.QFilterNest> nests = filter.getNests(true);
			if(CollectionUtils.isNotEmpty(nests)){
				List<QFilter> subFilters = new ArrayList<>(nests.size());
				for(QFilter.QFilterNest nest : nests){
					subFilters.add(nest.getFilter());
				}
				convertDateStringFilters(subFilters, bizModelBean);
			}
		}
		return filters;
	}

	/**
	 * 转换单个QFilter的日期值，String类型转换为Date
	 */
	private static void convertDateValue(QFilter filter){
		Object value = filter.getValue();
		if(value instanceof String){
			Date date = parseDateQuietly((String) value);
			if(date != null){
				filter.__setValue(date);
			}
		}
		else if(value instanceof Collection){
			Collection<?> col = (Collection<?>) value;
			boolean allString = !col.isEmpty() && col.stream().allMatch(e -> e instanceof String);
			if(allString){
				List<Date> dates = new ArrayList<>(col.size());
				boolean success = true;
				for(Object item : col){
					Date date = parseDateQuietly((String) item);
					if(date != null){
						dates.add(date);
					} else {
						// 值无效时不转换，避免部分转换的问题
						success = false;
						break;
					}
				}
				if(success){
					filter.__setValue(dates);
				}
			}
		}
	}

	/**
	 * 解析日期字符串，解析失败时返回null而非抛出异常
	 */
	private static Date parseDateQuietly(String strDate){
		try {
			return DateTimeUtils.parseStrDate(strDate);
		} catch (Exception e) {
			return null;
		}
	}

}
