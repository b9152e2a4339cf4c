/*
 * Keeps one registry of open Mockito static mocks, keyed by simple class name, so tests can switch
 * on mocked platform and module helpers and close them together. Each open method registers
 * through computeIfAbsent, so a second call keeps the first mock instead of opening another static
 * mock for the same class. getMockedStatic reads the registry back, mock builds form plugin
 * instances whose view, model and page cache come from a given or generated form view, and close
 * shuts every entry at the end of a test.
 */
package kd.epm.epbs.common.mock.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.util.io.IOUtils;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.service.ServiceFactory;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.log.DebugServiceHelper;
import kd.epm.epbs.common.mock.EpbsFormViewMocker;
import kd.epm.epbs.common.mock.biz.EnumCacheMock;
import kd.epm.epbs.common.mock.biz.EpbsCommonMockHelper;
import kd.epm.epbs.common.mock.biz.MemberCacheMock;
import kd.epm.epbs.common.mock.biz.ModelCacheTestHelper;
import kd.epm.epbs.common.mock.biz.ThreadPoolServiceMock;
import kd.epm.epbs.common.model.cache.EpbsEnumCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;
import kd.epm.epbs.common.thread.ThreadPoolService;
import kd.epm.epbs.common.user.UserMemoryService;
import kd.epm.epbs.common.util.OperationLogUtil;
import kd.epm.epbs.common.util.control.EpbsControlUtils;

import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

public class PluginMock {

    /**
     * Keyed by getSimpleName, so two classes sharing a simple name share one entry;
     * ConcurrentHashMap keeps computeIfAbsent atomic.
     */
    protected Map<String, MockedStatic> res = new ConcurrentHashMap<>(16);

    /**
     * 内存模块
     */
    public void openUserMemoryMock() {
        res.computeIfAbsent(UserMemoryService.class.getSimpleName(), key -> EpbsCommonMockHelper.getUserMemeryServiceMock());
    }

    /**
     * bos 核心类
     */
    public void openServiceFactoryMock() {
        res.computeIfAbsent(ServiceFactory.class.getSimpleName(), key -> EpbsCommonMockHelper.getBosServiceFactoryMock());
    }

    /***
     * 翻译
     */
    public void openResManagerMock() {
        res.computeIfAbsent(ResManager.class.getSimpleName(), key -> EpbsCommonMockHelper.getResManagerMockedStatic());
    }

    /**
     * 引用本地缓存方式
     */
    public void openThreadCacheMock() {
        res.computeIfAbsent(ThreadCache.class.getSimpleName(), key -> EpbsCommonMockHelper.getThreadCacheMock());
    }

    /**
     * 模型的cache 代替 MockedStatic<ModelCacheHelper>  MockedStatic<EpbsMemberCacheHelper> MockedStatic <EpbsPropCacheHelper>
     */
    public void openModelCacheMock() {
        res.computeIfAbsent(ModelCacheHelper.class.getSimpleName(), key -> ModelCacheTestHelper.getModelCacheHelperMock());
        res.computeIfAbsent(EpbsMemberCacheHelper.class.getSimpleName(), key -> ModelCacheTestHelper.getMemberCacheHelperMock());
        res.computeIfAbsent(EpbsPropCacheHelper.class.getSimpleName(), key -> ModelCacheTestHelper.getPropCacheHelperMock());
        //初始化数据
        MemberCacheMock.reset();
        EnumCacheMock.reset();
        ModelCacheTestHelper.reset();
    }

    public void openDebugServiceHelper() {
        res.computeIfAbsent(DebugServiceHelper.class.getSimpleName(), key -> EpbsCommonMockHelper.getDebugServiceHelperMock());
    }

    public void openEnumCacheMock() {
        // Unlike the other open methods, a second call resets the enum test data instead of doing
        // nothing; the first call only registers the mock.
        MockedStatic<EpbsEnumCacheHelper> enumCache = res.get(EpbsEnumCacheHelper.class.getSimpleName());
        if (enumCache != null) {
            EnumCacheMock.reset();
        } else {
            res.put(EpbsEnumCacheHelper.class.getSimpleName(), ModelCacheTestHelper.getEnumCacheHelperMock());
        }
    }

    public void openOperationLogUtilMock() {
        res.computeIfAbsent(OperationLogUtil.class.getSimpleName(), key -> EpbsCommonMockHelper.getOperationLogUtilMock());
    }

    public <T> MockedStatic<T> customMockStatic(Class<T> tClazz) {
        // Returns the mock already registered under that simple name, otherwise opens a plain
        // static mock where unstubbed calls get Mockito defaults.
        return res.computeIfAbsent(tClazz.getSimpleName(), key -> Mockito.mockStatic(tClazz));
    }
    public <T> MockedStatic<T> customMockStatic(Class<T> tClazz, Answer defaultAnswer) {
        // If a mock for the name is already registered, defaultAnswer is ignored and the earlier
        // mock is returned.
        return res.computeIfAbsent(tClazz.getSimpleName(), key -> Mockito.mockStatic(tClazz, defaultAnswer));
    }

    /**
     * 主键id 接管
     */
    public void openIDMockHelper() {
        res.computeIfAbsent(ID.class.getSimpleName(), key -> EpbsCommonMockHelper.getIDMockHelper());
    }

    public void openThreadPoolServiceMock() {
        res.computeIfAbsent(ThreadPoolService.class.getSimpleName(), key -> ThreadPoolServiceMock.create());
    }

    /**
     * 缓存工厂
     */
    public void openCacheFactoryMock() {
        res.computeIfAbsent(CacheFactory.class.getSimpleName(), key -> EpbsCommonMockHelper.getCacheFactoryMock());
    }

    /**
     * 拿到mock
     */
    public MockedStatic getMockedStatic(String key) {
        // The key must be the simple class name used at registration; returns null when nothing
        // was opened under it.
        return res.get(key);
    }

    public MockedStatic getMockedStatic(Class<?> clazz) {
        return res.get(clazz.getSimpleName());
    }

    /***
     * mock formplugin
     */
    public <T extends AbstractFormPlugin> T mock(Class<? extends AbstractFormPlugin> plugin, String formId) {
        // Builds the form view from the form id with EpbsFormViewMocker, passing null to
        // getFormView.
        return this.mock(plugin, new EpbsFormViewMocker(formId).getFormView(null));
    }

    public <T extends AbstractFormPlugin> T mock(Class<? extends AbstractFormPlugin> plugin, IFormView view) {
        // The plugin is a Mockito mock, so no constructor runs. Calls are routed by method name
        // alone, so every overload of a listed name gets the same answer, and unlisted methods run
        // the real plugin code against the stubbed view.
        return (T) Mockito.mock(plugin, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "getView":
                    return view;
                case "getModel":
                    return view.getModel();
                case "getPageCache":
                    // Only the no-argument getPageCache goes to the view's page cache; overloads
                    // with arguments return null.
                    if (invocation.getArguments().length == 0) {
                        return view.getPageCache();
                    }
                    return null;
                case "getModelId":
                    // Every plugin built here reports the shared test model id from
                    // ModelCacheTestHelper.
                    return ModelCacheTestHelper.MODEL_ID;
                case "writeLog":
                case "checkOperationPerm":
                case "setCollapsible":
                case "addClickListeners":
                case "addItemClickListeners":
                case "setCellFieldValue":
                case "tabSelected":
                case "getFocusRowPkId":
                    // 不处理
                    return null;
                case "registerListener":
                    // The real registerListener runs inside the callback handed to
                    // invokeMockStatic for EpbsControlUtils; a Throwable from it is rethrown
                    // wrapped in a RuntimeException.
                    EpbsCommonMockHelper.invokeMockStatic(EpbsControlUtils.class, mocked -> {
                        try {
                            invocation.callRealMethod();
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                    });
                    return null;
                case "updatePage":
                    return null;
                case "sendMessage":
                    // 关闭发消息
                    return null;
                default:
                    return invocation.callRealMethod();
            }
        });
    }

    public void close() {
        // Entries are closed but stay in the map, so a later open call would return a closed mock;
        // the base test avoids this by building a new PluginMock for each test.
        res.values().forEach(IOUtils::closeQuietly);
    }

}
