// Stand-in for the platform's basedata view: plain state for the model, show parameter, page cache and tips.
package kd.bos.mvc.base;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.PageCache;
import kd.bos.form.control.Control;

public class BaseView implements IFormView {

    private IDataModel model;
    private String entityId;
    private FormShowParameter formShowParameter = new FormShowParameter();
    private final IPageCache pageCache = new PageCache();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();

    @Override
    public IDataModel getModel() {
        return model;
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public <T extends Control> T getControl(String key) {
        // Gives null for every key, where the platform view returns the form's control of that
        // key.
        return null;
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return entityId != null ? entityId : formShowParameter.getFormId();
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends FormShowParameter> T getFormShowParameter() {
        return (T) formShowParameter;
    }

    public void setFormShowParameter(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Only records the parameter for getShownForms; no form opens, unlike the platform view.
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }
}
