/*
 * Turns a MockControlInfo into a Mockito TreeView whose behaviour is backed by that info object.
 * The tree state's focus id and the focusNode call share the entry "getFocusNodeId" in the info's
 * controlMap. For example, focusing a node with id "n1" makes getTreeState().getFocusNodeId()
 * return "n1". The view's data model is also stubbed, so getValue for the control's name reads the
 * info's current value. The info's view must be set, and its model must be a Mockito mock, before
 * createControl runs.
 */
package kd.epm.epbs.common.mock.control;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.TreeView;
import kd.epm.epbs.common.mock.ControlMocker;
import kd.epm.epbs.common.mock.control.dto.MockControlInfo;

import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;

/**
 * TreeViewHelper
 */
public class TreeViewHelper {

	public static void createControl(MockControlInfo controlInfo) {
		TreeView control = ControlMocker.mockControl(controlInfo.getControlName(), TreeView.class,
				controlInfo.getView());
		controlInfo.setControl(control);
		Mockito.doReturn(controlInfo.getControlName()).when(control).getKey();

		TreeView.TreeState treeState = Mockito.mock(TreeView.TreeState.class);
		// The answer reads the map at call time, so later focusNode calls are seen without
		// stubbing again.
		Mockito.doAnswer(invocation -> {
			return controlInfo.getControlMap().get("getFocusNodeId");
		}).when(treeState).getFocusNodeId();

		Mockito.doReturn(treeState).when(control).getTreeState();

		// The nullable matcher lets focusNode(null) match as well; that stores null, so the focus
		// id then reads as null.
		Mockito.doAnswer(invocation -> {
			focusNode(controlInfo, (TreeNode) invocation.getArgument(0));
			return null;
		}).when(control).focusNode(ArgumentMatchers.nullable(TreeNode.class));
		IDataModel dataModel = controlInfo.getView().getModel();
		// The eq matcher limits these stubs to this control's name, so other fields on the same
		// model keep their own answers. The value is read on each call, so setValue on the info
		// changes what the model returns.
		Mockito.doAnswer(invocation -> {
			return doAnswerForGetValue(controlInfo);
		}).when(dataModel).getValue(Mockito.eq(controlInfo.getControlName()));

		Mockito.doAnswer(invocation -> {
			return doAnswerForGetValue(controlInfo, (Integer) invocation.getArgument(1));
		}).when(dataModel).getValue(Mockito.eq(controlInfo.getControlName()), ArgumentMatchers.anyInt());

		Mockito.doAnswer(invocation -> {
			return doAnswerForSetValue(controlInfo, invocation.getArgument(1));
		}).when(dataModel).setValue(Mockito.eq(controlInfo.getControlName()), ArgumentMatchers.any());

		Mockito.doAnswer(invocation -> {
			return doAnswerForSetValue(controlInfo, invocation.getArgument(1), (Integer) invocation.getArgument(2));
		}).when(dataModel).setValue(Mockito.eq(controlInfo.getControlName()), ArgumentMatchers.any(),
				ArgumentMatchers.anyInt());
	}

	/**
	 * Returns the int[] stored under "getSelectRows", or an empty array when nothing, or something
	 * of another type, is stored there.
	 */
	protected static int[] getSelectRows(MockControlInfo controlInfo) {
		int[] data = new int[0];
		Object val = controlInfo.getControlMap().get("getSelectRows");
		if (val instanceof int[]) {
			data = (int[]) val;
		}
		return data;
	}

	protected static void focusNode(MockControlInfo controlInfo, TreeNode focusNode) {
		controlInfo.getControlMap().put("getFocusNodeId", focusNode == null ? null : focusNode.getId());
	}

	protected static Object doAnswerForGetValue(MockControlInfo controlInfo) {
		return controlInfo.getValue();
	}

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

	protected static Object doAnswerForSetValue(MockControlInfo controlInfo, Object val, int entry) {
		throw new KDBizException("NotImplementedException");
	}
}
