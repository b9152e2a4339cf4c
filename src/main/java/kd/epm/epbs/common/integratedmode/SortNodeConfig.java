package kd.epm.epbs.common.integratedmode;

import java.util.List;

/**
 * Sort node config: the fields sorted by, in order.
 */
public class SortNodeConfig implements FlowNodeConfig {

	private List<SortField> sortFields;

	public List<SortField> getSortFields() {
		return sortFields;
	}

	public void setSortFields(List<SortField> sortFields) {
		this.sortFields = sortFields;
	}

}
