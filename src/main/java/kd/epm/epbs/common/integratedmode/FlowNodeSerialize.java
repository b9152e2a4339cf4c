/*
 * A flow node form with one field per node kind, typed to the concrete config class, instead of
 * FlowNode's single interface-typed config. Each config can therefore be read back as its own
 * class without casting. Fields that are never set stay null.
 */
package kd.epm.epbs.common.integratedmode;

public class FlowNodeSerialize extends FlowNodeBase {

	private TableNodeConfig table;
	private JoinNodeConfig join;
	private FilterNodeConfig filter;
	private FieldSelectNodeConfig fieldSelect;
	private GroupNodeConfig group;
	private SortNodeConfig sort;
	private CalcNodeConfig calc;
	private WriteTargetNodeConfig writeTarget;

	public WriteTargetNodeConfig getWriteTarget() {
		return writeTarget;
	}

	public void setWriteTarget(WriteTargetNodeConfig writeTarget) {
		this.writeTarget = writeTarget;
	}

	public TableNodeConfig getTable() {
		return table;
	}

	public void setTable(TableNodeConfig table) {
		this.table = table;
	}

	public JoinNodeConfig getJoin() {
		return join;
	}

	public void setJoin(JoinNodeConfig join) {
		this.join = join;
	}

	public FilterNodeConfig getFilter() {
		return filter;
	}

	public void setFilter(FilterNodeConfig filter) {
		this.filter = filter;
	}

	public FieldSelectNodeConfig getFieldSelect() {
		return fieldSelect;
	}

	public void setFieldSelect(FieldSelectNodeConfig fieldSelect) {
		this.fieldSelect = fieldSelect;
	}

	public GroupNodeConfig getGroup() {
		return group;
	}

	public void setGroup(GroupNodeConfig group) {
		this.group = group;
	}

	public SortNodeConfig getSort() {
		return sort;
	}

	public void setSort(SortNodeConfig sort) {
		this.sort = sort;
	}

	public CalcNodeConfig getCalc() {
		return calc;
	}

	public void setCalc(CalcNodeConfig calc) {
		this.calc = calc;
	}

}
