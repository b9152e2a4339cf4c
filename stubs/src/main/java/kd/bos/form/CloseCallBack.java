// Stand-in for the platform's close callback: which plugin hears that a shown form closed.
package kd.bos.form;

public class CloseCallBack {

    private String className;
    private String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.className = plugin == null ? null : plugin.getClass().getName();
        this.actionId = actionId;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
