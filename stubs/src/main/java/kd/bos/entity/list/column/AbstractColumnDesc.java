// Stand-in for the platform's list column description.
package kd.bos.entity.list.column;

public abstract class AbstractColumnDesc {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
