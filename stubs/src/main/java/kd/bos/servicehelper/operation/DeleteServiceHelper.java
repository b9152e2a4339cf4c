// Stand-in for the platform's delete service: removes objects from the stand-in's in-memory entity
// store (kd.bos.orm.EntityStore).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    /** The number of objects deleted. */
    public static int delete(String entityName, QFilter[] filters) {
        return EntityStore.delete(entityName, filters);
    }

    public static int delete(DynamicObjectType type, Object[] pks) {
        return EntityStore.delete(type.getName(), pks);
    }
}
