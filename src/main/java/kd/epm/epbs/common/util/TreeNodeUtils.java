/*
 * Makes shallow copies of tree nodes and collects every descendant of a node into one flat list.
 * getBaseClone copies only id, parent id and text. cloneNode also copies the leaf flag and, when
 * the node's data is a HashMap, a copy of that map. Children are never copied by either method.
 * getAllChildren walks the subtree recursively.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;

/**
 * @Description
 *      树节点克隆及遍历工具类
 */
public class TreeNodeUtils {

  /**
   * 列表克隆
   *
   * @param nodes
   * @return
   */
  public static List<TreeNode> getBaseClone(List<TreeNode> nodes) {
    // Null or empty input returns an immutable empty list, so callers must not add to the result.
    if (nodes == null || nodes.isEmpty()) {
      return Collections.emptyList();
    }
    final List<TreeNode> cloneNodes = new ArrayList<>(nodes.size());
    for (final TreeNode node : nodes) {
      cloneNodes.add(getBaseClone(node));
    }
    return cloneNodes;
  }

  /**
   * 克隆 节点
   * 只克隆id parentId text 属性
   *
   * @param node
   * @return
   */
  public static TreeNode getBaseClone(TreeNode node) {
    // Leaf flag, data and children are left at their defaults on the copy.
    final TreeNode clone = new TreeNode();
    clone.setId(node.getId());
    clone.setParentid(node.getParentid());
    clone.setText(node.getText());
    return clone;
  }

  /**
   * 克隆树节点
   * 克隆id parentId text leaf 属性
   * data 为 HashMap 时复制其中的所有属性，不克隆子节点
   *
   * @param node
   * @return
   */
  public static TreeNode cloneNode(TreeNode node) {
    TreeNode newNode = new TreeNode();
    newNode.setId(node.getId());
    newNode.setParentid(node.getParentid());
    newNode.setText(node.getText());
    newNode.setLeaf(node.isLeaf());
    Object data = node.getData();
    // Only HashMap data is copied, into a new map, so keys added to the copy do not reach the
    // original, though the values inside are shared; other data types leave the copy's data unset.
    if (data instanceof HashMap) {
      Map<String, Object> datat = new HashMap<>((HashMap<String, Object>) data);
      newNode.setData(datat);
    }
    return newNode;
  }

  /**
   * Depth-first, each child followed by its descendants: a node with children B (which has child
   * C) and D gives [B, C, D]. The node itself is not included, and null gives an empty list.
   */
  public static List<TreeNode> getAllChildren(TreeNode treeNode) {
    List<TreeNode> allChildren = new ArrayList<>(10);
    if (treeNode == null) {
      return allChildren;
    }
    List<TreeNode> children = treeNode.getChildren();
    if (children != null) {
      for (TreeNode child : children) {
        allChildren.add(child);
        allChildren.addAll(getAllChildren(child));
      }
    }
    return allChildren;
  }
}
