/*
 * Caches the id-to-number map of the epbs_apptype records. getApp fills the map lazily through
 * reset on first use. isChanged compares the current row count with the cached size, and getId
 * scans the map for a number.
 */
package kd.epm.epbs.common.model.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.IBeanCache;

public class AppTypeCache implements IBeanCache {
    private Map<Long, String> app = null;

    @Override
    public synchronized boolean isChanged() {
        // Only row counts are compared, so edits that keep the same count report no change; before
        // the first load the comparison is against 0.
        return getData().size() != (app == null ? 0 : app.size());
    }

    private DynamicObjectCollection getData(){
        return QueryServiceHelper.query("epbs_apptype", "id,number",null);
    }

    @Override
    public synchronized void reset() {
        app = Collections.unmodifiableMap(getData().stream()
                .collect(Collectors.toMap(e -> e.getLong("id"), e -> e.getString("number"))));
    }

    public Map<Long, String> getApp() {
        if(app == null)
            reset();
        return app;
    }

    /**
     * Uses a linear scan and returns 0 when no number matches; a null appNum matches nothing,
     * because equals is called on the stored value.
     */
    public Long getId(String appNum){
        for (Map.Entry<Long, String> entry : getApp().entrySet()){
            if (entry.getValue().equals(appNum)){
                return entry.getKey();
            }
        }
        return 0L;
    }

    public Collection<String> getAppNums(){
        return getApp().values();
    }
}
