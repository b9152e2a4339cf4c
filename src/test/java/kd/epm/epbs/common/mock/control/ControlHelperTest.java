/*
 * Checks controls built from MockControlInfo by EpbsFormViewMocker. Each control is bound to a
 * model field of the same key, is reachable through the view, and answers method calls from its
 * control map. The second test first saves a t_mock_material row with id 1001, so base-data
 * lookups can find it. It then drives search and base-data events through a plugin bound to the
 * mocked view.
 */
package kd.epm.epbs.common.mock.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.mock.EpbsFormViewMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

import org.junit.Test;

public class ControlHelperTest {

    private static final String MATERIAL = "t_mock_material";

    // MOCK-10
    @Test
    public void controlsBindTheirModelValue() {
        // The third argument is the field's initial value, "a" here.
        MockControlInfo text = new MockControlInfo("txt", TextEdit.class, "a");
        MockControlInfo tree = new MockControlInfo("tree", TreeView.class, null);
        MockControlInfo grid = new MockControlInfo("grid", TreeEntryGrid.class, null);
        MockControlInfo tab = new MockControlInfo("tab", Tab.class, null);
        IFormView view = new EpbsFormViewMocker("bill").getFormView(Arrays.asList(text, tree, grid, tab));
        IDataModel model = view.getModel();

        assertEquals("a", model.getValue("txt"));
        // Text values are stored as strings, so 12L reads back as "12". Reading with a row index
        // still returns the header value.
        model.setValue("txt", 12L);
        assertEquals("12", model.getValue("txt", 3));
        model.setValue("txt", null);
        // Setting null is expected to read back as an empty string.
        assertEquals("", model.getValue("txt"));
        assertSame(text.getControl(), view.getControl("txt"));

        TreeView treeView = view.getControl("tree");
        // focusNode records the node id, n1, in the tree state.
        treeView.focusNode(new TreeNode("0", "n1", "node"));
        assertEquals("n1", treeView.getTreeState().getFocusNodeId());
        // Putting a method name into the control map sets what that method returns, here selected
        // row 2.
        grid.getControlMap().put("getSelectRows", new int[]{2});
        assertEquals(2, ((TreeEntryGrid) view.getControl("grid")).getSelectRows()[0]);
        assertEquals("tab", ((Tab) view.getControl("tab")).getKey());
        // getItems returns the very object held under getItems in the map.
        assertSame(tab.getControlMap().get("getItems"), ((Tab) tab.getControl()).getItems());
    }

    // MOCK-11
    @Test
    public void searchAndBasedataEvents() {
        DynamicObject material = BusinessDataServiceHelper.newDynamicObject(MATERIAL);
        material.set("id", 1001L);
        material.set("number", "M1");
        SaveServiceHelper.save(new DynamicObject[]{material});

        MockControlInfo search = new MockControlInfo("search", Search.class, null);
        // The fourth argument names the base-data entity that the field loads from.
        MockControlInfo org = new MockControlInfo("material", BasedataEdit.class, null, MATERIAL);
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        plugin.setView(new EpbsFormViewMocker("bill").getFormView(Arrays.asList(search, org)));

        List<String> texts = new ArrayList<>();
        ((Search) plugin.getControl("search")).addEnterListener(evt -> texts.add(evt.getText()));
        // searchEnterEvent fires the listener registered on the view's Search control with the
        // given text.
        SearchHelper.searchEnterEvent(search, "abc");
        assertEquals(Arrays.asList("abc"), texts);

        // The F7 event has the control as its source and carries the material loaded by id 1001,
        // numbered M1.
        BeforeF7SelectEvent f7 = BasedataEditHelper.mockBeforeF7SelectEvent(plugin, "material", 1001L);
        assertSame(org.getControl(), f7.getSource());
        assertEquals("M1", ((DynamicObject) f7.getValue()).getString("number"));

        // Clearing the field first makes the old value in the change set null.
        plugin.getModel().setValue("material", null);
        ChangeData change = BasedataEditHelper.mockPropertyChangedArgs(plugin, org, 1001L).getChangeSet()[0];
        assertNull(change.getOldValue());
        assertEquals(1001L, ((DynamicObject) change.getNewValue()).getLong("id"));
        // The new value is also written into the model as the same object.
        assertSame(change.getNewValue(), plugin.getModel().getValue("material"));
    }
}
