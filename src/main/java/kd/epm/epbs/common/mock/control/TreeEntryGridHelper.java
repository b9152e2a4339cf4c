/*
 * Mocks a TreeEntryGrid whose key and selected rows come from the MockControlInfo. It also stubs
 * the view's data model so that reads of the grid's key return the stored value, while writes
 * throw. Selection is set by putting an int[] in the control map under getSelectRows. That entry
 * is read on each call, so a test can change it after createControl and before the code under test
 * asks for it.
 */
package kd.epm.epbs.common.mock.control;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.TreeEntryGrid;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

/**
 * 树分录相关的Mock
 */
public class TreeEntryGridHelper {

    /**
     * 构造TreeEntryGrid相关的Mock对象
     */
    public static void createControl(MockControlInfo controlInfo) {
        TreeEntryGrid control = ControlMocker.mockControl(controlInfo.getControlName(),
                TreeEntryGrid.class, controlInfo.getView());
        controlInfo.setControl(control);
        // 标识符
        doReturn(controlInfo.getControlName()).when(control).getKey();
        // 获取当前选中行的行索引
        doAnswer(invocation -> getSelectRows(controlInfo)).when(control).getSelectRows();

        // IDataModel mocker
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

    /**
     * 当前选中的行索引
     */
    protected static int[] getSelectRows(MockControlInfo controlInfo) {
        // Starting from an empty array means that a missing entry, or one of another type, yields
        // no selection instead of null.
        int[] data = {};
        Object val = controlInfo.getControlMap().get("getSelectRows");
        // Example: an entry of new int[]{0, 2} returns rows 0 and 2, while an Integer 1 or a List
        // is ignored and an empty array is returned.
        if (val instanceof int[]) {
            data = (int[]) val;
        }
        return data;
    }

    protected static Object doAnswerForGetValue(MockControlInfo controlInfo) {
        return controlInfo.getValue();
    }

    /**
     * The index is not used to choose a row; -1 and any other index return the same stored value.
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
