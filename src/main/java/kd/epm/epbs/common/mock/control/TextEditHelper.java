/*
 * Mocks a TextEdit and stubs the view's data model so that reads and writes of that key go to a
 * single string held on MockControlInfo. Each write stores the text form of the value and returns
 * it, which lets the code under test set the field and read it back.
 */
package kd.epm.epbs.common.mock.control;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.TextEdit;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

public class TextEditHelper {

    public static void createControl(MockControlInfo controlInfo) {
        TextEdit control = ControlMocker.mockControl(controlInfo.getControlName(), TextEdit.class,
                controlInfo.getView());
        controlInfo.setControl(control);

        // Only calls for this control's key are answered, and the view's model must be a Mockito
        // mock or spy.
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
     * Any index returns the same stored text; -1 goes through the unindexed method.
     */
    protected static Object doAnswerForGetValue(MockControlInfo controlInfo, int index) {
        if (index == -1) {
            return doAnswerForGetValue(controlInfo);
        } else {
            return controlInfo.getValue();
        }
    }

    /**
     * null is stored as an empty string and anything else as its toString. For example,
     * setValue(key, 12L) stores "12", so a later getValue returns a String, not the Long.
     */
    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val) {
        if (val == null) {
            controlInfo.setValue("");
        } else {
            controlInfo.setValue(val.toString());
        }
        return controlInfo.getValue();
    }

    /**
     * Only index -1 is accepted, as the unindexed write; other indexes throw KDBizException.
     */
    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val, int index) {
        if (index == -1) {
            return doAnswerForSetValue(controlInfo, val);
        } else {
            throw new KDBizException("NotImplementedException");
        }
    }
}
