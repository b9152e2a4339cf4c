package kd.epm.epbs.common.mock;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

import org.mockito.Mockito;

/**
 * Creates mocked controls and registers them on a mocked view.
 */
public class ControlMocker {

    /**
     * A Mockito mock of controlClass whose key is controlName; view.getControl(controlName)
     * returns it afterwards. The view must be a Mockito mock or spy.
     */
    public static <T extends Control> T mockControl(String controlName, Class<T> controlClass, IFormView view) {
        T control = Mockito.mock(controlClass);
        Mockito.lenient().doReturn(controlName).when(control).getKey();
        Mockito.lenient().doReturn(control).when(view).getControl(controlName);
        return control;
    }
}
