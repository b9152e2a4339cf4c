/*
 * Holds the calculated-field list of a calc flow node; the list is null until set.
 */
package kd.epm.epbs.common.integratedmode;

import java.util.List;

public class CalcNodeConfig implements FlowNodeConfig {

	private List<CalcField> calcFields;

	public List<CalcField> getCalcFields() {
		return calcFields;
	}

	public void setCalcFields(List<CalcField> calcFields) {
		this.calcFields = calcFields;
	}

}
