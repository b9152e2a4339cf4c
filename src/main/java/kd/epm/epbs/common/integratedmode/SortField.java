/*
 * A TableField with its sort direction; orderBy stays null until set.
 */
package kd.epm.epbs.common.integratedmode;

public class SortField extends TableField {

	private SortFieldEnum orderBy;

	public SortFieldEnum getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(SortFieldEnum orderBy) {
		this.orderBy = orderBy;
	}

	
}
