/*
 * Marker interface that makes every node config Serializable.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

public interface FlowNodeConfig extends Serializable{
	long serialVersionUID=1L;
}
