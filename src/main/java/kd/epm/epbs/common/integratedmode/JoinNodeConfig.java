package kd.epm.epbs.common.integratedmode;

import java.util.List;
import java.util.Map;

/**
 * Join node config: the join type and the field pairs it joins on.
 */
public class JoinNodeConfig implements FlowNodeConfig {

	private JoinType joinType;

	private List<Map<String, String>> joinConditions;

	public JoinType getJoinType() {
		return joinType;
	}

	public void setJoinType(JoinType joinType) {
		this.joinType = joinType;
	}

	public List<Map<String, String>> getJoinConditions() {
		return joinConditions;
	}

	public void setJoinConditions(List<Map<String, String>> joinConditions) {
		this.joinConditions = joinConditions;
	}

}
