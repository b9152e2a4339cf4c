// Stand-in for the platform's form view interface: the members the library calls on a view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    String getPageId();

    String getEntityId();

    <T extends FormShowParameter> T getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);
}
