package kd.epm.epbs.common.cache.permset.bean;

import java.io.Serializable;

/**
 * A matched permission item with its position inside the group it was matched through.
 */
public class MatchPermSetItem<T extends PermDimItem> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int index;
    private final T item;

    public MatchPermSetItem(int index, T item) {
        this.index = index;
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public T getItem() {
        return item;
    }
}
