/*
 * Tests PropRegisterFactory, which hands out one shared proxy per register class and keeps each
 * app's result after the first read. The test register records every register call and turns the
 * configured class name into a Class. A nested class with the same simple name checks that proxies
 * are kept apart by class, not by name. App t7a is read from a system property and t7b falls back
 * to its default; a later change of the property must not be seen.
 */
package kd.epm.epbs.common.configuration.register;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kd.epm.epbs.common.configuration.annotation.ConfigRegister;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;

public class PropRegisterFactoryTest {

    /**
     * The annotation binds the register to the ENUM_CACHE_CLASS property, whose configured value
     * arrives as config.
     */
    @ConfigRegister(AppConfigPropEnum.ENUM_CACHE_CLASS)
    public static class EnumCacheClassRegister extends IPropRegister<Class<?>> {

        /**
         * Records "appnum:propEnum" for each call that actually reaches register, so the test can
         * count cache misses.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected Class<?> register(String appnum, AppConfigPropEnum propEnum, String config) {
            calls.add(appnum + ":" + propEnum);
            try {
                return Class.forName(config);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Other {
        @ConfigRegister(AppConfigPropEnum.ENUM_CACHE_CLASS)
        public static class EnumCacheClassRegister extends PropRegisterFactoryTest.EnumCacheClassRegister {
        }
    }

    // SVC-17
    @Test
    public void proxiesReadEachAppsConfigOnce() {
        EnumCacheClassRegister register = PropRegisterFactory.createInstance(EnumCacheClassRegister.class);
        // The same register class always yields the same proxy instance.
        assertSame(register, PropRegisterFactory.createInstance(EnumCacheClassRegister.class));
        // a register of the same simple name in another class gets its own proxy
        assertTrue(PropRegisterFactory.createInstance(Other.EnumCacheClassRegister.class) instanceof Other.EnumCacheClassRegister);
        System.setProperty("epbs.config.t7a.enum_cache_class", "java.lang.String");
        try {
            assertEquals(String.class, register.getResult("t7a"));
            // With no property for t7b, the default EpbsEnumCache class is returned.
            assertEquals("kd.epm.epbs.common.model.cache.EpbsEnumCache", register.getResult("t7b").getName());
            System.setProperty("epbs.config.t7a.enum_cache_class", "java.lang.Integer");
            // The property now names Integer, but t7a still gives String because its first result
            // was kept.
            assertEquals(String.class, register.getResult("t7a"));
        } finally {
            System.clearProperty("epbs.config.t7a.enum_cache_class");
        }
        // Two calls in all, one per app with t7a first; the repeated t7a read never reached
        // register.
        assertEquals(2, register.calls.size());
        assertEquals("t7a:ENUM_CACHE_CLASS", register.calls.get(0));
    }
}
