package kd.epm.epbs.common.mock.biz;

import kd.epm.epbs.common.thread.ThreadPoolService;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * Static mock of ThreadPoolService for plugin tests. The caller closes it (PluginMock.close).
 */
public class ThreadPoolServiceMock {

    public static MockedStatic<ThreadPoolService> create() {
        return Mockito.mockStatic(ThreadPoolService.class);
    }
}
