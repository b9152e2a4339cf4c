// Stand-in for the platform's tab container: its tab pages are its items.
package kd.bos.form.container;

public class Tab extends Container {

    private String currentTab;

    public String getCurrentTab() {
        return currentTab;
    }

    public void activeTab(String tabKey) {
        this.currentTab = tabKey;
    }
}
