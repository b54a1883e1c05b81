package core.identity.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's identity values (device uuid, advertising id) under their keys.
 */
public class IdentityStore {

    private static final Map<String, String> values = new ConcurrentHashMap<String, String>();

    /** A null value removes the key. */
    public static void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
