/*
 * Adds an expression string to the id, name, number and data type inherited from TableField.
 */
package kd.epm.epbs.common.integratedmode;

/**
 * A field computed from an expression.
 */
public class CalcField extends TableField {

	private static final long serialVersionUID = 1L;

	private String expression;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

}
