/*
 * Registers a mocked Container under its key and stubs the view's data model so that reads of that
 * key return the value held on the MockControlInfo. createControl must run before the code under
 * test touches the model, because the stubs are attached to the model instance taken from
 * controlInfo's view.
 */
package kd.epm.epbs.common.mock.control;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.container.Container;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

public class ContainerHelper {

    public static void createControl(MockControlInfo controlInfo) {
        Container control = ControlMocker.mockControl(controlInfo.getControlName(),
                Container.class, controlInfo.getView());
        controlInfo.setControl(control);

        // Every stub matches only this control's key through eq, which leaves other keys on the
        // same model mock unaffected.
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
     * The index is not used to pick a row: -1 and every other index return the same stored value.
     */
    protected static Object doAnswerForGetValue(MockControlInfo controlInfo, int index) {
        if (index == -1) {
            return doAnswerForGetValue(controlInfo);
        } else {
            return controlInfo.getValue();
        }
    }

    /**
     * Writes through the model for this key always throw KDBizException, so this value changes
     * only through MockControlInfo.setValue.
     */
    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val) {
        throw new KDBizException("NotImplementedException");
    }

    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val, int index) {
        throw new KDBizException("NotImplementedException");
    }
}
