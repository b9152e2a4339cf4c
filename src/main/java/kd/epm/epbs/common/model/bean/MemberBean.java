/*
 * Holds one node of a dimension's member tree as a single view shows it: its place by long number,
 * level and dseq, its base member, storage and aggregation settings, and links to parent and
 * children. The tree is linked from outside: callers set the parent and call addChild on it, and
 * the bean keeps neither side in step with the other.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of a dimension's member tree, as one view sees it.
 */
public class MemberBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String longNumber;
    private long dimensionId;
    private long viewId;
    /**
     * Id of the BaseMemberBean record behind this node; 0 until set.
     */
    private long baseMemberId;
    private int level;
    private int dseq;
    private String storageType;
    private String aggOprt;
    private boolean share;
    private boolean leaf;
    /**
     * Starts true, so a member counts as enabled unless a caller clears it.
     */
    private boolean enable = true;
    private MemberBean parent;
    private List<MemberBean> children;

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public long getViewId() {
        return viewId;
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public long getBaseMemberId() {
        return baseMemberId;
    }

    public void setBaseMemberId(long baseMemberId) {
        this.baseMemberId = baseMemberId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDseq() {
        return dseq;
    }

    public void setDseq(int dseq) {
        this.dseq = dseq;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public String getAggOprt() {
        return aggOprt;
    }

    public void setAggOprt(String aggOprt) {
        this.aggOprt = aggOprt;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public MemberBean getParent() {
        return parent;
    }

    public void setParent(MemberBean parent) {
        this.parent = parent;
    }

    /**
     * The direct children in tree order; empty for a leaf.
     */
    public List<MemberBean> getChildren() {
        // A leaf gets a new empty list on each call, so adding to that list is lost; attach
        // children with addChild.
        return children == null ? new ArrayList<>(0) : children;
    }

    /**
     * Creates the list on first use; it does not set the child's parent or level, nor clear this
     * member's leaf flag.
     */
    public void addChild(MemberBean child) {
        if (children == null) {
            children = new ArrayList<>(4);
        }
        children.add(child);
    }
}
