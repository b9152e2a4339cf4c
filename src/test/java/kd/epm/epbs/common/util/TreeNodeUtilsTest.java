/*
 * Builds a small tree and checks TreeNodeUtils' flattening and its two kinds of clone.
 * getBaseClone copies only id, parent and text. cloneNode also copies the data map into a new map
 * and keeps the leaf flag.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.entity.tree.TreeNode;

public class TreeNodeUtilsTest {

    /**
     * Children go into a mutable list, and a node is marked leaf only when it has none.
     */
    static TreeNode node(String parent, String id, TreeNode... children) {
        TreeNode n = new TreeNode(parent, id, "t" + id);
        n.setChildren(new ArrayList<>(Arrays.asList(children)));
        n.setLeaf(children.length == 0);
        return n;
    }

    // UTIL-8
    @Test
    public void clonesAndFlattens() {
        TreeNode a = node("r", "a", node("a", "a1"));
        TreeNode root = node(null, "r", a, node("r", "b"));
        List<String> ids = TreeNodeUtils.getAllChildren(root).stream().map(TreeNode::getId).collect(Collectors.toList());
        // Flattening is depth-first pre-order and leaves out the root: a, a1, then b.
        assertEquals(Arrays.asList("a", "a1", "b"), ids);

        TreeNode base = TreeNodeUtils.getBaseClone(a);
        assertEquals("a", base.getId());
        assertEquals("r", base.getParentid());
        assertEquals("ta", base.getText());
        // The base clone leaves children null rather than copying or emptying them.
        assertNull(base.getChildren());

        HashMap<String, Object> data = new HashMap<>();
        data.put("number", "A");
        TreeNode leaf = node("a", "a1");
        leaf.setData(data);
        TreeNode copy = TreeNodeUtils.cloneNode(leaf);
        assertEquals(data, copy.getData());
        // An equal but distinct map shows the data was copied, not shared.
        assertNotSame(data, copy.getData());
        // The list overload returns one base clone per input node.
        assertEquals(2, TreeNodeUtils.getBaseClone(Arrays.asList(a, leaf)).size());
        assertFalse(TreeNodeUtils.cloneNode(a).isLeaf());
    }
}
