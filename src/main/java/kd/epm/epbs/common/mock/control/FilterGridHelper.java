/*
 * Mocks a FilterGrid for tests. The control reports its key and exposes a mocked filter state that
 * hands out one shared FilterCondition. The view's data model is stubbed so that reads of the key
 * return the value kept on MockControlInfo, while model writes to the key throw.
 */
package kd.epm.epbs.common.mock.control;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.FilterGrid;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

import org.mockito.Mockito;

public class FilterGridHelper {
    public static void createControl(MockControlInfo controlInfo) {
        FilterGrid control = ControlMocker.mockControl(controlInfo.getControlName(),
                FilterGrid.class, controlInfo.getView());
        controlInfo.setControl(control);

        // getKey is stubbed so that code which identifies the grid by its key sees the control
        // name from controlInfo.
        doReturn(controlInfo.getControlName()).when(control).getKey();

        FilterGrid.FilterGridState filterGridState =
                Mockito.mock(FilterGrid.FilterGridState.class);

        // The condition is created once and returned on every getFilterCondition call. Changes the
        // code under test makes to it therefore persist across calls and can be checked afterwards
        // by fetching it from the grid state.
        FilterCondition filterCondition = new FilterCondition();
        doReturn(filterCondition).when(filterGridState).getFilterCondition();
        doReturn(filterGridState).when(control).getFilterGridState();

        // The eq matcher limits these stubs to this grid's key, and the model from the view must
        // be a Mockito mock or spy.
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
     * The row index does not change the result; -1 and any other value return the one stored
     * value.
     */
    protected static Object doAnswerForGetValue(MockControlInfo controlInfo, int index) {
        if (index == -1) {
            return doAnswerForGetValue(controlInfo);
        } else {
            return controlInfo.getValue();
        }
    }

    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val) {
        throw new KDBizException("NotImplementedException");
    }

    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val, int index) {
        throw new KDBizException("NotImplementedException");
    }
}
