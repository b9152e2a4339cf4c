/*
 * Builds a Mockito mock of IFormView for one form id in tests. getFormView stubs the view's model,
 * page cache, entity id, page id and show parameter, then gives each MockControlInfo the view and
 * dispatches it by control class to a helper, with ControlMocker as the fallback. Each call builds
 * a new view, model and cache.
 */
package kd.epm.epbs.common.mock;

import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.PageCache;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.epm.epbs.common.mock.control.BasedataEditHelper;
import kd.epm.epbs.common.mock.control.ContainerHelper;
import kd.epm.epbs.common.mock.control.FilterGridHelper;
import kd.epm.epbs.common.mock.control.SearchHelper;
import kd.epm.epbs.common.mock.control.TabHelper;
import kd.epm.epbs.common.mock.control.TextEditHelper;
import kd.epm.epbs.common.mock.control.TreeEntryGridHelper;
import kd.epm.epbs.common.mock.control.TreeViewHelper;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

import org.mockito.Mockito;

/**
 * Builds a mocked form view of one form: a mocked data model, an in-memory page cache, and the
 * controls described by MockControlInfo, each set up by the helper of its control class.
 */
public class EpbsFormViewMocker {

    /**
     * Used as the form id, the entity id and the page id prefix of every view built.
     */
    private final String formId;

    public EpbsFormViewMocker(String formId) {
        this.formId = formId;
    }

    /**
     * controls may be null for a view without controls.
     */
    public IFormView getFormView(List<MockControlInfo> controls) {
        // View and model are Mockito mocks, so methods not stubbed here return Mockito defaults
        // such as null, zero or false.
        IFormView view = Mockito.mock(IFormView.class);
        IDataModel model = Mockito.mock(IDataModel.class);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        // The nanoTime suffix makes page ids differ between views of the same form.
        showParameter.setPageId(formId + "_" + System.nanoTime());
        // A real page cache, so values put by code under test can be read back.
        PageCache pageCache = new PageCache();

        // Lenient stubbing keeps Mockito's strict mode from failing tests that never call these
        // getters.
        Mockito.lenient().doReturn(model).when(view).getModel();
        Mockito.lenient().doReturn(pageCache).when(view).getPageCache();
        Mockito.lenient().doReturn(formId).when(view).getEntityId();
        Mockito.lenient().doReturn(showParameter.getPageId()).when(view).getPageId();
        Mockito.lenient().doReturn(showParameter).when(view).getFormShowParameter();

        // A null list yields a view with no registered controls, so getControl returns null.
        if (controls != null) {
            for (MockControlInfo controlInfo : controls) {
                // The view is set first because the fallback passes controlInfo.getView() to
                // ControlMocker, and each helper receives the same controlInfo.
                controlInfo.setView(view);
                createControl(controlInfo);
            }
        }
        return view;
    }

    private static void createControl(MockControlInfo controlInfo) {
        Class<?> controlClass = controlInfo.getControlClass();
        // The first isAssignableFrom match wins, so a class assignable to two listed types goes to
        // the earlier branch; keep more specific types above broader ones.
        if (BasedataEdit.class.isAssignableFrom(controlClass)) {
            BasedataEditHelper.createControl(controlInfo);
        } else if (TextEdit.class.isAssignableFrom(controlClass)) {
            TextEditHelper.createControl(controlInfo);
        } else if (Tab.class.isAssignableFrom(controlClass)) {
            TabHelper.createControl(controlInfo);
        } else if (Container.class.isAssignableFrom(controlClass)) {
            ContainerHelper.createControl(controlInfo);
        } else if (FilterGrid.class.isAssignableFrom(controlClass)) {
            FilterGridHelper.createControl(controlInfo);
        } else if (Search.class.isAssignableFrom(controlClass)) {
            SearchHelper.createControl(controlInfo);
        } else if (TreeEntryGrid.class.isAssignableFrom(controlClass)) {
            TreeEntryGridHelper.createControl(controlInfo);
        } else if (TreeView.class.isAssignableFrom(controlClass)) {
            TreeViewHelper.createControl(controlInfo);
        } else {
            // Any other class becomes a bare mock keyed by its control name and registered on the
            // view, and the result is stored back on controlInfo.
            controlInfo.setControl(ControlMocker.mockControl(controlInfo.getControlName(),
                    controlInfo.getControlClass(), controlInfo.getView()));
        }
    }
}
