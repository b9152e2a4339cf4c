/*
 * Mocks a Search control so that a test can fire the search-enter event a form plugin listens for.
 * createControl stubs addEnterListener to save the listener in the control map. searchEnterEvent
 * later reads it back and calls its search method with the given text, so the plugin must register
 * its listener before the event is fired. Model reads of the key return the value on
 * MockControlInfo, and model writes throw.
 */
package kd.epm.epbs.common.mock.control;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

public class SearchHelper {

    public static void createControl(MockControlInfo controlInfo) {
        Search control = ControlMocker.mockControl(controlInfo.getControlName(), Search.class,
                controlInfo.getView());
        controlInfo.setControl(control);

        // The listener is captured here so that searchEnterEvent can later reach the plugin's
        // handler.
        doAnswer(invocation -> {
            addEnterListener(controlInfo, (SearchEnterListener) invocation.getArgument(0));
            return null;
        }).when(control).addEnterListener(any(SearchEnterListener.class));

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

    protected static void addEnterListener(MockControlInfo controlInfo,
            SearchEnterListener listener) {
        // Only one listener is kept: a second registration replaces the first under the same map
        // key.
        controlInfo.getControlMap().put("addEnterListener", listener);
    }

    protected static Object doAnswerForGetValue(MockControlInfo controlInfo) {
        return controlInfo.getValue();
    }

    /**
     * -1 and other indexes alike return the single stored value.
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

    // TODO helper 应该有异常处理，空指针也应写入异常，否则非预期的问题不会被测试到
    public static void searchEnterEvent(MockControlInfo controlInfo, String text) {
        // If no listener was registered, nothing is called and the method simply returns.
        Object data = controlInfo.getControlMap().get("addEnterListener");
        if (data != null) {
            SearchEnterListener listener = (SearchEnterListener) data;
            // The event's source is the mocked Search stored by createControl, and the text is
            // passed through unchanged.
            listener.search(new SearchEnterEvent(controlInfo.getControl(), text));
        }
    }

}
