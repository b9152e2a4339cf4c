/*
 * Holds one value of an enum item and its place in the value tree: level, long number, the parent
 * by id, number and reference, and the child list. The bean does not link both sides itself; the
 * caller sets the parent and calls addChildren on the parent, and keeps parentId, parentNumber and
 * parent in step.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;

/**
 * One value of an enum item, linked to its parent and children.
 */
public class EnumValueBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private EnumManDataTypeEnum dataType;
    private boolean enable;
    private boolean leaf;
    private int level;
    private String longNumber;
    /**
     * Id of the owning enum item; 0 until set.
     */
    private long enumItemId;
    private long parentId;
    /**
     * Starts as "" rather than null, so a value whose parent number is never set reads as a root
     * and compares need no null check.
     */
    private String parentNumber = "";
    private long seq;
    private EnumValueBean parent;
    private List<EnumValueBean> children;

    public EnumManDataTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(EnumManDataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public long getEnumItemId() {
        return enumItemId;
    }

    public void setEnumItemId(long enumItemId) {
        this.enumItemId = enumItemId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * "" for a root value.
     */
    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public EnumValueBean getParent() {
        return parent;
    }

    public void setParent(EnumValueBean parent) {
        this.parent = parent;
    }

    /**
     * The direct children in load order; null for a value without children.
     */
    public List<EnumValueBean> getChildren() {
        return children;
    }

    /**
     * Creates the list on the first child only, so childless values keep null; it sets neither the
     * child's parent nor this value's leaf flag.
     */
    public void addChildren(EnumValueBean child) {
        if (children == null) {
            children = new ArrayList<>(4);
        }
        children.add(child);
    }
}
