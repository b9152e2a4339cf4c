// Stand-in for the platform's text field property, with its maximum length (getMaxLenth: the platform's spelling).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TextProp extends DynamicProperty {

    private static final long serialVersionUID = 1L;

    private int maxLenth = 255;

    public TextProp() {
    }

    public TextProp(String name, int maxLenth) {
        super(name, String.class, null);
        this.maxLenth = maxLenth;
    }

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }
}
