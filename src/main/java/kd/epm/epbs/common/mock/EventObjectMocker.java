/*
 * Builds Kingdee form, list, field and operation event objects for unit tests of plugin handlers,
 * using Mockito. Many methods mock the event's source control, stub its getKey() to return the
 * given key, build the real event around that source and return a spy. A test can then pass the
 * event to a handler, and later verify or restub calls on it. A few methods return a pure mock or
 * a plain object instead. Every method is static and the class holds no fields, so calls may come
 * in any order.
 */
package kd.epm.epbs.common.mock;

import static org.mockito.Mockito.lenient;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ClickEvent;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;

public class EventObjectMocker {


    public static EventObject getEventObject(String key) {
        Control source = mock(Control.class);

        // lenient() keeps strict stubbing from failing a test whose handler never reads the key.
        lenient().when(source.getKey()).thenReturn(key);
        // A spy runs the real EventObject methods, so getSource() returns the mocked control, and
        // calls on the event can still be verified.
        return spy(new EventObject(source));

    }

    public static ItemClickEvent getItemEventObject(String itemKey, String operationKey) {

        // The source is a Toolbar, so a handler that casts the source to Toolbar does not fail.
        // Its key is the item key.
        Toolbar source = mock(Toolbar.class);

        lenient().when(source.getKey()).thenReturn(itemKey);

        return spy(new ItemClickEvent(source, itemKey, operationKey));

    }

    public static ClientCallBackEvent getClientCallBackEvent(String key) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);
        return spy(new ClientCallBackEvent(source, key));

    }

    public static BeforeClosedEvent getBeforeClosedEvent(String key) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);
        return spy(new BeforeClosedEvent(source));

    }

    /**
     * The source's key is not stubbed, so on this mock getKey() returns Mockito's default of null.
     */
    public static ClosedCallBackEvent getClosedCallBackEvent(String actionId, Object retValue) {
        Control source = mock(Control.class);

        return spy(new ClosedCallBackEvent(source, actionId, retValue));
    }


    /**
     * BeforeF7SelectEvent is fully mocked rather than spied, so only the three stubbed getters
     * return values. The property name and the field key are both the given key.
     */
    public static BeforeF7SelectEvent getBeforeF7SelectEvent(String key) {
        FieldEdit source = mock(FieldEdit.class);
        lenient().when(source.getKey()).thenReturn(key);

        IDataEntityProperty iDataEntityProperty = mock(IDataEntityProperty.class);
        lenient().when(iDataEntityProperty.getName()).thenReturn(key);

        ListShowParameter parameter = mock(ListShowParameter.class);
        ListFilterParameter filterParameter = mock(ListFilterParameter.class);
        // This mutable list is reachable only through
        // getFormShowParameter().getListFilterParameter().getQFilters(), so filters a handler adds
        // to it stay there for the test to read.
        List<QFilter> qFilters = new ArrayList<>(10);
        lenient().when(filterParameter.getQFilters()).thenReturn(qFilters);

        lenient().when(parameter.getListFilterParameter()).thenReturn(filterParameter);

        BeforeF7SelectEvent event = mock(BeforeF7SelectEvent.class);
        lenient().when(event.getSource()).thenReturn(source);
        lenient().when(event.getFormShowParameter()).thenReturn(parameter);
        lenient().when(event.getProperty()).thenReturn(iDataEntityProperty);

        return event;
    }

    public static BeforeDoOperationEventArgs getBeforeDoOperationEventArgs(String operateKey) {

        FormOperate source = mock(FormOperate.class);
        OperateOption option = mock(OperateOption.class);
        // The map is built once when stubbed, so every getVariables() call returns the same
        // instance and variables written by the handler persist.
        lenient().when(option.getVariables()).thenReturn(new HashMap<>(10));
        lenient().when(source.getOption()).thenReturn(option);
        lenient().when(source.getOperateKey()).thenReturn(operateKey);
        // getType() is stubbed with the operate key too, so handlers that branch on either value
        // see the same string.
        lenient().when(source.getType()).thenReturn(operateKey);

        return spy(new BeforeDoOperationEventArgs(source));

    }

    public static AfterDoOperationEventArgs getAfterDoOperationEventArgs(String operateKey) {

        FormOperate source = mock(FormOperate.class);
        lenient().when(source.getOperateKey()).thenReturn(operateKey);
        lenient().when(source.getOperateName()).thenReturn(new LocaleString(operateKey));
        OperationResult result = new OperationResult();
        // The result is marked successful, so handlers that act only after a successful operation
        // take that path.
        result.setSuccess(true);
        return spy(new AfterDoOperationEventArgs(source, operateKey, result));

    }

    public static BeforeFieldPostBackEvent getBeforeFieldPostBackEvent(String key, Object value) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);
        return spy(new BeforeFieldPostBackEvent(source, value, 0, 0));
    }

    public static PropertyChangedArgs getPropertyChangedArgs(String propName, Object oldValue, Object newValue) {
        IDataEntityProperty property = mock(IDataEntityProperty.class);
        lenient().when(property.getName()).thenReturn(propName);

        ChangeData changeData = mock(ChangeData.class);
        lenient().when(changeData.getOldValue()).thenReturn(oldValue);
        lenient().when(changeData.getNewValue()).thenReturn(newValue);
        // This returns a real, unspied args object holding exactly one change row.
        return new PropertyChangedArgs(property, new ChangeData[]{changeData});
    }

    public static MessageBoxClosedEvent getMessageBoxClosedEvent(String callBackId, String customVaule) {
        Control source = mock(Control.class);
        // The result is always Yes, so only a handler's confirm branch can be exercised with this
        // event.
        return spy(new MessageBoxClosedEvent(source, callBackId, MessageBoxResult.Yes.getValue(), customVaule));

    }

    public static BeforeFilterF7SelectEvent getBeforeFilterF7SelectEvent(String refEntityId) {
        List<QFilter> filters = new ArrayList<>(10);
        return spy(new BeforeFilterF7SelectEvent(refEntityId, null, true, null,
                null, filters));
    }

    public static FilterContainerInitArgs getFilterContainerInitArgs(List<FilterColumn> fastFilterColumns,
                                                                     List<FilterColumn> commonFilterColumns) {

        FilterContainerInitArgs filterContainerInitArgs = mock(FilterContainerInitArgs.class);
        FilterContainerInitEvent filterContainerInitEvent = mock(FilterContainerInitEvent.class);

        // These are stubbed without lenient(), so with strict stubbing the handler must read each
        // stubbed value.
        when(filterContainerInitEvent.getFastFilterColumns()).thenReturn(fastFilterColumns);
        when(filterContainerInitEvent.getCommonFilterColumns()).thenReturn(commonFilterColumns);
        when(filterContainerInitArgs.getFilterContainerInitEvent()).thenReturn(
                filterContainerInitEvent);
        return filterContainerInitArgs;
    }

    public static FilterColumn getFilterColumn(String fieldName, List<Object> defaultValues) {

        FilterColumn fc = mock(FilterColumn.class);
        when(fc.getFieldName()).thenReturn(fieldName);
        when(fc.getDefaultValues()).thenReturn(defaultValues);
        return fc;
    }

    public static FilterColumn getCommonFilterColumn(String fieldName, List<Object> defaultValues) {

        // The mock is of CommonFilterColumn, so instanceof checks for a common filter column
        // succeed, while the declared type stays FilterColumn.
        FilterColumn fc = mock(CommonFilterColumn.class);

        when(fc.getFieldName()).thenReturn(fieldName);
        when(fc.getDefaultValues()).thenReturn(defaultValues);
        return fc;
    }

    public static SetFilterEvent getSetFilterEvent(String key) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);
        return spy(new SetFilterEvent(source, new ArrayList<>(10), ""));

    }

    /**
     * The caller supplies the source, and it must be a Mockito mock or spy, because stubbing
     * getKey() on a plain object throws.
     */
    public static SetFilterEvent getSetFilterEvent(String key, Control source) {

        lenient().when(source.getKey()).thenReturn(key);
        return spy(new SetFilterEvent(source, new ArrayList<>(10), ""));

    }

    public static BillListHyperLinkClickEvent getBillListHyperLinkClickEvent(String key, Control source, String fieldName
            , int rowIndex, ListSelectedRow currentRow) {

        lenient().when(source.getKey()).thenReturn(key);
        return spy(new BillListHyperLinkClickEvent(source, fieldName, rowIndex, currentRow));

    }

    public static BeforeShowBillFormEvent getBeforeShowBillFormEvent(String key, Map<String, Object> customParams) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);
        BillShowParameter parameter = mock(BillShowParameter.class);

        // A null map is replaced, so getCustomParams() never returns null and the loop below does
        // not throw.
        if (customParams == null) {
            customParams = new HashMap<>(10);
        }
        when(parameter.getCustomParams()).thenReturn(customParams);

        // Each entry is stubbed on its own key. For example, {"id": 5} makes getCustomParam("id")
        // return 5, and any other key returns null.
        for (Entry<String, Object> entry : customParams.entrySet()) {
            when(parameter.getCustomParam(entry.getKey())).thenReturn(entry.getValue());

        }

        return spy(new BeforeShowBillFormEvent(source, parameter));
    }

    public static SearchEnterEvent getSearchEnterEvent(String key, String text) {

        Control source = mock(Control.class);

        lenient().when(source.getKey()).thenReturn(key);

        return spy(new SearchEnterEvent(source, text));
    }

    public static TabSelectEvent getTabSelectEvent(String key, String tabKey) {

        Control source = mock(Control.class);

        lenient().when(source.getKey()).thenReturn(key);

        return spy(new TabSelectEvent(source, tabKey));
    }

    public static TreeNodeEvent getTreeNodeEvent(String key, String nodeId, String parentId) {

        Control source = mock(Control.class);

        lenient().when(source.getKey()).thenReturn(key);

        // The constructor takes parentId before nodeId, which is the reverse of this method's
        // parameter order.
        return spy(new TreeNodeEvent(source, parentId, nodeId));
    }

    public static ClickEvent getClickEvent(String key) {

        // A Button mock lets handlers that check or cast the source as Button accept it.
        Control source = mock(Button.class);

        lenient().when(source.getKey()).thenReturn(key);

        return spy(new ClickEvent(source));
    }


    public static PreOpenFormEventArgs getPreOpenFormEventArgs(FormShowParameter formShowParameter) {

        // A null parameter is replaced with a new FormShowParameter, so handlers reading it get an
        // object rather than null.
        return spy(new PreOpenFormEventArgs(formShowParameter == null ? new FormShowParameter() : formShowParameter));
    }

    public static BeforeCreateListColumnsArgs getBeforeCreateListColumnsArgs(Object source, List<IListColumn> listColumns) {

        return spy(new BeforeCreateListColumnsArgs(source, listColumns));

    }

    public static BeforeCreateListDataProviderArgs getBeforeCreateListDataProviderArgs(Object source) {

        return spy(new BeforeCreateListDataProviderArgs(source));

    }

    public static PackageDataEvent getPackageDataEvent(AbstractColumnDesc source, DynamicObject rowData, Object formatValue) {

        return spy(new PackageDataEvent(source, rowData, formatValue));

    }

    public static GetEntityTypeEventArgs getGetEntityTypeEventArgs(String entityId) {
        MainEntityType entityType = mock(MainEntityType.class);
        // The doReturn form is needed for clone(), which throws the checked
        // CloneNotSupportedException and must compile inside try. Clone returns the same mock, so
        // the name stub stays in place on the copy.
        lenient().doReturn(entityId).when(entityType).getName();
        try {
            lenient().doReturn(entityType).when(entityType).clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return spy(new GetEntityTypeEventArgs(entityType));
    }


}
