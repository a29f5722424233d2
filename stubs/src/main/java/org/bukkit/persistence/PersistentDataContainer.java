// Stand-in for the Paper API's org.bukkit.persistence.PersistentDataContainer: typed values by key.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) { values.put(key, value); }
    /** Null when the key is missing or holds another type. */
    public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) { return type.cast(values.get(key)); }
    public <Z> Z getOrDefault(NamespacedKey key, PersistentDataType<Z> type, Z def) { return has(key, type) ? get(key, type) : def; }
    public boolean has(NamespacedKey key, PersistentDataType<?> type) { return get(key, type) != null; }
}
