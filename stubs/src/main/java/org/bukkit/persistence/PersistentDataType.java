// Stand-in for the Paper API's org.bukkit.persistence.PersistentDataType: the Java type of a stored value.
package org.bukkit.persistence;

public final class PersistentDataType<Z> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);

    private final Class<Z> type;

    private PersistentDataType(Class<Z> type) { this.type = type; }

    Z cast(Object value) { return type.isInstance(value) ? type.cast(value) : null; }
}
