/*
 * Mocks a Tab whose getItems returns a list the test can fill. It also stubs the view's data model
 * so that reads of the tab's key return the value held on MockControlInfo, while writes throw
 * KDBizException.
 */
package kd.epm.epbs.common.mock.control;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

public class TabHelper {
    public static void createControl(MockControlInfo controlInfo) {
        Tab control = ControlMocker.mockControl(controlInfo.getControlName(), Tab.class,
                controlInfo.getView());
        controlInfo.setControl(control);

        // The same list instance is put in the control map under getItems and returned by every
        // getItems call. Items a test adds through the map afterwards are therefore seen by the
        // code under test, and items that code adds are visible to the test.
        List<Control> tabItems = new ArrayList<>();
        controlInfo.getControlMap().put("getItems", tabItems);
        doReturn(tabItems).when(control).getItems();

        // These stubs match only the tab's key through eq and require the view's model to be a
        // Mockito mock or spy.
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
     * Apart from the -1 delegation the row index is ignored; every index yields the same stored
     * value.
     */
    protected static Object doAnswerForGetValue(MockControlInfo controlInfo, int index) {
        if (index == -1) {
            return doAnswerForGetValue(controlInfo);
        } else {
            return controlInfo.getValue();
        }
    }

    /**
     * Writing the tab's key through the model always fails, so its value changes only through
     * MockControlInfo.
     */
    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val) {
        throw new KDBizException("NotImplementedException");
    }

    protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val, int index) {
        throw new KDBizException("NotImplementedException");
    }
}
