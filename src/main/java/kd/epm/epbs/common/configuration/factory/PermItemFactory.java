package kd.epm.epbs.common.configuration.factory;

/**
 * Factory of the configuration's permission items; the test-support mocks load the model files
 * (modelfile/&lt;modelId&gt;.member, .prop, .enum) through its class loader.
 */
public class PermItemFactory {

    private PermItemFactory() {
    }
}
