/*
 * Filter node settings; the filter list starts as an empty ArrayList, so it stays non-null unless
 * setFilters is given null.
 */
package kd.epm.epbs.common.integratedmode;

import java.util.ArrayList;
import java.util.List;

public class FilterNodeConfig implements FlowNodeConfig{

	private List<SolutionFilterProps> filters=new ArrayList<>();

	public List<SolutionFilterProps> getFilters() {
		return filters;
	}

	public void setFilters(List<SolutionFilterProps> filters) {
		this.filters = filters;
	}
	
}
