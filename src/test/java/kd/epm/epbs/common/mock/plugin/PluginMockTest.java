/*
 * Checks PluginMock. The open methods register one MockedStatic per class in its res map, and
 * repeated opens or customMockStatic calls return the existing handle. close() closes every
 * handle. The second test builds a plugin on a mocked view, or from a form id, and expects
 * getModelId to answer the test model id.
 */
package kd.epm.epbs.common.mock.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.mock.EpbsFormViewMocker;
import kd.epm.epbs.common.mock.biz.ModelCacheTestHelper;
import kd.epm.epbs.common.util.IDUtils;

import org.junit.Test;
import org.mockito.MockedStatic;

public class PluginMockTest {

    public static class DemoPlugin extends AbstractFormPlugin {
        /**
         * Returns 0 itself, yet the test expects the plugin from mock() to answer the test model
         * id.
         */
        public Long getModelId() {
            return 0L;
        }
    }

    // MOCK-8
    @Test
    public void opensEachStaticMockOnceAndClosesAll() {
        PluginMock pluginMock = new PluginMock();
        try {
            pluginMock.openResManagerMock();
            MockedStatic<?> res = pluginMock.getMockedStatic(ResManager.class);
            // The second open is expected to return the same handle, which is also reachable by
            // class name.
            pluginMock.openResManagerMock();
            assertSame(res, pluginMock.getMockedStatic("ResManager"));
            // The mocked loadKDString formats the text with the trailing arguments, so %s becomes
            // 1. The key and project arguments appear nowhere in the result.
            assertEquals("a 1", ResManager.loadKDString("a %s", "k", "p", 1));
            pluginMock.openThreadCacheMock();
            pluginMock.openModelCacheMock();
            pluginMock.openServiceFactoryMock();
            // The ThreadCache mock returns the supplier's value.
            assertEquals("x", ThreadCache.get("h9_k", () -> "x"));
            assertEquals(ModelCacheTestHelper.MODEL_ID, ModelCacheHelper.getModel(ModelCacheTestHelper.MODEL_ID).getId());
            MockedStatic<IDUtils> ids = pluginMock.customMockStatic(IDUtils.class);
            assertSame(ids, pluginMock.customMockStatic(IDUtils.class));
        } finally {
            // close runs in finally, so a failed assertion still releases the static mocks, which
            // would otherwise block new static mocks of those classes on this thread.
            pluginMock.close();
        }
        assertTrue(pluginMock.res.values().stream().allMatch(MockedStatic::isClosed));
    }

    // MOCK-9
    @Test
    public void pluginIsBoundToTheView() {
        IFormView view = new EpbsFormViewMocker("demo_form").getFormView(null);
        DemoPlugin plugin = new PluginMock().mock(DemoPlugin.class, view);
        assertSame(view, plugin.getView());
        assertSame(view.getModel(), plugin.getModel());
        assertEquals(ModelCacheTestHelper.MODEL_ID, plugin.getModelId());
        // Given only a form id, mock builds the view itself, and the plugin's model is that view's
        // model.
        DemoPlugin byForm = new PluginMock().mock(DemoPlugin.class, "demo_form");
        assertSame(byForm.getView().getModel(), byForm.getModel());
    }
}
