// Stand-in for the platform's entity metadata cache: entity types registered in memory (by the code
// that deploys them, here the tests), found by entity number; an unknown number throws.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    /** Stand-in: registers (or replaces) an entity type under its name. */
    public static void putDataEntityType(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    /** Stand-in: removes the entity type of that number. */
    public static void removeDataEntityType(String number) {
        TYPES.remove(number);
    }

    /** Stand-in: whether an entity of that number is registered. */
    public static boolean containsDataEntityType(String number) {
        return number != null && TYPES.containsKey(number);
    }

    public static MainEntityType getDataEntityType(String number) {
        MainEntityType type = number == null ? null : TYPES.get(number);
        if (type == null) {
            throw new IllegalArgumentException("The metadata of entity " + number + " does not exist.");
        }
        return type;
    }
}
