// Stand-in for the platform's metadata store: whether a form or entity of a number is deployed,
// i.e. registered in the stand-in's EntityMetadataCache.
package kd.bos.metadata.dao;

import kd.bos.entity.EntityMetadataCache;

public class MetadataDao {

    public static boolean checkNumber(String number) {
        return EntityMetadataCache.containsDataEntityType(number);
    }
}
