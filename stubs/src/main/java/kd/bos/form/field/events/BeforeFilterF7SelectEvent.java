// Stand-in for the platform's event raised before an F7 filter picker opens.
package kd.bos.form.field.events;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent {

    private final String refEntityId;
    private final Object refProp;
    private final boolean multiSelect;
    private final Object formShowParameter;
    private final Object customParams;
    private List<QFilter> qfilters;

    public BeforeFilterF7SelectEvent(String refEntityId, Object refProp, boolean multiSelect,
            Object formShowParameter, Object customParams, List<QFilter> qfilters) {
        this.refEntityId = refEntityId;
        this.refProp = refProp;
        this.multiSelect = multiSelect;
        this.formShowParameter = formShowParameter;
        this.customParams = customParams;
        this.qfilters = qfilters;
    }

    public String getRefEntityId() {
        return refEntityId;
    }

    public Object getRefProp() {
        return refProp;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public Object getFormShowParameter() {
        return formShowParameter;
    }

    public Object getCustomParams() {
        return customParams;
    }

    public List<QFilter> getQfilters() {
        return qfilters;
    }

    public void setQfilters(List<QFilter> qfilters) {
        this.qfilters = qfilters;
    }
}
