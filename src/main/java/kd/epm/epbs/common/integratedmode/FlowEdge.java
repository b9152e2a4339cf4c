/*
 * A serializable bean that links two flow nodes by string ids, with a FlowNodeDirection for each
 * end; it holds no logic.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * A link from one flow node to another, with the side of each node it is attached to.
 */
public class FlowEdge implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain strings; nothing here checks that the ids exist or differ.
	 */
	private String source;
	private String target;
	/**
	 * Each direction is set separately from its node id, so either can be null while the id is
	 * set.
	 */
	private FlowNodeDirection sourceDirection;
	private FlowNodeDirection targetDirection;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public FlowNodeDirection getSourceDirection() {
		return sourceDirection;
	}

	public void setSourceDirection(FlowNodeDirection sourceDirection) {
		this.sourceDirection = sourceDirection;
	}

	public FlowNodeDirection getTargetDirection() {
		return targetDirection;
	}

	public void setTargetDirection(FlowNodeDirection targetDirection) {
		this.targetDirection = targetDirection;
	}

}
