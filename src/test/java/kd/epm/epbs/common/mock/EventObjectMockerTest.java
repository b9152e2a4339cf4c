/*
 * Checks that EventObjectMocker builds platform event objects for form plugin tests, each carrying
 * the keys and values passed in: control clicks, tree, tab and dialog events, operation events, F7
 * and filter events, and list events. Several checks add to a collection inside a built event and
 * read it back, which shows that the mocker hands out modifiable collections and that repeated
 * reads reach the same list.
 */
package kd.epm.epbs.common.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

import org.junit.Test;
import org.mockito.Mockito;

public class EventObjectMockerTest {

    // MOCK-3
    @Test
    public void controlAndOperationEvents() {
        ItemClickEvent item = EventObjectMocker.getItemEventObject("tbmain", "save");
        // The event source is a Control whose key is the first argument.
        assertEquals("tbmain", ((Control) item.getSource()).getKey());
        assertEquals("save", item.getOperationKey());
        assertTrue(EventObjectMocker.getClickEvent("btn").getSource() instanceof Button);
        TreeNodeEvent node = EventObjectMocker.getTreeNodeEvent("tree", "n1", "p1");
        // The node id and parent id keep their argument order.
        assertEquals("n1/p1", node.getNodeId() + "/" + node.getParentNodeId());
        assertEquals("tab2", EventObjectMocker.getTabSelectEvent("tab", "tab2").getTabKey());
        // The built message box event reports Yes.
        assertEquals(MessageBoxResult.Yes, EventObjectMocker.getMessageBoxClosedEvent("cb", "v").getResult());
        assertEquals("data", EventObjectMocker.getClosedCallBackEvent("act", "data").getReturnData());

        BeforeDoOperationEventArgs before = EventObjectMocker.getBeforeDoOperationEventArgs("save");
        FormOperate operate = (FormOperate) before.getSource();
        // The operation option's variables map accepts writes and keeps them.
        operate.getOption().getVariables().put("k", "v");
        assertEquals("save", operate.getOperateKey());
        assertEquals("v", operate.getOption().getVariables().get("k"));
        AfterDoOperationEventArgs after = EventObjectMocker.getAfterDoOperationEventArgs("save");
        // The after-operation event reports success and carries the given operate key.
        assertTrue(after.getOperationResult().isSuccess() && "save".equals(after.getOperateKey()));
    }

    // MOCK-4
    @Test
    public void f7PropertyAndListEvents() throws CloneNotSupportedException {
        BeforeF7SelectEvent f7 = EventObjectMocker.getBeforeF7SelectEvent("org");
        QFilter filter = new QFilter("enable", "=", "1");
        ((ListShowParameter) f7.getFormShowParameter()).getListFilterParameter().getQFilters().add(filter);
        // The filter shows up on a second read, so both reads reach the same filter list.
        assertEquals(Collections.singletonList(filter),
                ((ListShowParameter) f7.getFormShowParameter()).getListFilterParameter().getQFilters());
        assertEquals("org", f7.getProperty().getName());

        // This add must not throw, which requires a modifiable qfilters list.
        EventObjectMocker.getBeforeFilterF7SelectEvent("bd_org").getQfilters().add(filter);
        // The third argument comes back as the new value of the first change.
        assertEquals(2, EventObjectMocker.getPropertyChangedArgs("p", 1, 2).getChangeSet()[0].getNewValue());

        FilterColumn fast = EventObjectMocker.getFilterColumn("org", Arrays.asList("1"));
        FilterColumn common = EventObjectMocker.getCommonFilterColumn("year", Arrays.asList("2024"));
        FilterContainerInitArgs init = EventObjectMocker.getFilterContainerInitArgs(
                Collections.singletonList(fast), Collections.singletonList(common));
        // Fast columns keep their field name, and common columns come back as CommonFilterColumn.
        assertEquals("org", init.getFilterContainerInitEvent().getFastFilterColumns().get(0).getFieldName());
        assertTrue(init.getFilterContainerInitEvent().getCommonFilterColumns().get(0) instanceof CommonFilterColumn);

        SetFilterEvent setFilter = EventObjectMocker.getSetFilterEvent("list");
        setFilter.getQFilters().add(filter);
        assertEquals(1, setFilter.getQFilters().size());
        ListSelectedRow row = new ListSelectedRow(5L);
        // The selected row passed in is returned as the very same object.
        assertSame(row, EventObjectMocker.getBillListHyperLinkClickEvent("list", Mockito.mock(Control.class),
                "number", 0, row).getCurrentRow());
        assertEquals("a", EventObjectMocker.getBeforeShowBillFormEvent("list",
                Collections.singletonMap("k", "a")).getParameter().getCustomParam("k"));
        DynamicObject rowData = DynamicObjectMockerHelper.createDynamicObject(1L);
        // The format value is the third argument.
        assertEquals("x", EventObjectMocker.getPackageDataEvent(Mockito.mock(AbstractColumnDesc.class), rowData, "x")
                .getFormatValue());
        MainEntityType type = EventObjectMocker.getGetEntityTypeEventArgs("bill").getOriginalEntityType();
        // clone on the returned type gives back the very same object, and it is this call that
        // makes the test declare CloneNotSupportedException.
        assertSame(type, type.clone());
    }
}
