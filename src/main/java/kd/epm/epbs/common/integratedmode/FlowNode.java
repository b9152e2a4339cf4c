/*
 * A flow node that holds its single config through the FlowNodeConfig interface type.
 */
package kd.epm.epbs.common.integratedmode;

public class FlowNode extends FlowNodeBase {

	private FlowNodeConfig config;

	public FlowNodeConfig getConfig() {
		return config;
	}

	public void setConfig(FlowNodeConfig config) {
		this.config = config;
	}

}
