// Stand-in for the platform's base of unit tests that run without a live environment.
// The platform prepares its own test harness here; the stand-in needs none, so both hooks do nothing.
package kd.bos.unittest;

public abstract class AbstractJunitNoDependenciesTest {

    public AbstractJunitNoDependenciesTest() {
    }

    public void initializeTest() {
    }

    public void afterTest() {
    }
}
