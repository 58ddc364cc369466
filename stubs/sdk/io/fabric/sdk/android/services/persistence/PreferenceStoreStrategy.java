package io.fabric.sdk.android.services.persistence;

/**
 * Stand-in for Fabric's preference store strategy: keeps one value, serialized, under one key.
 */
public class PreferenceStoreStrategy<T> {
    private final PreferenceStore store;
    private final SerializationStrategy<T> serializer;
    private final String key;

    public PreferenceStoreStrategy(PreferenceStore store, SerializationStrategy<T> serializer, String key) {
        this.store = store;
        this.serializer = serializer;
        this.key = key;
    }

    /** Restores the value; null when none is stored. */
    public T restore() {
        return serializer.deserialize(store.get().getString(key, null));
    }

    public void save(T value) {
        store.get().edit().putString(key, serializer.serialize(value)).apply();
    }
}
