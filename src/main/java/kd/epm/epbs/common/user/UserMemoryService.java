package kd.epm.epbs.common.user;

/**
 * 用户内存服务. Plugin tests replace it as a whole through a static mock
 * (PluginMock.openUserMemoryMock); the library calls none of its members yet.
 */
public class UserMemoryService {
}
