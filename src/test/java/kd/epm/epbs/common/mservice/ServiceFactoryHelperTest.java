/*
 * Checks that ServiceFactoryHelper.getServiceMap scans this package for @SDKMsService classes and
 * maps an alias to each class name. The nested types cover the alias rules: an explicit alias, a
 * class that implements one plain interface, one that implements IUpgradeService, one that
 * implements two interfaces, and one also marked @SDKIgnore.
 */
package kd.epm.epbs.common.mservice;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.service.upgrade.IUpgradeService;
import kd.epm.epbs.common.annotation.SDKIgnore;
import kd.epm.epbs.common.annotation.SDKMsService;

public class ServiceFactoryHelperTest {

    public interface MemberService {
    }

    @SDKMsService(alias = "calc")
    public static class Calc {
    }

    @SDKMsService
    public static class MemberServiceImpl implements MemberService {
    }

    @SDKMsService
    public static class Upgrade implements IUpgradeService {
    }

    @SDKMsService
    public static class Both implements MemberService, Serializable {
    }

    @SDKMsService
    @SDKIgnore
    public static class Hidden implements MemberService {
    }

    // SVC-20
    @Test
    public void mapsAliasesOfAnnotatedClasses() {
        // Calc keeps its alias, MemberServiceImpl takes its interface's simple name, Upgrade and
        // Both fall back to their own simple names, and Hidden is left out.
        Map<String, String> expected = new HashMap<>();
        expected.put("calc", Calc.class.getName());
        expected.put("MemberService", MemberServiceImpl.class.getName());
        expected.put("Upgrade", Upgrade.class.getName());
        expected.put("Both", Both.class.getName());
        assertEquals(expected, ServiceFactoryHelper.getServiceMap("kd.epm.epbs.common.mservice"));
    }
}
