// Stand-in for the platform's request for a one-time download URL: the file path, the entity and
// permission item the download is checked against.
package kd.bos.attachment;

public class DisposableUrlParam {

    private final String path;
    private final String entityNum;
    private final Long pkId;
    private final String permItem;

    public DisposableUrlParam(String path, String entityNum, Long pkId, String permItem) {
        this.path = path;
        this.entityNum = entityNum;
        this.pkId = pkId;
        this.permItem = permItem;
    }

    public String getPath() {
        return path;
    }

    public String getEntityNum() {
        return entityNum;
    }

    public Long getPkId() {
        return pkId;
    }

    public String getPermItem() {
        return permItem;
    }
}
