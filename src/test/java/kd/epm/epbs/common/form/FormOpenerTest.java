/*
 * Checks how FormShowParameterUtil and FormOpener build show parameters and open forms, bills,
 * lists and pickers from a form plugin. setUp gives the view its own show parameter, with app id
 * epbs and page id page1, and a mocked data model. Each test then reads back what the view
 * recorded in getShownForms, in the order things were opened. The last steps feed closed callbacks
 * to closedResourceSelector and check that it writes the returned id into the model only for its
 * own action id.
 */
package kd.epm.epbs.common.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.util.FormShowParameterUtil;

public class FormOpenerTest {

    /**
     * JUnit creates a new instance for each test method, so the list of shown forms starts empty
     * in every test.
     */
    private final AbstractFormPlugin plugin = new AbstractFormPlugin();
    private final BaseView view = new BaseView();
    private final IDataModel model = mock(IDataModel.class);

    @Before
    public void setUp() {
        FormShowParameter own = new FormShowParameter();
        // The opened tab and bill pick up this app id, as their assertions show.
        own.setAppId("epbs");
        own.setPageId("page1");
        view.setFormShowParameter(own);
        view.setModel(model);
        plugin.setView(view);
    }

    // SVC-7
    @Test
    public void buildsAndOpensFormsAndBills() {
        FormShowParameter p = FormShowParameterUtil.getFormShowParameter(view, "epbs_dim", ShowType.Modal, "Dims", null, null, 5L);
        assertEquals("epbs_dim", p.getFormId());
        assertEquals("Dims", p.getCaption());
        // The trailing 5L ends up as the custom parameter KEY_MODEL_ID.
        assertEquals(5L, p.getCustomParams().get("KEY_MODEL_ID"));
        // rootPageId comes from the argument, while the app id comes from the view's own show
        // parameter.
        FormShowParameter tab = FormShowParameterUtil.getBaseFormShowParameter(view, "epbs_dim", ShowType.MainNewTabPage, null, null, "root", null);
        assertEquals(ShowType.MainNewTabPage, tab.getOpenStyle().getShowType());
        assertEquals("epbs", tab.getAppId());
        assertEquals("root", tab.getRootPageId());

        FormOpener.showForm(plugin, "epbs_edit", "Edit", Collections.singletonMap("a", 1), "cb");
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("cb", shown.getCloseCallBack().getActionId());
        // showForm opens the form modally with a close button and uses the given action id as its
        // callback.
        assertTrue(shown.isShowClose());

        // A bare number gets px appended, and a value already in px is kept as it is.
        FormOpener.buildInlineStyleCss(shown, "960", "580px");
        assertEquals("960px", shown.getOpenStyle().getInlineStyleCss().getWidth());
        assertEquals("580px", shown.getOpenStyle().getInlineStyleCss().getHeight());
        try {
            // An empty height is rejected with a KDBizException carrying the message checked
            // below.
            FormOpener.buildInlineStyleCss(shown, "960", "");
            throw new AssertionError("no height accepted");
        } catch (KDBizException e) {
            assertEquals("请设置弹窗高度。", e.getMessage());
        }

        FormOpener.showTabBill(plugin, "epbs_bill", "Bill", null, null);
        // The index is 1 because the modal form opened above is still first in the list.
        BillShowParameter bill = (BillShowParameter) view.getShownForms().get(1);
        assertEquals(OperationStatus.EDIT, bill.getStatus());
        assertEquals(ShowType.MainNewTabPage, bill.getOpenStyle().getShowType());
        assertEquals("epbs", bill.getAppId());
    }

    // SVC-8
    @Test
    public void opensListsAndPickersAndTakesTheChoice() {
        QFilter filter = new QFilter("enable", "=", "1");
        // showF7 opens the list picker form bos_listf7 for bd_org in lookup and multi-select mode,
        // with the passed filters and the callback id.
        FormOpener.showF7(plugin, "bd_org", "pick", Collections.singletonList(filter));
        ListShowParameter f7 = (ListShowParameter) view.getShownForms().get(0);
        assertEquals("bos_listf7", f7.getFormId());
        assertEquals("bd_org", f7.getBillFormId());
        assertTrue(f7.isLookUp() && f7.isMultiSelect());
        assertEquals(Collections.singletonList(filter), f7.getListFilterParameter().getQFilters());
        assertEquals("pick", f7.getCloseCallBack().getActionId());

        Map<String, Object> cfg = new HashMap<>();
        cfg.put("caption", "Orgs");
        // The caption comes from the config map, 90% lands as the inline height, and the title bar
        // is hidden.
        FormOpener.openBaseList(plugin, "bd_org", cfg, null, "75%", "90%", null, null);
        ListShowParameter list = (ListShowParameter) view.getShownForms().get(1);
        assertEquals("Orgs", list.getCaption());
        assertFalse(list.isShowTitle());
        assertEquals("90%", list.getOpenStyle().getInlineStyleCss().getHeight());

        // A callback with another action id is ignored, and the model is never touched.
        FormOpener.closedResourceSelector(plugin, new ClosedCallBackEvent(plugin, "other", null));
        verifyNoInteractions(model);
        Map<String, Object> back = new HashMap<>();
        back.put("customData", "org");
        back.put("id", 42L);
        // With the selector's own action id, customData names the field and id gives the value to
        // set.
        FormOpener.closedResourceSelector(plugin, new ClosedCallBackEvent(plugin, "resource_select_closed_key", back));
        verify(model).setValue("org", 42L);
    }
}
