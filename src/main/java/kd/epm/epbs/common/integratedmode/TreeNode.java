package kd.epm.epbs.common.integratedmode;

/**
 * A node of the category tree; the platform's tree node.
 */
public class TreeNode extends kd.bos.entity.tree.TreeNode {

	private static final long serialVersionUID = 1L;

}
