// Stand-in for the platform's save service: stores the objects in the stand-in's in-memory entity
// store (kd.bos.orm.EntityStore), giving new ids to objects and entry rows whose id is null or 0.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;

public class SaveServiceHelper {

    /** The saved objects, with their ids set. */
    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            EntityStore.save(obj);
        }
        return dataEntities;
    }

    public static void update(DynamicObject dataEntity) {
        EntityStore.save(dataEntity);
    }
}
