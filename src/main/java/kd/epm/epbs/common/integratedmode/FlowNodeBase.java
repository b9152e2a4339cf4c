/*
 * A plain serializable bean; each property has an unchecked getter and setter, and type is a
 * FlowNodeTypeEnum that stays null until set.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * A node of the flow: its id, name and kind.
 */
public class FlowNodeBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private FlowNodeTypeEnum type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FlowNodeTypeEnum getType() {
		return type;
	}

	public void setType(FlowNodeTypeEnum type) {
		this.type = type;
	}

}
