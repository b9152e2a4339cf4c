package kd.epm.epbs.common.cache.permset.bean;

/**
 * A permission group of a business item over some dimensions.
 */
public class PermBizGroupItem extends PermDimGroupItem {

    private static final long serialVersionUID = 1L;

    private final String bizNumber;

    public PermBizGroupItem(String bizNumber, Long groupId, String[] dims, int binaryPos) {
        super(groupId, dims, binaryPos);
        this.bizNumber = bizNumber;
    }

    public String getBizNumber() {
        return bizNumber;
    }
}
