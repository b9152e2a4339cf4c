// Stand-in for the platform's event raised before a list data provider is created.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeCreateListDataProviderArgs extends EventObject {

    private Object listDataProvider;

    public BeforeCreateListDataProviderArgs(Object source) {
        super(source);
    }

    public Object getListDataProvider() {
        return listDataProvider;
    }

    public void setListDataProvider(Object listDataProvider) {
        this.listDataProvider = listDataProvider;
    }
}
