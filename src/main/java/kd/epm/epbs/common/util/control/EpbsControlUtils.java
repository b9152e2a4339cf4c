package kd.epm.epbs.common.util.control;

/**
 * 控件工具类. Plugin tests mute it with a static mock while a plugin's registerListener runs
 * (PluginMock); the library calls none of its members yet.
 */
public class EpbsControlUtils {
}
