/*
 * Checks that F7TreeUtils stores a tree node in a page cache and restores its texts, children and
 * parent ids, that it removes the entry when given null, and that it formats node labels from a
 * data map.
 */
package kd.epm.epbs.common.member.f7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.PageCache;

public class F7TreeUtilsTest {

    // SVC-19
    @Test
    public void cachesTreeAndLabelsNodes() {
        TreeNode root = new TreeNode(null, "1", "root");
        root.setChildren(Arrays.asList(new TreeNode("1", "2", "child")));
        PageCache pageCache = new PageCache();
        F7TreeUtils.cacheTreeNodeData(pageCache, "tree", root);
        // The stored text does not start with a brace, so the tree is not kept as plain JSON.
        assertFalse(pageCache.get("tree").startsWith("{"));
        TreeNode back = F7TreeUtils.getCacheTreeNodeData(pageCache, "tree");
        assertEquals("root", back.getText());
        assertEquals("child", back.getChildren().get(0).getText());
        assertEquals("1", back.getChildren().get(0).getParentid());
        // Caching null clears the key, and reading a missing key gives null.
        F7TreeUtils.cacheTreeNodeData(pageCache, "tree", null);
        assertNull(pageCache.get("tree"));
        assertNull(F7TreeUtils.getCacheTreeNodeData(pageCache, "tree"));

        Map<String, Object> data = new HashMap<>();
        data.put("number", "A01");
        data.put("name", "现金");
        data.put("shownumber", "1001");
        // The default label joins number and name with the ideographic space U+3000.
        // shownumbername uses shownumber in place of number, and number shows the number alone.
        assertEquals("A01\u3000现金", F7TreeUtils.nodeShowType(data, null));
        assertEquals("1001\u3000现金", F7TreeUtils.nodeShowType(data, "shownumbername"));
        assertEquals("A01", F7TreeUtils.nodeShowType(data, "number"));
    }
}
