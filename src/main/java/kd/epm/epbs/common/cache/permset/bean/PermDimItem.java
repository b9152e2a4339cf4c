package kd.epm.epbs.common.cache.permset.bean;

import java.io.Serializable;

/**
 * A permission group over some dimensions, with its bit mask among the single dimensions.
 */
public class PermDimItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long groupId;
    private final String[] dimNums;
    private int binaryPos;

    public PermDimItem(Long groupId, String[] dimNums, int binaryPos) {
        this.groupId = groupId;
        this.dimNums = dimNums;
        this.binaryPos = binaryPos;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String[] getDimNums() {
        return dimNums;
    }

    public int getBinaryPos() {
        return binaryPos;
    }

    public void setBinaryPos(int binaryPos) {
        this.binaryPos = binaryPos;
    }
}
