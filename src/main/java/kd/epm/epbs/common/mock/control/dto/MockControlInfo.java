/*
 * Holds the name, class, value and changing state of one mocked form control. The code that builds
 * the mock and the Mockito answers that later read and write it share this object. None of the
 * constructors sets the view or the control: the caller sets the view, and the helper that builds
 * the mock sets the control.
 */
package kd.epm.epbs.common.mock.control.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboItem;

/**
 * MockControlInfo 模拟控件信息
 */
public class MockControlInfo {
	protected String controlName;
	protected String formId;
	protected Class<? extends Control> controlClass;
	/**
	 * The stubbed model getValue answers return this as the control's value, reading it again on
	 * each call.
	 */
	protected Object value;
	protected Control control;
	protected IFormView view;
	/**
	 * Empty by default; only the combo-item constructor replaces it, with the list passed in.
	 */
	protected List<ComboItem> comboItems = new ArrayList<>(1);
	/**
	 * Free-form state keyed by method name, such as "getFocusNodeId" or "getSelectRows", which
	 * mock answers read and write.
	 */
	protected Map<String, Object> controlMap = new HashMap<>(100);

	public MockControlInfo(String controlName, Class<? extends Control> controlClass, Object value) {
		this.controlName = controlName;
		this.controlClass = controlClass;
		this.value = value;
	}

	public MockControlInfo(String controlName, Class<? extends Control> controlClass, Object value, String formId) {
		this.controlName = controlName;
		this.formId = formId;
		this.controlClass = controlClass;
		this.value = value;
	}

	public MockControlInfo(String controlName, Class<? extends Control> controlClass, Object value,
			List<ComboItem> comboItems) {
		this.controlName = controlName;
		this.comboItems = comboItems;
		this.controlClass = controlClass;
		this.value = value;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public Class<? extends Control> getControlClass() {
		return controlClass;
	}

	public void setControlClass(Class<? extends Control> controlClass) {
		this.controlClass = controlClass;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public Map<String, Object> getControlMap() {
		return controlMap;
	}

	public void setControlMap(Map<String, Object> controlMap) {
		this.controlMap = controlMap;
	}

}
