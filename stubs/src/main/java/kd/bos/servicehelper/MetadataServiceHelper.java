// Stand-in for the platform's metadata service: the entity types of the stand-in's EntityMetadataCache, found by form id.
package kd.bos.servicehelper;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

    /** Stand-in: registers an entity type (same registry as EntityMetadataCache). */
    public static void registerDataEntityType(MainEntityType type) {
        EntityMetadataCache.putDataEntityType(type);
    }

    public static MainEntityType getDataEntityType(String formId) {
        return EntityMetadataCache.getDataEntityType(formId);
    }
}
