// Stand-in for the platform's app metadata: an app's id, number and cloud.
package kd.bos.entity;

import java.io.Serializable;

public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String appId;
    private String number;
    private String cloudNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCloudNum() {
        return cloudNum;
    }

    public void setCloudNum(String cloudNum) {
        this.cloudNum = cloudNum;
    }
}
