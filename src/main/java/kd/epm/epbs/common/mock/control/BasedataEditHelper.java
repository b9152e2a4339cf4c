/*
 * Stubs a form view's data model so that a base-data field can be read and written in tests
 * without a live form. createControl mocks the BasedataEdit, stores it on the MockControlInfo, and
 * routes the model's getValue and setValue calls for that key to the doAnswer methods, which keep
 * one value on controlInfo. The two mock* builders then use that stubbed model to build plugin
 * event arguments, so createControl must already have run for the key.
 */
package kd.epm.epbs.common.mock.control;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.DynamicObjectMockerHelper;
import kd.epm.epbs.common.mock.MockUnitTestUtils;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;
import kd.epm.epbs.common.mock.db.MockDBHelper;

public class BasedataEditHelper {

    public static void createControl(MockControlInfo controlInfo) {
        BasedataEdit control = ControlMocker.mockControl(controlInfo.getControlName(),
                BasedataEdit.class, controlInfo.getView());
        controlInfo.setControl(control);

        // The view's model must be a Mockito mock or spy for these doAnswer stubs to attach. Each
        // stub matches only this control's key through eq, so other fields on the same model keep
        // their own behaviour.
        IDataModel dataModel = controlInfo.getView().getModel();
        // getValue()
        doAnswer(invocation -> doAnswerForGetValue(controlInfo)).when(dataModel)
                .getValue(eq(controlInfo.getControlName()));
        // getValue(index)
        doAnswer(invocation -> {
            Integer index = invocation.getArgument(1);
            return doAnswerForGetValue(controlInfo, index);
        }).when(dataModel).getValue(eq(controlInfo.getControlName()), anyInt());

        // setValue(val)
        doAnswer(invocation -> {
            Object val = invocation.getArgument(1);
            return doAnswerForSetValue(controlInfo, val);
        }).when(dataModel).setValue(eq(controlInfo.getControlName()), any());
        // setValue(val, index)
        doAnswer(invocation -> {
            Object val = invocation.getArgument(1);
            Integer index = invocation.getArgument(2);
            return doAnswerForSetValue(controlInfo, val, index);
        }).when(dataModel).setValue(eq(controlInfo.getControlName()), any(), anyInt());
    }

    protected static Object doAnswerForGetValue(MockControlInfo controlInfo) {
        return controlInfo.getValue();
    }

    /**
     * No index picks a different value: -1 and every other index return the single value stored on
     * controlInfo.
     */
    protected static Object doAnswerForGetValue(MockControlInfo controlInfo, int index) {
        if (index == -1) {
            return doAnswerForGetValue(controlInfo);
        } else {
            return controlInfo.getValue();
        }
    }

    /**
     * Returns the value now stored. Example: setValue(key, 1001L) with the form id set loads that
     * record through BusinessDataServiceHelper.loadSingle and stores the DynamicObject, so a later
     * getValue(key) returns that object, not 1001.
     */
    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val) {
        if (val == null) {
            controlInfo.setValue(null);
        } else {
            DynamicObject dynamicObject = null;
            if (val instanceof Long) {
                // A Long is only an id, so the form id on controlInfo is needed to choose which
                // entity to load; without it the call throws before any lookup.
                if (StringUtils.isEmpty(controlInfo.getFormId())) {
                    throw new KDBizException("FormId of ControlModelInfo Need Setting");
                }
                dynamicObject =
                        BusinessDataServiceHelper.loadSingle((Long) val, controlInfo.getFormId());
            } else if (val instanceof DynamicObject) {
                dynamicObject = (DynamicObject) val;
            } else {
                // TODO Object other type??
                throw new KDBizException("NotImplementedException");
            }
            controlInfo.setValue(dynamicObject);
        }
        return controlInfo.getValue();
    }

    /**
     * Only index -1 is accepted, and it is treated as the unindexed write; any other row index
     * throws KDBizException.
     */
    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val, int index) {
        if (index == -1) {
            return doAnswerForSetValue(controlInfo, val);
        } else {
            throw new KDBizException("NotImplementedException");
        }
    }

    public static BeforeF7SelectEvent mockBeforeF7SelectEvent(AbstractFormPlugin plugin,
            String controlKey, Long newValue) {
        // The write goes through the setValue stub, so the value read back for the event is what
        // the stub stored, for example a loaded DynamicObject for a Long id.
        plugin.getView().getModel().setValue(controlKey, newValue);
        return new BeforeF7SelectEvent((FieldEdit) plugin.getControl(controlKey), 0,
                plugin.getView().getModel().getValue(controlKey));
    }

    public static PropertyChangedArgs mockPropertyChangedArgs(AbstractFormPlugin plugin,
            MockControlInfo controlInfo, Object newVal) {
        String controlKey = controlInfo.getControlName();
        // The old value must be read before the setValue below, or it would already equal the new
        // one.
        Object oldVal = plugin.getView().getModel().getValue(controlKey);
        DynamicObject newDy = null;
        // Only a Long is resolved, here through MockDBHelper. Any other newVal, including null or
        // a DynamicObject, leaves newDy null, so the field is set to null.
        if (newVal instanceof Long) {
            newDy = MockDBHelper.getDynamicObjectById(controlInfo.getFormId(),
                    MockUnitTestUtils.convertValueToLong(newVal));
        }
        plugin.getView().getModel().setValue(controlKey, newDy);

        Map<String, Object> map = new HashMap<>();
        map.put("id", 0L);
        map.put("number", "");
        map.put("name", "");
        DynamicObject formDy = DynamicObjectMockerHelper.createDynamicObject(map);
        BasedataProp basedataProp = new BasedataProp();
        // Naming the property after the control key lets handlers that compare the property's name
        // see this field's key.
        basedataProp.setName(controlKey);
        ChangeData[] changeSet = new ChangeData[] {new ChangeData(-1, formDy, oldVal, newDy)};
        return new PropertyChangedArgs(basedataProp, changeSet);
    }
}
