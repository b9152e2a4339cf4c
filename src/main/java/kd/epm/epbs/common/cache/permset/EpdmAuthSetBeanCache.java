package kd.epm.epbs.common.cache.permset;

/**
 * The permission set of the EPDM data-model catalog.
 */
public class EpdmAuthSetBeanCache extends AuthSetBeanCache {
}
