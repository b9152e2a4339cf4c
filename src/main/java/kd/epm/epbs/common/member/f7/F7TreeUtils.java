/*
 * Stores a tree of nodes in a page cache as JSON, gzipped and then Base64 encoded, and reads it
 * back by reversing those steps. It also builds a node's display text from chosen fields. The
 * cache writer and the two string readers must agree on this encoding. The readers log failures
 * and fall back rather than throw, leaving the result null when the text cannot be parsed.
 */
package kd.epm.epbs.common.member.f7;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.constant.F7Constant;
import kd.epm.epbs.common.enums.ShowTypeEnum;
import kd.epm.epbs.common.util.GZIPUtils;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class F7TreeUtils<R extends TreeNode> {

    private static final Log log = LogFactory.getLog(F7TreeUtils.class);


    /**
     * 树节点缓存
     *
     * @param pageCache
     * @param root
     */
    public static void cacheTreeNodeData(@NotNull IPageCache pageCache, @NotNull String cacheKey, TreeNode root) {
        if (root != null) {
            log.info("begin-cache-node");
            String _cacheTreeNode = SerializationUtils.toJsonString(root);
            log.info("before-zip-size=" + _cacheTreeNode.length());
            try {
                // If compression fails, the plain JSON is cached instead.
                _cacheTreeNode = SerializationUtils.serializeToBase64(GZIPUtils.compress(_cacheTreeNode));
            } catch (Exception e) {
                log.error("gzip-compress-error:", e);
            }
            log.info("end-zip");
            pageCache.put(cacheKey, _cacheTreeNode);
            log.info("end-cache-node. cacheSize=" + _cacheTreeNode.length());
        } else {
            // A null root clears the entry rather than storing nothing.
            pageCache.remove(cacheKey);
            log.info("end-remove-cache-node.");
        }

    }


    /**
     * 树节点缓存获取
     *
     * @param pageCache
     * @return
     */
    public static TreeNode getCacheTreeNodeData(@NotNull IPageCache pageCache, @NotNull String cacheKey) {
        log.info("begin-parse-node");

        // Delegates to the string reader, which returns null for an empty or null entry.
        TreeNode node = getCacheTreeNodeData(pageCache.get(cacheKey));
        log.info("end-parse-node");
        return node;
    }


    /**
     * 树节点缓存获取
     *
     * @param cacheTreeData
     * @return
     */
    public static TreeNode getCacheTreeNodeData(String cacheTreeData) {
        if (StringUtils.isEmpty(cacheTreeData)) {
            return null;
        }
        TreeNode node = null;
        String _cacheTreeNode = cacheTreeData;
        try {
            // If decoding or decompression throws, the input string itself goes on to JSON
            // parsing, so plain JSON cached after a failed compression still reaches the parser.
            _cacheTreeNode = GZIPUtils.uncompressToString((byte[]) SerializationUtils.deSerializeFromBase64(_cacheTreeNode));
        } catch (Exception e) {
            log.error("gzip-uncompress-error:", e);
        }
        log.info("end-gzip-node");
        try {
            // A parse failure is logged and leaves node null.
            node = SerializationUtils.fromJsonString(_cacheTreeNode, TreeNode.class);
        } catch (Exception e) {
            log.error("json-parse-error:", e);
        }
        return node;
    }

    /**
     * 树节点缓存获取
     *
     * @param cacheTreeData
     * @return
     */
    public static <R> R getCacheTreeNodeData(String cacheTreeData, Class clazz) {
        if (StringUtils.isEmpty(cacheTreeData)) {
            return null;
        }
        R node = null;
        String _cacheTreeNode = cacheTreeData;
        try {
            _cacheTreeNode = GZIPUtils.uncompressToString((byte[]) SerializationUtils.deSerializeFromBase64(_cacheTreeNode));
        } catch (Exception e) {
            log.error("gzip-uncompress-error:", e);
        }
        log.info("end-gzip-node");
        try {
            // Parsed as clazz and cast unchecked to R, so a mismatch between clazz and the
            // caller's R surfaces only where the result is used.
            node = (R) JSONUtils.parse(_cacheTreeNode, clazz);
        } catch (Exception e) {
            log.error("json-parse-error:", e);
        }
        return node;
    }


    public static String nodeShowType(@NotNull Map<String, Object> nodeData, String showType) {
        // Any showType not matched below keeps the default field list.
        String[] showTypes = F7Constant.DEFAULT_SHOW_FIELDS;
        if (ShowTypeEnum.NUMBER.getValue().equals(showType)) {
            showTypes = F7Constant.SHOW_NUMBER;
        } else if (ShowTypeEnum.NAME.getValue().equals(showType)) {
            showTypes = F7Constant.SHOW_NAME;
        } else if (ShowTypeEnum.SHOWNUMBER.getValue().equals(showType)) {
            showTypes = F7Constant.SHOW_SHOWNUMBER;
        } else if (ShowTypeEnum.SHOWNUMBERNAME.getValue().equals(showType)) {
            showTypes = new String[]{"shownumber", "name"};
        }
        String[] shows = new String[showTypes.length];
        for (int i = 0; i < showTypes.length; i++) {
            // Each value is cast to String, so these entries must be strings or null; a missing
            // key gives null.
            shows[i] = (String) nodeData.get(showTypes[i]);
        }
        // Joined with the ideographic space U+3000, and commons-lang3 join writes null elements as
        // empty text. For SHOWNUMBERNAME with shownumber A01 and name Cash, the result is A01,
        // then U+3000, then Cash.
        return org.apache.commons.lang3.StringUtils.join(shows, "\u3000");
    }
}
