/*
 * Builds Mockito spies of the member and property cache classes for a model and keeps them in two
 * static maps keyed by model id, "&", and a dimension id or number. Each init method first parses
 * per-dimension JSON lines into slots, taken from embedded text for ModelCacheTestHelper.MODEL_ID
 * or from a class-path file otherwise. It then statically mocks the factory queries to answer from
 * those slots and runs each spy's init inside that mock scope, so init loads the parsed rows.
 * getMemberCache and getPropCache look caches up and run a supplier on a miss. reset strips stubs
 * and restores the member-cache short-name stub.
 */
package kd.epm.epbs.common.mock.biz;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.configuration.factory.PermItemFactory;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.mock.DynamicObjectMockerHelper;
import kd.epm.epbs.common.model.bean.BaseMemberBean;
import kd.epm.epbs.common.model.bean.BaseMemberFactory;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberFactory;
import kd.epm.epbs.common.model.bean.PropFactory;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsPropCache;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.MapInitHelper;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.ThrowableHelper;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.mockito.ArgumentMatchers;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * Every member is static, so caches built for one model stay registered for later calls in the
 * same class loader until a later initialisation overwrites their keys. Nothing here ever removes
 * an entry, and none of the methods synchronize on the two maps.
 */
public class MemberCacheMock {

	/**
	 * Member-cache spies are stored twice, under modelId + "&" + dimension id and under modelId +
	 * "&" + dimension number, and both keys point to the same instance. For example, model 7 with
	 * dimension 9 numbered Entity yields "7&9" and "7&Entity". Insertion order is kept, so reset
	 * visits caches in registration order and reaches each instance once per key, which means
	 * twice.
	 */
	private static Map<String, EpbsMemberCache> memberCacheMap = new LinkedHashMap<>(16);
	/**
	 * Property-cache spies are keyed only as modelId + "&" + dimension id, for example "7&9".
	 * Unlike member caches there is no entry by dimension number, so lookups here must use the
	 * numeric form.
	 */
	private static Map<String, EpbsPropCache> propCacheMap = new LinkedHashMap<>(16);

	/**
	 * Returns every registered spy to its baseline between tests by dropping stubs and recorded
	 * calls. The data loaded by init stays in the spies' fields, because Mockito.reset only
	 * touches the mock's handler and not the object's state. Member caches then get their
	 * short-name stub back, so after reset syncBaseMemberMulitLanguage is still replaced.
	 */
	public static void reset() {
		// A member cache registered under both its id key and its number key is reset and
		// re-stubbed twice. The second pass installs the same stub again, so the outcome matches a
		// single pass.
		memberCacheMap.forEach((k, v) -> _resetMemberCacheMock(v));

		// Property caches get no stub after reset, so every call on them runs the real method
		// against the state loaded during init.
		propCacheMap.forEach((k, v) -> _resetPropCacheMock(v));
	}

	/**
	 * Clears the spy and installs a lenient stub for syncBaseMemberMulitLanguage. Lenient stubbing
	 * keeps strict-stubbing runs from failing a test that never calls that method. It is called
	 * right after each cache is initialised and again from reset, so the stub is in place whenever
	 * initMemberCache has returned.
	 */
	protected static void _resetMemberCacheMock(EpbsMemberCache memberCache) {
		// This must come before the doAnswer stubbing: resetting afterwards would wipe out the
		// stub just installed.
		Mockito.reset(memberCache);

		// give every base member its id as short name
		Mockito.lenient().doAnswer(answer -> {
			// Fetches the base-member map through the field named baseMemberMap, giving
			// EpbsMemberCache as the declaring class. The map has to be filled by init before the
			// stubbed method is called, since iterating a null map would make the answer throw.
			Map<Long, BaseMemberBean> baseMemberBeanMap = (Map<Long, BaseMemberBean>) EpbsCommonMockHelper
					.getFieldValue(EpbsMemberCache.class, memberCache, "baseMemberMap");
			for (BaseMemberBean value : baseMemberBeanMap.values()) {
				// The short name is a LocaleString under the current language's name whose text is
				// the member id. For example, id 2048 becomes "2048". Each call overwrites
				// whatever short name the bean had before, so repeated syncs always end in the
				// same state.
				value.setShortName(new LocaleString(Lang.get().name(), value.getId() + ""));
			}
			// The answer returns null and never calls the real method, so on the spy the real
			// multi-language sync is fully replaced.
			return null;
		}).when(memberCache).syncBaseMemberMulitLanguage();
	}

	/**
	 * Property caches only need their stubs and recorded calls cleared. They carry no replacement
	 * behaviour, so afterwards every method on the spy falls through to the real implementation.
	 */
	protected static void _resetPropCacheMock(EpbsPropCache propCache) {
		Mockito.reset(propCache);
	}

	/**
	 * Returns the member cache registered under key, which must match a registration form: modelId
	 * + "&" + dimension id or modelId + "&" + dimension number. On a miss the supplier runs only
	 * for its side effect of filling memberCacheMap, for example by calling initMemberCache, and
	 * the map is then read again.
	 */
	public static EpbsMemberCache getMemberCache(String key, Supplier<EpbsMemberCache> supplier) {
		EpbsMemberCache epbsMemberCache = memberCacheMap.get(key);
		if (epbsMemberCache == null) {
			// The supplier's own return value is thrown away; only what it puts into
			// memberCacheMap counts. A supplier that builds a cache without registering it under
			// this exact key leaves the method returning null.
			supplier.get();
		}
		// This is the second lookup, after the supplier ran. If the key is still absent the result
		// is null rather than an exception, and the next call with that key runs the supplier
		// again.
		epbsMemberCache = memberCacheMap.get(key);
		return epbsMemberCache;
	}

	/**
	 * Uses the same lookup-then-populate scheme as getMemberCache, but against propCacheMap, whose
	 * keys only use the dimension id, for example "7&9". A key built from a dimension number is
	 * never put into this map, so it makes every call run the supplier and return null.
	 */
	public static EpbsPropCache getPropCache(String key, Supplier<EpbsPropCache> supplier) {
		EpbsPropCache epbsPropCache = propCacheMap.get(key);
		if (epbsPropCache == null) {
			supplier.get();
		}
		// Returns null whenever the supplier did not register this exact key.
		return propCacheMap.get(key);
	}

	/**
	 * Derives the resource path from the model id and delegates. For model id 123 the path is
	 * "modelfile/123.member", resolved from the class-path root by the two-argument overload. For
	 * ModelCacheTestHelper.MODEL_ID the path is built but never read, because the embedded member
	 * text is used instead.
	 */
	public static Map<String, EpbsMemberCache> initMemberCache(EpbsModelCache epbsModelCache) {
		String path = "modelfile/" + epbsModelCache.getModel().getId() + ".member";
		return initMemberCache(epbsModelCache, path);
	}

	/**
	 * Uses the same derivation with the .prop suffix, so model 123 reads "modelfile/123.prop".
	 * Again the path goes unused when the model is ModelCacheTestHelper.MODEL_ID.
	 */
	public static Map<String, EpbsPropCache> initPropCache(EpbsModelCache epbsModelCache) {
		String path = "modelfile/" + epbsModelCache.getModel().getId() + ".prop";
		return initPropCache(epbsModelCache, path);
	}

	/**
	 * Holds the embedded property data used when the model is ModelCacheTestHelper.MODEL_ID. Lines
	 * are separated by CR LF to match the split in initPropCache.
	 */
	private static String getDefaultPropText() {
		// One dimension carries two JSON lines: one under the property-definition form and one
		// under the member-property-value form. Every other dimension appears only as bare "id@"
		// lines, which register it with both slots empty, so its property queries return no rows.
		// Each bare line appears twice, and the second pass changes nothing because
		// computeIfAbsent keeps the existing entry.
		return "2200178030658241536@emr_propertydefined@[{\"basedata\":null,\"number\":\"A0001\",\"bizmodel\":null,\"datatype\":\"1\",\"scope\":\"1\",\"refdimension\":null,\"name\":\"A0001\",\"propvalues\":[],\"id\":2216066570965286912,\"timetype\":\"\",\"businessdomain\":null,\"enum\":null},{\"basedata\":null,\"number\":\"A002\",\"bizmodel\":null,\"datatype\":\"3\",\"scope\":\"1\",\"refdimension\":null,\"name\":\"A002\",\"propvalues\":[],\"id\":2216066730491445248,\"timetype\":\"1\",\"businessdomain\":null,\"enum\":null},{\"basedata\":null,\"number\":\"A003\",\"bizmodel\":null,\"datatype\":\"3\",\"scope\":\"1\",\"refdimension\":null,\"name\":\"aadas\",\"propvalues\":[],\"id\":2216066826322857984,\"timetype\":\"2\",\"businessdomain\":null,\"enum\":null},{\"basedata\":null,\"number\":\"A0004\",\"bizmodel\":null,\"datatype\":\"5\",\"scope\":\"1\",\"refdimension\":{\"number\":\"Period\",\"name\":\"期间\",\"id\":2200178030733737984},\"name\":\"A0004\",\"propvalues\":[{\"sourcenumber\":\"Q1\",\"sourcename\":\"1季度\",\"id\":2216067103960616961},{\"sourcenumber\":\"Q2\",\"sourcename\":\"2季度\",\"id\":2216067103960616962}],\"id\":2216067103960616960,\"timetype\":\"\",\"businessdomain\":null,\"enum\":null}]\r\n"
				+ "2200178030658241536@emr_membpropval@[{\"propertydefined\":{\"number\":\"A0001\",\"name\":\"A0001\",\"id\":2216066570965286912},\"id\":2216088210176475136,\"propval\":\"0002\",\"memberid\":2200178034995151872},{\"propertydefined\":{\"number\":\"A003\",\"name\":\"aadas\",\"id\":2216066826322857984},\"id\":2216088210176475137,\"propval\":\"2025-05-16 14:51:32\",\"memberid\":2200178034995151872},{\"propertydefined\":{\"number\":\"A0004\",\"name\":\"A0004\",\"id\":2216067103960616960},\"id\":2216088210176475138,\"propval\":\"2216067103960616961\",\"memberid\":2200178034995151872},{\"propertydefined\":{\"number\":\"A002\",\"name\":\"A002\",\"id\":2216066730491445248},\"id\":2216088210176475139,\"propval\":\"2025-05-16\",\"memberid\":2200178034995151872}]\r\n"
				+ "2200178030683406336@\r\n" + "2200178030683406336@\r\n" + "2200178030708573184@\r\n"
				+ "2200178030708573184@\r\n" + "2200178030733737984@\r\n" + "2200178030733737984@\r\n"
				+ "2200178030758904832@\r\n" + "2200178030758904832@\r\n" + "2200178030775681024@\r\n"
				+ "2200178030775681024@\r\n" + "2200178030800847872@\r\n" + "2200178030800847872@\r\n"
				+ "2200179960407183360@\r\n" + "2200179960407183360@\r\n" + "2200180252364297216@\r\n"
				+ "2200180252364297216@\r\n" + "2200180482816135168@\r\n" + "2200180482816135168@";
	}

	/**
	 * Parses per-dimension property rows into a pair of DynamicObjectCollection slots, statically
	 * mocks the two PropFactory queries to serve those slots, and builds one spy per dimension
	 * whose init pulls its data through the mocks. Slot 0 feeds queryMemberProps and slot 1 feeds
	 * queryDys. A line's slot is chosen by comparing its form id with the form id the model cache
	 * returns for epbs_propertydefined. The result is the shared static map, which may also hold
	 * other models' caches.
	 */
	public static Map<String, EpbsPropCache> initPropCache(EpbsModelCache epbsModelCache, String filePath) {

		// line format: dimId@formId@json
		Map<Long, DynamicObjectCollection[]> map = new LinkedHashMap<>(16);

		// The form id is resolved once before parsing, so every line is compared against the same
		// value. Any line whose form id differs, whatever it is, lands in slot 0.
		String propFormId = epbsModelCache.getMetaDataEntity("epbs_propertydefined");
		// One empty collection is shared by every dimension that has no rows for a slot, so
		// nothing may ever be added to it: added rows would appear for all such dimensions at
		// once. The mocked queries only copy it into a fresh array, which leaves it untouched.
		DynamicObjectCollection empty = new DynamicObjectCollection();
		// The consumer only fills map and builds nothing else, so every line is parsed before the
		// first cache exists.
		Consumer<String> lineConsumer = text -> {

			// The limit of 3 keeps any further "@" inside the JSON as part of the third piece.
			// With a positive limit Java keeps trailing empty strings, so "42@" yields two pieces,
			// while a line with no "@" at all yields one piece.
			String[] keyvalue = text.split("@", 3);
			String key = keyvalue[0];
			// Only a line with no "@" is dropped here. It leaves no map entry, so if a dimension
			// has no other line it gets no property cache at all. The two-piece "42@" form passes
			// this check and registers the dimension.
			if (keyvalue.length == 1) { // 不录入明细数据
				return;
			}
			// The first line seen for a dimension creates its entry with both slots pointing at
			// the shared empty collection. Later lines only replace individual slots, so a
			// dimension with just a definition line still answers queryMemberProps with an empty
			// array. The key is converted by IDUtils.toLong before lookup, so equal ids written in
			// different forms share one entry only if that conversion maps them to the same Long.
			DynamicObjectCollection[] dataSets = map.computeIfAbsent(IDUtils.toLong(key), k -> {
				return new DynamicObjectCollection[] { empty, empty };
			});

			// The form id is read for every registered line but is used only when a JSON part
			// follows.
			String formId = keyvalue[1];
			// Without a JSON part the entry keeps whatever slots it already has, so a bare line
			// never clears data loaded from an earlier full line for the same dimension.
			if (keyvalue.length == 3) {
				String value = keyvalue[2];

				// A line whose form id matches the definition form id replaces slot 1 with its
				// parsed rows. If the same dimension has two such lines, the later one wins,
				// because the slot is overwritten rather than merged.
				if (formId.equals(propFormId)) {
					dataSets[1] = DynamicObjectMockerHelper.jsonToDynamicObjectCollection(formId, value, true);
				} else {
					// Every other form id goes to slot 0, the rows later served by
					// queryMemberProps. As with slot 1, a repeated line for the same dimension
					// overwrites the slot rather than appending to it.
					dataSets[0] = DynamicObjectMockerHelper.jsonToDynamicObjectCollection(formId, value, true);
				}
			}
		};

		// The test model is fed from the embedded text, so its tests need no resource file. Any
		// other model id must have a matching resource at filePath, or initialisation fails.
		if (ModelCacheTestHelper.MODEL_ID.equals(epbsModelCache.getModel().getId())) {
			// Splitting on CR LF matches the embedded text exactly. The final line has no
			// terminator and is still returned as the last piece.
			String[] split = getDefaultPropText().split("\r\n");
			for (String line : split) {
				lineConsumer.accept(line);
			}
		} else {
			// The resource is looked up through the class loader of PermItemFactory, so filePath
			// is relative to the class-path root and has no leading slash. If the resource is
			// absent the stream is null, the reader constructor throws, and the catch below turns
			// that into a KDBizException. Bytes are decoded with the platform default charset.
			try (InputStream in = PermItemFactory.class.getClassLoader().getResourceAsStream(filePath);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));) {

				String line = null;
				// Reading stops at end of file or at the first empty line, whichever comes first.
				// Any lines after a blank line in the middle of the file are therefore never read
				// or registered.
				while (StringUtils.isNotEmpty(line = br.readLine())) {
					lineConsumer.accept(line);
				}

			} catch (Exception e) {

				// Any failure while opening or reading, including one thrown from the consumer
				// while parsing a line, is rethrown as a KDBizException. Only the text produced by
				// ThrowableHelper.toString is passed on.
				throw new KDBizException(ThrowableHelper.toString(e));
			}
		}

		// The static mock is active only inside this block and only on the current thread, so
		// every spy must run init here for its queries to reach the parsed data. PropFactory
		// static methods not stubbed below return default values while the block is open. Once the
		// block closes, PropFactory behaves normally again.
		try (MockedStatic<PropFactory> propFactoryMockedStatic = Mockito.mockStatic(PropFactory.class);) {

			// queryDys ignores the model-cache argument and looks up the dimension id passed as
			// the second argument, answering with slot 1 as an array. A dimension id that never
			// appeared in the input makes map.get return null, and the answer then throws a
			// NullPointerException.
			propFactoryMockedStatic
					.when(() -> PropFactory.queryDys((EpbsModelCache) ArgumentMatchers.any(), Mockito.anyLong()))
					.thenAnswer(invocation -> {
						// toArray with a zero-length array allocates a new array of the right size
						// on every call. Writing into the returned array therefore never changes
						// the stored collection.
						return map.get((Long) invocation.getArgument(1))[1].toArray(new DynamicObject[0]);
					});

			// queryMemberProps works the same way but answers from slot 0. For a dimension that
			// had only bare lines, both queries answer with an empty array.
			propFactoryMockedStatic
					.when(() -> PropFactory.queryMemberProps((EpbsModelCache) ArgumentMatchers.any(), Mockito.anyLong()))
					.thenAnswer(invocation -> {
						return map.get((Long) invocation.getArgument(1))[0].toArray(new DynamicObject[0]);
					});
			// The cache class is picked per model, not per dimension. EmrPropCache is used when
			// the model's source app is EMR and that class can be loaded; otherwise EpbsPropCache
			// is used, so EMR models still get a cache when the EMR class is not on the class
			// path.
			Class clazz;
			if (AppTypeEnum.EMR.getAppNum().equals(epbsModelCache.getModel().getSrcAppNum())) {
				if (ReflectUtils.isClazz("kd.epm.emr.common.model.cache.EmrPropCache")) {
					clazz = ReflectUtils.getClazz("kd.epm.emr.common.model.cache.EmrPropCache");
				} else {
					clazz = EpbsPropCache.class;
				}
			} else {
				clazz = EpbsPropCache.class;
			}
			// The model id is read once and captured by the lambda below. It is passed to every
			// init call and used to build every map key.
			long modelId = epbsModelCache.getModel().getId();

			// Dimensions are processed in the order of their first line, because the map is a
			// LinkedHashMap. An exception for one dimension stops the loop, leaving earlier
			// dimensions registered and later ones without a cache.
			map.forEach((k, v) -> {

				long dimId = k;
				// Mockito.spy(Class) builds the instance through the class's no-argument
				// constructor. Every call on it runs the real code unless stubbed.
				EpbsPropCache epbsPropCache = (EpbsPropCache) Mockito.spy(clazz);
				try {
					// init is invoked reflectively with forceAccess set, so it may be non-public.
					// The two long arguments are boxed and matched against init's parameter types.
					// The call runs on the spy, so its internal PropFactory queries reach the
					// static mock.
					MethodUtils.invokeMethod(epbsPropCache, true, "init", modelId, dimId);
				} catch (Exception e) {
					// Reflection failures are wrapped unchecked because the lambda cannot throw
					// checked exceptions. An exception thrown by init itself also arrives wrapped,
					// inside the reflection exception.
					throw new RuntimeException(e);
				}
				// The entry for "modelId&dimId" is replaced if this model was initialised before.
				// A second call for the same model swaps in new spies for the dimensions it lists
				// and keeps the old spies for dimensions it no longer lists.
				propCacheMap.put(epbsModelCache.getModel().getId() + "&" + k, epbsPropCache);

				// Clearing right after init discards the calls recorded while loading, so a test's
				// verify sees only its own interactions with the cache.
				_resetPropCacheMock(epbsPropCache);
			});

		}

		// The returned map is the shared static one, holding caches for every model initialised so
		// far, not just this one.
		return propCacheMap;
	}

	/**
	 * Chooses the member-cache class the same way initPropCache chooses its property-cache class.
	 * EmrMemberCache is used only when appNum equals the EMR app number and that class can be
	 * loaded; otherwise EpbsMemberCache is used. A null appNum falls through to the default,
	 * because equals is called on the enum's app number.
	 */
	private static Class getMemberCacheClazz(String appNum) {
		Class clazz = EpbsMemberCache.class;
		if (AppTypeEnum.EMR.getAppNum().equals(appNum)) {
			if (ReflectUtils.isClazz("kd.epm.emr.common.model.cache.EmrMemberCache")) {
				clazz = ReflectUtils.getClazz("kd.epm.emr.common.model.cache.EmrMemberCache");
			}
		}
		return clazz;
	}

	/**
	 * Holds the embedded member data for ModelCacheTestHelper.MODEL_ID, one line per dimension and
	 * kind. Lines are separated by LF to match the split in initMemberCache.
	 */
	private static String getDefaultMemberText() {
		// Each dimension has a base line with one row per base member and a tree line with its
		// hierarchy rows. In tree rows, parent holds the id of another tree row of the same
		// dimension, or 0 for the root, and member holds an id from that dimension's base line.
		// Every line here has three pieces, so each dimension gets both slots filled. Some of
		// these dimensions have no line in the property text, so they get a member cache but no
		// property cache.
		return "2200178030658241536@base@[{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"3\",\"id\":2200178034995151872,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216096899214129152,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216097854575918080,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098082955769856,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098283300895745,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098499970251776,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098610314000385,\"source\":0,\"dimension\":2200178030658241536,\"object\":0}]\n"
				+ "2200178030658241536@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2200178032755392512,\"dseq\":1,\"enable\":\"1\",\"name\":\"组织\",\"member\":2200178034995151872,\"id\":2200178033199988736,\"aggoprt\":\"5\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2200178033199988736,\"refmember\":0,\"level\":2,\"longnumber\":\"Entity!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"5\",\"number\":\"ORGA\",\"view\":2200178032755392512,\"dseq\":1,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2216096899214129152,\"id\":2216096898937305088,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2200178033199988736,\"refmember\":0,\"level\":2,\"longnumber\":\"Entity!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"5\",\"number\":\"ORGB\",\"view\":2200178032755392512,\"dseq\":2,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2216097854575918080,\"id\":2216097854567529472,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216096898937305088,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGA!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2200178032755392512,\"dseq\":1,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2216098082955769856,\"id\":2216098082947381248,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216096898937305088,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGA!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2200178032755392512,\"dseq\":2,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2216098283300895745,\"id\":2216098283300895744,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216097854567529472,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGB!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2200178032755392512,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2216098499970251776,\"id\":2216098499961863168,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216097854567529472,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGB!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2200178032755392512,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2216098610314000385,\"id\":2216098610314000384,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"}]\n"
				+ "2200178030683406336@base@[{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178038501590016,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216099176092055552,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216099687218330625,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216099970333849601,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100199049246721,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100309569157121,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100441572293632,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100786948062209,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216101269435627520,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216101709174847488,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0}]\n"
				+ "2200178030683406336@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Account\",\"shownumber\":\"Account\",\"storagetype\":\"2\",\"number\":\"Account\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"科目\",\"member\":2200178038501590016,\"id\":2200178036849033216,\"aggoprt\":\"5\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2200178036849033216,\"refmember\":0,\"level\":2,\"longnumber\":\"Account!RPTItem\",\"shownumber\":\"RPTItem\",\"storagetype\":\"5\",\"number\":\"RPTItem\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"主表项目\",\"member\":2216100199049246721,\"id\":2216100199049246720,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100199049246720,\"refmember\":0,\"level\":3,\"longnumber\":\"Account!RPTItem!R1001\",\"shownumber\":\"R1001\",\"storagetype\":\"5\",\"number\":\"R1001\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"资产负债表项目\",\"member\":2216100309569157121,\"id\":2216100309569157120,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100309569157120,\"refmember\":0,\"level\":4,\"longnumber\":\"Account!RPTItem!R1001!R1002\",\"shownumber\":\"R1002\",\"storagetype\":\"5\",\"number\":\"R1002\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"资产\",\"member\":2216100786948062209,\"id\":2216100786948062208,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100786948062208,\"refmember\":0,\"level\":5,\"longnumber\":\"Account!RPTItem!R1001!R1002!R1003\",\"shownumber\":\"R1003\",\"storagetype\":\"2\",\"number\":\"R1003\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"流动资产：\",\"member\":2216101269435627520,\"id\":2216101269427238912,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100786948062208,\"refmember\":0,\"level\":5,\"longnumber\":\"Account!RPTItem!R1001!R1002!R1004\",\"shownumber\":\"R1004\",\"storagetype\":\"2\",\"number\":\"R1004\",\"view\":2200178036437991424,\"dseq\":2,\"enable\":\"1\",\"name\":\"非流动资产：\",\"member\":2216101709174847488,\"id\":2216101709166458880,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"}]\n"
				+ "2200178030708573184@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178042024804352,\"source\":0,\"dimension\":2200178030708573184,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2200385477586990081,\"source\":0,\"dimension\":2200178030708573184,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2200385545484428289,\"source\":0,\"dimension\":2200178030708573184,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2200385693006443521,\"source\":0,\"dimension\":2200178030708573184,\"object\":0}]\n"
				+ "2200178030708573184@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Year\",\"shownumber\":\"Year\",\"storagetype\":\"2\",\"number\":\"Year\",\"view\":2200178040296752128,\"dseq\":1,\"enable\":\"1\",\"name\":\"财年\",\"member\":2200178042024804352,\"id\":2200178040657462272,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":false,\"reftype\":\"0\"},{\"parent\":2200178040657462272,\"refmember\":0,\"level\":2,\"longnumber\":\"Year!2024\",\"shownumber\":\"2024\",\"storagetype\":\"2\",\"number\":\"2024\",\"view\":2200178040296752128,\"dseq\":1,\"enable\":\"1\",\"name\":\"2024年\",\"member\":2200385545484428289,\"id\":2200385545484428288,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":true,\"reftype\":\"0\"},{\"parent\":2200178040657462272,\"refmember\":0,\"level\":2,\"longnumber\":\"Year!2025\",\"shownumber\":\"2025\",\"storagetype\":\"2\",\"number\":\"2025\",\"view\":2200178040296752128,\"dseq\":2,\"enable\":\"1\",\"name\":\"2025年\",\"member\":2200385477586990081,\"id\":2200385477586990080,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":true,\"reftype\":\"0\"},{\"parent\":2200178040657462272,\"refmember\":0,\"level\":2,\"longnumber\":\"Year!2026\",\"shownumber\":\"2026\",\"storagetype\":\"2\",\"number\":\"2026\",\"view\":2200178040296752128,\"dseq\":3,\"enable\":\"1\",\"name\":\"2026年\",\"member\":2200385693006443521,\"id\":2200385693006443520,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":true,\"reftype\":\"0\"}]\n"
				+ "2200178030733737984@base@[{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178045699015680,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"11\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"11\",\"sourcetype\":\"3\",\"id\":2200178047687114762,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"12\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178047687114763,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"9\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"9\",\"sourcetype\":\"3\",\"id\":2200178047687114760,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"10\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"10\",\"sourcetype\":\"3\",\"id\":2200178047687114761,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"7\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"7\",\"sourcetype\":\"3\",\"id\":2200178047687114758,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"8\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"8\",\"sourcetype\":\"3\",\"id\":2200178047687114759,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"7\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"9\",\"sourcetype\":\"3\",\"id\":2200178047678726148,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"5\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"5\",\"sourcetype\":\"3\",\"id\":2200178047687114756,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"10\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178047678726149,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"6\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"6\",\"sourcetype\":\"3\",\"id\":2200178047687114757,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"3\",\"sourcetype\":\"3\",\"id\":2200178047678726146,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"3\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"3\",\"sourcetype\":\"3\",\"id\":2200178047687114754,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"4\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"6\",\"sourcetype\":\"3\",\"id\":2200178047678726147,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"4\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"4\",\"sourcetype\":\"3\",\"id\":2200178047687114755,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"6\",\"sourcetype\":\"3\",\"id\":2200178047678726144,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"1\",\"sourcetype\":\"3\",\"id\":2200178047687114752,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"7\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178047678726145,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"2\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"29\",\"startyear\":\"2\",\"endmonth\":\"2\",\"sourcetype\":\"3\",\"id\":2200178047687114753,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0}]\n"
				+ "2200178030733737984@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Period\",\"shownumber\":\"Period\",\"storagetype\":\"5\",\"number\":\"Period\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"年\",\"member\":2200178045699015680,\"id\":2200178043761246208,\"aggoprt\":\"5\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178043761246208,\"refmember\":0,\"level\":2,\"longnumber\":\"Period!HY1\",\"shownumber\":\"HY1\",\"storagetype\":\"5\",\"number\":\"HY1\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"上半年\",\"member\":2200178047678726144,\"id\":2200178046672094208,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178043761246208,\"refmember\":0,\"level\":2,\"longnumber\":\"Period!HY2\",\"shownumber\":\"HY2\",\"storagetype\":\"5\",\"number\":\"HY2\",\"view\":2200178043325038592,\"dseq\":2,\"enable\":\"1\",\"name\":\"下半年\",\"member\":2200178047678726145,\"id\":2200178046714037248,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046672094208,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY1!Q1\",\"shownumber\":\"Q1\",\"storagetype\":\"5\",\"number\":\"Q1\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"1季度\",\"member\":2200178047678726146,\"id\":2200178046714037249,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046672094208,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY1!Q2\",\"shownumber\":\"Q2\",\"storagetype\":\"5\",\"number\":\"Q2\",\"view\":2200178043325038592,\"dseq\":2,\"enable\":\"1\",\"name\":\"2季度\",\"member\":2200178047678726147,\"id\":2200178046722425856,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037248,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY2!Q3\",\"shownumber\":\"Q3\",\"storagetype\":\"5\",\"number\":\"Q3\",\"view\":2200178043325038592,\"dseq\":3,\"enable\":\"1\",\"name\":\"3季度\",\"member\":2200178047678726148,\"id\":2200178046722425857,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037248,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY2!Q4\",\"shownumber\":\"Q4\",\"storagetype\":\"5\",\"number\":\"Q4\",\"view\":2200178043325038592,\"dseq\":4,\"enable\":\"1\",\"name\":\"4季度\",\"member\":2200178047678726149,\"id\":2200178046730814464,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037249,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q1!M01\",\"shownumber\":\"M01\",\"storagetype\":\"2\",\"number\":\"M01\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"1月\",\"member\":2200178047687114752,\"id\":2200178046730814465,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037249,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q1!M02\",\"shownumber\":\"M02\",\"storagetype\":\"2\",\"number\":\"M02\",\"view\":2200178043325038592,\"dseq\":2,\"enable\":\"1\",\"name\":\"2月\",\"member\":2200178047687114753,\"id\":2200178046739203072,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037249,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q1!M03\",\"shownumber\":\"M03\",\"storagetype\":\"2\",\"number\":\"M03\",\"view\":2200178043325038592,\"dseq\":3,\"enable\":\"1\",\"name\":\"3月\",\"member\":2200178047687114754,\"id\":2200178046747591680,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425856,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q2!M04\",\"shownumber\":\"M04\",\"storagetype\":\"2\",\"number\":\"M04\",\"view\":2200178043325038592,\"dseq\":4,\"enable\":\"1\",\"name\":\"4月\",\"member\":2200178047687114755,\"id\":2200178046755980288,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425856,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q2!M05\",\"shownumber\":\"M05\",\"storagetype\":\"2\",\"number\":\"M05\",\"view\":2200178043325038592,\"dseq\":5,\"enable\":\"1\",\"name\":\"5月\",\"member\":2200178047687114756,\"id\":2200178046823089152,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425856,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q2!M06\",\"shownumber\":\"M06\",\"storagetype\":\"2\",\"number\":\"M06\",\"view\":2200178043325038592,\"dseq\":6,\"enable\":\"1\",\"name\":\"6月\",\"member\":2200178047687114757,\"id\":2200178046831477760,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425857,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q3!M07\",\"shownumber\":\"M07\",\"storagetype\":\"2\",\"number\":\"M07\",\"view\":2200178043325038592,\"dseq\":7,\"enable\":\"1\",\"name\":\"7月\",\"member\":2200178047687114758,\"id\":2200178046839866368,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425857,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q3!M08\",\"shownumber\":\"M08\",\"storagetype\":\"2\",\"number\":\"M08\",\"view\":2200178043325038592,\"dseq\":8,\"enable\":\"1\",\"name\":\"8月\",\"member\":2200178047687114759,\"id\":2200178046873420800,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425857,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q3!M09\",\"shownumber\":\"M09\",\"storagetype\":\"2\",\"number\":\"M09\",\"view\":2200178043325038592,\"dseq\":9,\"enable\":\"1\",\"name\":\"9月\",\"member\":2200178047687114760,\"id\":2200178046881809408,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046730814464,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q4!M10\",\"shownumber\":\"M10\",\"storagetype\":\"2\",\"number\":\"M10\",\"view\":2200178043325038592,\"dseq\":10,\"enable\":\"1\",\"name\":\"10月\",\"member\":2200178047687114761,\"id\":2200178046923752448,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046730814464,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q4!M11\",\"shownumber\":\"M11\",\"storagetype\":\"2\",\"number\":\"M11\",\"view\":2200178043325038592,\"dseq\":11,\"enable\":\"1\",\"name\":\"11月\",\"member\":2200178047687114762,\"id\":2200178046932141056,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046730814464,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q4!M12\",\"shownumber\":\"M12\",\"storagetype\":\"2\",\"number\":\"M12\",\"view\":2200178043325038592,\"dseq\":12,\"enable\":\"1\",\"name\":\"12月\",\"member\":2200178047687114763,\"id\":2200178046940529664,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"}]\n"
				+ "2200178030758904832@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178051294217216,\"source\":0,\"dimension\":2200178030758904832,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216102845806065665,\"source\":0,\"dimension\":2200178030758904832,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216102966325196801,\"source\":0,\"dimension\":2200178030758904832,\"object\":0}]\n"
				+ "2200178030758904832@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Scenario\",\"shownumber\":\"Scenario\",\"storagetype\":\"2\",\"number\":\"Scenario\",\"view\":2200178049322893312,\"dseq\":1,\"enable\":\"1\",\"name\":\"情景\",\"member\":2200178051294217216,\"id\":2200178049801043968,\"aggoprt\":\"5\",\"dimension\":2200178030758904832,\"viewgp\":2200178048769245184,\"reftype\":\"0\"},{\"parent\":2200178049801043968,\"refmember\":0,\"level\":2,\"longnumber\":\"Scenario!MRpt\",\"shownumber\":\"MRpt\",\"storagetype\":\"2\",\"number\":\"MRpt\",\"view\":2200178049322893312,\"dseq\":1,\"enable\":\"1\",\"name\":\"月报\",\"member\":2216102845806065665,\"id\":2216102845806065664,\"aggoprt\":\"5\",\"dimension\":2200178030758904832,\"viewgp\":2200178048769245184,\"reftype\":\"0\"},{\"parent\":2200178049801043968,\"refmember\":0,\"level\":2,\"longnumber\":\"Scenario!QRpt\",\"shownumber\":\"QRpt\",\"storagetype\":\"2\",\"number\":\"QRpt\",\"view\":2200178049322893312,\"dseq\":2,\"enable\":\"1\",\"name\":\"季报\",\"member\":2216102966325196801,\"id\":2216102966325196800,\"aggoprt\":\"1\",\"dimension\":2200178030758904832,\"viewgp\":2200178048769245184,\"reftype\":\"0\"}]\n"
				+ "2200178030775681024@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178054003736576,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055681459200,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055706625024,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055723402240,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790848,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055681459201,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055706625025,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055723402241,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790849,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055681459202,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790850,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790851,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790852,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790853,\"source\":0,\"dimension\":2200178030775681024,\"object\":0}]\n"
				+ "2200178030775681024@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Process\",\"shownumber\":\"Process\",\"storagetype\":\"2\",\"number\":\"Process\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"过程\",\"member\":2200178054003736576,\"id\":2200178052929995776,\"aggoprt\":\"5\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178052929995776,\"refmember\":0,\"level\":2,\"longnumber\":\"Process!RPT\",\"shownumber\":\"RPT\",\"storagetype\":\"5\",\"number\":\"RPT\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"报表数据-调整后\",\"member\":2200178055681459200,\"id\":2200178054649659392,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178052929995776,\"refmember\":0,\"level\":2,\"longnumber\":\"Process!CRPT\",\"shownumber\":\"CRPT\",\"storagetype\":\"5\",\"number\":\"CRPT\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"合并报表\",\"member\":2200178055681459201,\"id\":2200178054658048000,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054649659392,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!RPT!IRPT\",\"shownumber\":\"IRPT\",\"storagetype\":\"2\",\"number\":\"IRPT\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"报表数据\",\"member\":2200178055681459202,\"id\":2200178054658048001,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054649659392,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!RPT!RADJ\",\"shownumber\":\"RADJ\",\"storagetype\":\"2\",\"number\":\"RADJ\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"报表数据-调整\",\"member\":2200178055706625024,\"id\":2200178054666436608,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054658048000,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!CRPT!CADJ\",\"shownumber\":\"CADJ\",\"storagetype\":\"2\",\"number\":\"CADJ\",\"view\":2200178052569285632,\"dseq\":3,\"enable\":\"1\",\"name\":\"合并调整\",\"member\":2200178055706625025,\"id\":2200178054666436609,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054658048000,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!CRPT!CC\",\"shownumber\":\"CC\",\"storagetype\":\"5\",\"number\":\"CC\",\"view\":2200178052569285632,\"dseq\":4,\"enable\":\"1\",\"name\":\"贡献汇总\",\"member\":2200178055723402240,\"id\":2200178054666436610,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054658048000,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!CRPT!ERPT\",\"shownumber\":\"ERPT\",\"storagetype\":\"5\",\"number\":\"ERPT\",\"view\":2200178052569285632,\"dseq\":5,\"enable\":\"1\",\"name\":\"合并报表数据-调整后\",\"member\":2200178055723402241,\"id\":2200178054674825216,\"aggoprt\":\"5\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054666436610,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!CC!EJE\",\"shownumber\":\"EJE\",\"storagetype\":\"2\",\"number\":\"EJE\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"贡献抵销\",\"member\":2200178055731790848,\"id\":2200178054674825217,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054666436610,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!CC!ARPT\",\"shownumber\":\"ARPT\",\"storagetype\":\"5\",\"number\":\"ARPT\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"贡献调整后\",\"member\":2200178055731790849,\"id\":2200178054683213824,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054674825216,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!ERPT!EIRPT\",\"shownumber\":\"EIRPT\",\"storagetype\":\"2\",\"number\":\"EIRPT\",\"view\":2200178052569285632,\"dseq\":3,\"enable\":\"1\",\"name\":\"合并报表数据\",\"member\":2200178055731790850,\"id\":2200178054683213825,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054674825216,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!ERPT!ERADJ\",\"shownumber\":\"ERADJ\",\"storagetype\":\"2\",\"number\":\"ERADJ\",\"view\":2200178052569285632,\"dseq\":4,\"enable\":\"1\",\"name\":\"合并报表数据-调整\",\"member\":2200178055731790851,\"id\":2200178054683213826,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054683213824,\"refmember\":0,\"level\":5,\"longnumber\":\"Process!CRPT!CC!ARPT!ADJ\",\"shownumber\":\"ADJ\",\"storagetype\":\"2\",\"number\":\"ADJ\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"贡献调整\",\"member\":2200178055731790852,\"id\":2200178054691602432,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054683213824,\"refmember\":0,\"level\":5,\"longnumber\":\"Process!CRPT!CC!ARPT!SRPT\",\"shownumber\":\"SRPT\",\"storagetype\":\"2\",\"number\":\"SRPT\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"报表数据汇总\",\"member\":2200178055731790853,\"id\":2200178054691602433,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"}]\n"
				+ "2200178030800847872@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178059036901376,\"source\":0,\"dimension\":2200178030800847872,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178060580406273,\"source\":0,\"dimension\":2200178030800847872,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178060580406272,\"source\":0,\"dimension\":2200178030800847872,\"object\":0}]\n"
				+ "2200178030800847872@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Currency\",\"shownumber\":\"Currency\",\"storagetype\":\"5\",\"number\":\"Currency\",\"view\":2200178057224963072,\"dseq\":1,\"enable\":\"1\",\"name\":\"币种\",\"member\":2200178059036901376,\"id\":2200178057652782080,\"aggoprt\":\"5\",\"dimension\":2200178030800847872,\"viewgp\":2200178056704869376,\"reftype\":\"0\"},{\"parent\":2200178057652782080,\"refmember\":0,\"level\":2,\"longnumber\":\"Currency!DC\",\"shownumber\":\"DC\",\"storagetype\":\"2\",\"number\":\"DC\",\"view\":2200178057224963072,\"dseq\":1,\"enable\":\"1\",\"name\":\"默认币\",\"member\":2200178060580406272,\"id\":2200178059942872064,\"aggoprt\":\"5\",\"dimension\":2200178030800847872,\"viewgp\":2200178056704869376,\"reftype\":\"0\"},{\"parent\":2200178057652782080,\"refmember\":0,\"level\":2,\"longnumber\":\"Currency!CNY\",\"shownumber\":\"CNY\",\"storagetype\":\"2\",\"number\":\"CNY\",\"view\":2200178057224963072,\"dseq\":2,\"enable\":\"1\",\"name\":\"人民币\",\"member\":2200178060580406273,\"id\":2200178059951260672,\"aggoprt\":\"5\",\"dimension\":2200178030800847872,\"viewgp\":2200178056704869376,\"reftype\":\"0\"}]\n"
				+ "2200179960407183360@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179968175034370,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176267,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176264,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176261,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176258,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689478,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203688455,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203688452,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689475,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689472,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203688449,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689481,\"source\":0,\"dimension\":2200179960407183360,\"object\":0}]\n"
				+ "2200179960407183360@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"InternalCompany\",\"shownumber\":\"InternalCompany\",\"storagetype\":\"5\",\"number\":\"InternalCompany\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"往来主体\",\"member\":2200179968175034370,\"id\":2200179966774137862,\"aggoprt\":\"5\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179966774137862,\"refmember\":0,\"level\":2,\"longnumber\":\"InternalCompany!ICNone\",\"shownumber\":\"ICNone\",\"storagetype\":\"2\",\"number\":\"ICNone\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分往来\",\"member\":2200179970574176258,\"id\":2200179969911477253,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179966774137862,\"refmember\":0,\"level\":2,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal\",\"shownumber\":\"InternalCompany_ICTotal\",\"storagetype\":\"5\",\"number\":\"InternalCompany_ICTotal\",\"view\":2200179966186935296,\"dseq\":2,\"enable\":\"1\",\"name\":\"往来总计\",\"member\":2200179970574176261,\"id\":2200179969911476235,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969911476235,\"refmember\":0,\"level\":3,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC\",\"shownumber\":\"InternalCompany_IC\",\"storagetype\":\"2\",\"number\":\"InternalCompany_IC\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"内部往来\",\"member\":2200179970574176264,\"id\":2200179969919865862,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969911476235,\"refmember\":0,\"level\":3,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_ICO\",\"shownumber\":\"InternalCompany_ICO\",\"storagetype\":\"2\",\"number\":\"InternalCompany_ICO\",\"view\":2200179966186935296,\"dseq\":2,\"enable\":\"1\",\"name\":\"外部往来\",\"member\":2200179970574176267,\"id\":2200179969928253441,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"组织\",\"member\":2218806959203689472,\"id\":2218806959195300864,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2200179966186935296,\"dseq\":2,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2218806959203688449,\"id\":2218806959203688448,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"2\",\"number\":\"ORGA\",\"view\":2200179966186935296,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2218806959203689475,\"id\":2218806959203689474,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"2\",\"number\":\"ORGB\",\"view\":2200179966186935296,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2218806959203688452,\"id\":2218806959203688451,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2200179966186935296,\"dseq\":5,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2218806959203689478,\"id\":2218806959203689477,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2200179966186935296,\"dseq\":6,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2218806959203688455,\"id\":2218806959203688454,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2200179966186935296,\"dseq\":7,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2218806959203689481,\"id\":2218806959203689480,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"}]\n"
				+ "2200180252364297216@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180255635853315,\"source\":0,\"dimension\":2200180252364297216,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180256390828035,\"source\":0,\"dimension\":2200180252364297216,\"object\":0}]\n"
				+ "2200180252364297216@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Version\",\"shownumber\":\"Version\",\"storagetype\":\"5\",\"number\":\"Version\",\"view\":2200180254738273280,\"versiontype\":\"1\",\"dseq\":1,\"enable\":\"1\",\"name\":\"版本\",\"member\":2200180255635853315,\"id\":2200180254956377092,\"aggoprt\":\"5\",\"dimension\":2200180252364297216,\"viewgp\":2200180254461449218,\"reftype\":\"0\"},{\"parent\":2200180254956377092,\"refmember\":0,\"level\":2,\"longnumber\":\"Version!VNone\",\"shownumber\":\"VNone\",\"storagetype\":\"2\",\"number\":\"VNone\",\"view\":2200180254738273280,\"versiontype\":\"1\",\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分版本\",\"member\":2200180256390828035,\"id\":2200180256072060934,\"aggoprt\":\"1\",\"dimension\":2200180252364297216,\"viewgp\":2200180254461449218,\"reftype\":\"0\"}]\n"
				+ "2200180482816135168@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180483931821057,\"source\":0,\"dimension\":2200180482816135168,\"enum\":0,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180484737126403,\"source\":0,\"dimension\":2200180482816135168,\"enum\":0,\"object\":0}]\n"
				+ "2200180482816135168@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Custom\",\"shownumber\":\"Custom\",\"storagetype\":\"5\",\"number\":\"Custom\",\"view\":2200180483151679488,\"dseq\":1,\"enable\":\"1\",\"name\":\"Custom\",\"member\":2200180483931821057,\"id\":2200180483344617478,\"aggoprt\":\"5\",\"dimension\":2200180482816135168,\"viewgp\":2200180482891632642,\"reftype\":\"0\"},{\"parent\":2200180483344617478,\"refmember\":0,\"level\":2,\"longnumber\":\"Custom!CUNone\",\"shownumber\":\"CUNone\",\"storagetype\":\"2\",\"number\":\"CUNone\",\"view\":2200180483151679488,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分Custom\",\"member\":2200180484737126403,\"id\":2200180484451914754,\"aggoprt\":\"1\",\"dimension\":2200180482816135168,\"viewgp\":2200180482891632642,\"reftype\":\"0\"}]\n"
				+ "2218806924223193088@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806949489681408,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806951351952384,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953080005633,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394241,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953080005632,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394240,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394243,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394242,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394244,\"source\":0,\"dimension\":2218806924223193088,\"object\":0}]\n"
				+ "2218806924223193088@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"FromEntity\",\"shownumber\":\"FromEntity\",\"storagetype\":\"5\",\"number\":\"FromEntity\",\"view\":2218806925137552384,\"dseq\":1,\"enable\":\"1\",\"name\":\"来源组织\",\"member\":2218806949489681408,\"id\":2218806925498261504,\"aggoprt\":\"5\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!FENone\",\"shownumber\":\"FENone\",\"storagetype\":\"2\",\"number\":\"FENone\",\"view\":2218806925137552384,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分来源组织\",\"member\":2218806951351952384,\"id\":2218806950915743744,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2218806925137552384,\"dseq\":2,\"enable\":\"1\",\"name\":\"组织\",\"member\":2218806953080005632,\"id\":2218806952366972928,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"2\",\"number\":\"ORGA\",\"view\":2218806925137552384,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2218806953080005633,\"id\":2218806952375361536,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"2\",\"number\":\"ORGB\",\"view\":2218806925137552384,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2218806953088394240,\"id\":2218806952375361537,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2218806925137552384,\"dseq\":5,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2218806953088394241,\"id\":2218806952375361538,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2218806925137552384,\"dseq\":6,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2218806953088394242,\"id\":2218806952375361539,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2218806925137552384,\"dseq\":7,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2218806953088394243,\"id\":2218806952375361540,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2218806925137552384,\"dseq\":8,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2218806953088394244,\"id\":2218806952383750144,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"}]\n"
				+ "2218806953927254016@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806955261043712,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806956141847552,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957140091905,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480513,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957140091904,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480512,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480515,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480514,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480516,\"source\":0,\"dimension\":2218806953927254016,\"object\":0}]\n"
				+ "2218806953927254016@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"ERTotal\",\"shownumber\":\"ERTotal\",\"storagetype\":\"5\",\"number\":\"ERTotal\",\"view\":2218806954321519616,\"dseq\":1,\"enable\":\"1\",\"name\":\"组织主体路径汇总\",\"member\":2218806955261043712,\"id\":2218806954615119872,\"aggoprt\":\"5\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!RNone\",\"shownumber\":\"RNone\",\"storagetype\":\"2\",\"number\":\"RNone\",\"view\":2218806954321519616,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分主体路径\",\"member\":2218806956141847552,\"id\":2218806955865022464,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2218806954321519616,\"dseq\":2,\"enable\":\"1\",\"name\":\"组织\",\"member\":2218806957140091904,\"id\":2218806956829712384,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"2\",\"number\":\"ORGA\",\"view\":2218806954321519616,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2218806957140091905,\"id\":2218806956838100992,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"2\",\"number\":\"ORGB\",\"view\":2218806954321519616,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2218806957148480512,\"id\":2218806956838100993,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2218806954321519616,\"dseq\":5,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2218806957148480513,\"id\":2218806956838100994,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2218806954321519616,\"dseq\":6,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2218806957148480514,\"id\":2218806956846489600,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2218806954321519616,\"dseq\":7,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2218806957148480515,\"id\":2218806956846489601,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2218806954321519616,\"dseq\":8,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2218806957148480516,\"id\":2218806956846489602,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"}]";
	}

	/**
	 * Loads base and tree DataSets per dimension, statically mocks the BaseMemberFactory and
	 * MemberFactory queries to serve them, then builds, initialises and registers one member-cache
	 * spy per dimension. Slot 0 holds the base rows answered by queryBaseMemberDataSet, and slot 1
	 * the tree rows answered by queryMemberTreeDataSet. Every dimension id in the input must
	 * belong to epbsModelCache, because its dimension number is needed for the second map key.
	 */
	public static Map<String, EpbsMemberCache> initMemberCache(EpbsModelCache epbsModelCache, String filePath) {

		// line format: dimId@base|tree@json
		Map<Long, DataSet[]> map = new LinkedHashMap<>(16);
		// Unlike the property parser, a line without all three pieces is ignored completely, so a
		// bare "42@" line does not register its dimension here.
		Consumer<String> lineConsumer = (text) -> {
			String[] keyvalue = text.split("@", 3);
			if (keyvalue.length == 3) {
				String key = keyvalue[0];
				String formId = keyvalue[1];
				String value = keyvalue[2];

				// Slots start as null rather than as a shared empty value. A dimension with only a
				// base line therefore answers the tree query with null, and one with only a tree
				// line answers the base query with null.
				DataSet[] dataSets = map.computeIfAbsent(IDUtils.toLong(key), k -> {
					return new DataSet[2];
				});
				// Only the exact form id "tree" goes to slot 1. Any other form id, not just
				// "base", is parsed as base rows and overwrites slot 0.
				if (formId.equals("tree")) {
					// The type overrides are declared per tree line, so parent and refmember are
					// read as LongType every time. Columns not listed are typed by jsonToDataSet.
					Map<String, DataType> fdatatypeMaps = new HashMap<String, DataType>(16);
					fdatatypeMaps.put("parent", DataType.LongType);
					fdatatypeMaps.put("refmember", DataType.LongType);
					dataSets[1] = DynamicObjectMockerHelper.jsonToDataSet(value, fdatatypeMaps);
				} else {
					// Base rows get source, defcurrency and enum as LongType. The base and tree
					// parsers use different override sets, so a column typed here gets no override
					// when it appears in tree rows.
					dataSets[0] = DynamicObjectMockerHelper.jsonToDataSet(value,
							MapInitHelper.ofMap("source", DataType.LongType, "defcurrency", DataType.LongType, "enum", DataType.LongType));
				}

			}
		};

		if (ModelCacheTestHelper.MODEL_ID.equals(epbsModelCache.getModel().getId())) {
			// The LF split matches the embedded member text. The file branch below uses readLine,
			// which accepts LF, CR or CR LF line endings.
			String[] split = getDefaultMemberText().split("\n");
			for (String line : split) {
				lineConsumer.accept(line);
			}
		} else {
			// Resource handling is the same as in initPropCache. The file is found from the
			// class-path root through PermItemFactory's loader and read with the platform default
			// charset, and a missing file ends in a KDBizException from the catch below.
			try (InputStream in = PermItemFactory.class.getClassLoader().getResourceAsStream(filePath);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));) {

				String line = null;
				// Reading also stops at the first empty line here, so every dimension's lines must
				// come before any blank line in the file.
				while (StringUtils.isNotEmpty(line = br.readLine())) {
					lineConsumer.accept(line);

				}

			} catch (Exception e) {

				// The rethrown KDBizException carries only the text of the original exception.
				throw new KDBizException(ThrowableHelper.toString(e));
			}
		}

		// The two static mocks are nested so both are open while the spies initialise. They close
		// in reverse order when the blocks end, after which both factories behave normally again.
		// Unstubbed static methods of either factory return default values meanwhile, so the
		// helpers that must keep working are routed to their real code below.
		try (MockedStatic<MemberFactory> memberFactoryMockedStatic = Mockito.mockStatic(MemberFactory.class);) {

			try (MockedStatic<BaseMemberFactory> baseMemberFactoryMockedStatic = Mockito
					.mockStatic(BaseMemberFactory.class);) {

				// queryBaseMemberDataSet ignores its QFilter and returns the dimension's whole
				// base DataSet from slot 0, so no filtering is applied to these rows. An id absent
				// from the input makes map.get return null, and the answer then throws a
				// NullPointerException.
				baseMemberFactoryMockedStatic
						.when(() -> BaseMemberFactory.queryBaseMemberDataSet((DimensionBean) ArgumentMatchers.any(),
								(QFilter) ArgumentMatchers.any()))
						.thenAnswer(invocation -> {
							// The DimensionBean passed by the caller supplies the map key through
							// getId. For example, a bean with id 9 receives the DataSet built from
							// the line "9@base@[...]".
							return map.get(((DimensionBean) invocation.getArgument(0)).getId())[0];
						});
				// getSelectField and getBaseMemberBean keep their real behaviour; under mockStatic
				// they would otherwise return defaults while init runs.
				baseMemberFactoryMockedStatic
						.when(() -> BaseMemberFactory.getSelectField((DimTypeEnum) ArgumentMatchers.any()))
						.thenCallRealMethod();
				baseMemberFactoryMockedStatic
						.when(() -> BaseMemberFactory.getBaseMemberBean((EpbsMemberCache) ArgumentMatchers.any()))
						.thenCallRealMethod();

				// queryMemberTreeDataSet likewise ignores its filter and answers with slot 1, the
				// tree rows, for the dimension's id.
				memberFactoryMockedStatic
						.when(() -> MemberFactory.queryMemberTreeDataSet((DimensionBean) ArgumentMatchers.any(),
								(QFilter) ArgumentMatchers.any()))
						.thenAnswer(invocation -> {
							// A bean with id 9 receives the DataSet parsed from "9@tree@[...]". It
							// receives null if the input had no tree line for that dimension.
							return map.get(((DimensionBean) invocation.getArgument(0)).getId())[1];
						});
				// MemberFactory's getMemberBean and getSelectField are routed to their real code,
				// for the same reason as the BaseMemberFactory helpers above.
				memberFactoryMockedStatic.when(() -> MemberFactory.getMemberBean((DimTypeBean) ArgumentMatchers.any()))
						.thenCallRealMethod();
				memberFactoryMockedStatic
						.when(() -> MemberFactory.getSelectField((DimTypeBean) ArgumentMatchers.any()))
						.thenCallRealMethod();
				// The cache class is chosen once per model, from the model's source app number.
				Class memberCacheClazz = getMemberCacheClazz(epbsModelCache.getModel().getSrcAppNum());
				long modelId = epbsModelCache.getModel().getId();

				// Dimensions are handled in first-seen input order. A failure in one dimension
				// stops the loop, with earlier dimensions already registered.
				map.forEach((k, v) -> {

					long dimId = k;
					// The bean is fetched before the spy is built but only dereferenced at the
					// second put. A dimension id unknown to the model therefore leaves the
					// id-keyed entry in place, then throws a NullPointerException before the
					// number-keyed entry and the stub are set up.
					DimensionBean dimensionById = epbsModelCache.getDimensionById(k);
					// The spy is created through the chosen class's no-argument constructor.
					// Because it is cast to EpbsMemberCache, EmrMemberCache must be a subtype of
					// EpbsMemberCache, or this cast fails.
					EpbsMemberCache epbsMemberCache = (EpbsMemberCache) Mockito.spy(memberCacheClazz);
					try {
						// init runs reflectively on the spy with forceAccess, while both static
						// mocks are open, so the base and tree queries it makes return the parsed
						// DataSets.
						MethodUtils.invokeMethod(epbsMemberCache, true, "init", modelId, dimId);
					} catch (Exception e) {
						// Checked reflection exceptions, including those wrapping an exception
						// thrown by init, come out as a RuntimeException and escape forEach.
						throw new RuntimeException(e);
					}
					// Registered under the dimension id, for example "7&9". A later initialisation
					// of the same model replaces this entry.
					memberCacheMap.put(epbsModelCache.getModel().getId() + "&" + k, epbsMemberCache);
					// The same instance is registered again under the dimension number, for
					// example "7&Entity". Lookups by either key return one shared spy, and reset
					// reaches it twice.
					memberCacheMap.put(epbsModelCache.getModel().getId() + "&" + dimensionById.getNumber(),
							epbsMemberCache);

					// Clearing after init drops the loading calls from the spy's record and
					// installs the short-name stub. If init itself called
					// syncBaseMemberMulitLanguage, it ran the real method, because the stub did
					// not exist yet.
					_resetMemberCacheMock(epbsMemberCache);
				});

			}
		}

		// Returns the shared static map, holding caches for all models initialised so far under
		// both key forms.
		return memberCacheMap;
	}

}
