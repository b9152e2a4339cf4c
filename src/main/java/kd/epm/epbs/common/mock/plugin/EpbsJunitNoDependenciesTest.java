/*
 * Base class for JUnit 4 tests that run without a live platform. before() initializes the parent
 * test and fills a RequestContext with fixed user, tenant, language and client values. It loads
 * the platform Instance class once per JVM while temporary cluster and app system properties are
 * set. It then opens a fresh PluginMock with the resource-manager and debug-log static mocks.
 * Subclasses may call initDBMock to swap the data service helpers for stubs that return empty
 * results, and after0 closes every static mock opened, which Mockito requires before the same
 * class can be statically mocked again on that thread.
 */
package kd.epm.epbs.common.mock.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.util.io.IOUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.lang.Lang;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.unittest.AbstractJunitNoDependenciesTest;
import kd.epm.epbs.common.util.ReflectUtils;

import org.junit.After;
import org.junit.Before;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class EpbsJunitNoDependenciesTest extends AbstractJunitNoDependenciesTest {

    /**
     * Set only by initDBMock, as are the three fields below; they stay null otherwise, which
     * after0 checks before closing.
     */
    protected MockedStatic<BusinessDataServiceHelper> businessDataServiceHelperMockedStatic;

    protected MockedStatic<SaveServiceHelper> saveServiceHelperMockedStatic;

    protected MockedStatic<QueryServiceHelper> queryServiceHelperMockedStatic;

    protected MockedStatic<DeleteServiceHelper> deleteServiceHelperMockedStatic;

    /**
     * Replaced with a new instance in every before(); subclasses use it to open further static
     * mocks.
     */
    protected PluginMock pluginMock;


    /**
     * before() does not call this; a test calls it when it needs the four service helpers stubbed,
     * and after0 closes whatever it opened.
     */
    public void initDBMock() {
        // Answers are chosen by method name alone, so every overload of a listed name gets the
        // same value and any other method returns null. load gives an empty array and
        // loadFromCache an empty map, so callers iterating results see nothing instead of null.
        businessDataServiceHelperMockedStatic = Mockito.mockStatic(BusinessDataServiceHelper.class, invoke -> {
            switch (invoke.getMethod().getName()) {
                case "newDynamicObject":
                case "loadSingleFromCache":
                case "loadSingle":
                    // Single loads and newDynamicObject return a DynamicObject mock whose answer
                    // to each call is null.
                    return Mockito.mock(DynamicObject.class, invocation -> null);
                case "load":
                    return new DynamicObject[]{};
                case "loadFromCache":
                    return Collections.emptyMap();
            }
            return null;
        });
        // Saves and deletes do nothing and return null.
        saveServiceHelperMockedStatic = Mockito.mockStatic(SaveServiceHelper.class, invocation -> null);
        queryServiceHelperMockedStatic = Mockito.mockStatic(QueryServiceHelper.class, invoke -> {
            switch (invoke.getMethod().getName()) {
                case "query":
                case "queryByDate":
                    // Each result is empty.
                    return new DynamicObjectCollection();
                case "queryDataSet":
                    // queryDataSet returns a plain Mockito DataSet mock, so its methods give
                    // Mockito defaults.
                    return Mockito.mock(DataSet.class);
                case "queryPrimaryKeys":
                case "getAllBillNo":
                    return new ArrayList<>();
                case "loadFromCache":
                    return Collections.emptyMap();
            }
            return null;
        });
        deleteServiceHelperMockedStatic = Mockito.mockStatic(DeleteServiceHelper.class, invocation -> null);
    }

    @Before
    public void before() {
        super.initializeTest();
        RequestContext requestContext = RequestContext.create();
        if (requestContext != null) {
            requestContext.setTraceId("14d40177bdd0427");
            requestContext.setUserId("10001");
            requestContext.setLoginIP("203.0.113.1");
            requestContext.setClient("rpc");
            requestContext.setAccountId("11111");
            requestContext.setTenantId("123111");
            requestContext.setLang(Lang.zh_CN);
            requestContext.setOrgId(11L);
            requestContext.setTenantCode("test");
            requestContext.setUserName("tester");
        }
        // clazz is static, so this block runs once per JVM; if getClazz returns null it runs again
        // in the next test.
        if (clazz == null) {
            // 设置当前集群和应用
            String className = "java.lang.System";
            // The two properties exist only while kd.bos.instance.Instance is loaded below and are
            // removed right after, so later code does not see them.
            ReflectUtils.invokeStaticMethod(className, "setProperty", "clusterName", "epm");
            ReflectUtils.invokeStaticMethod(className, "setProperty", "appName", "epbs,epml,eb,cm,far,emr,epdm,epml");

            clazz = ReflectUtils.getClazz("kd.bos.instance.Instance");
            ((Map) ReflectUtils.invokeStaticMethod(className, "getProperties")).remove("clusterName");
            ((Map) ReflectUtils.invokeStaticMethod(className, "getProperties")).remove("appName");
        }
        // A new PluginMock per test keeps mocks from an earlier test out of this one; initPlugin
        // is the hook subclasses override to open other mocks.
        initPlugin(this.pluginMock = new PluginMock());
    }

    /**
     * An override replaces both calls unless it calls super.
     */
    protected void initPlugin(PluginMock pluginMock) {
        pluginMock.openResManagerMock();
        pluginMock.openDebugServiceHelper();
    }

    static Class<?> clazz = null;

    @After
    public final void after0() {
        if (businessDataServiceHelperMockedStatic != null) {
            closeQuietly(businessDataServiceHelperMockedStatic);
        }
        if (saveServiceHelperMockedStatic != null) {
            closeQuietly(saveServiceHelperMockedStatic);
        }
        if (queryServiceHelperMockedStatic != null) {
            closeQuietly(queryServiceHelperMockedStatic);
        }
        if (deleteServiceHelperMockedStatic != null) {
            closeQuietly(deleteServiceHelperMockedStatic);
        }
        // Closes every static mock the PluginMock registered, including any a test opened through
        // it.
        this.pluginMock.close();
    }

    @After
    public void after() {
        super.afterTest();
    }

    protected static void closeQuietly(AutoCloseable res) {
        IOUtils.closeQuietly(res);
    }
}
