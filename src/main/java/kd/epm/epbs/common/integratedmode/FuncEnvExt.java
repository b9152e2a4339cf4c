/*
 * Pairs a variable number with a field number, adding the number parsed from the source table
 * number to the end of the field number.
 */
package kd.epm.epbs.common.integratedmode;

public class FuncEnvExt {

	private final String variableNumber;
	private String fieldNumber;

	public FuncEnvExt(String variableNumber, String fieldNumber, String fromTableNumber) {
		super();
		this.variableNumber = variableNumber;
		this.fieldNumber = fieldNumber;

		// For example, "JT3" with field "amount" gives "amount3". A null table number, or one that
		// does not parse as an integer after removing "JT", leaves the field number unchanged.
		try {
			int jt = Integer.parseInt(fromTableNumber.replace("JT", ""));
			this.fieldNumber = this.fieldNumber + jt;
		} catch (Exception ex) {
			// 来源表编号不是 JT 加数字时，字段编号保持不变
		}

	}

	public String getVariableNumber() {
		return variableNumber;
	}

	public String getFieldNumber() {
		return fieldNumber;
	}

	

	
}
