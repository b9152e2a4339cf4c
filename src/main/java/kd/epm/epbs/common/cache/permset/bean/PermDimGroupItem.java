package kd.epm.epbs.common.cache.permset.bean;

/**
 * A permission group over a combination of dimensions.
 */
public class PermDimGroupItem extends PermDimItem {

    private static final long serialVersionUID = 1L;

    public PermDimGroupItem(Long groupId, String[] dims, int binaryPos) {
        super(groupId, dims, binaryPos);
    }
}
