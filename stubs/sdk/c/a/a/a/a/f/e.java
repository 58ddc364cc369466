package c.a.a.a.a.f;

/**
 * Stand-in for Fabric's preference store strategy: keeps one value, serialized, under one key.
 */
public class e<T> {
    private final c_2 store;
    private final f<T> serializer;
    private final String key;

    public e(c_2 store, f<T> serializer, String key) {
        this.store = store;
        this.serializer = serializer;
        this.key = key;
    }

    /** Restores the value; null when none is stored. */
    public T a() {
        return serializer.b(store.a().getString(key, null));
    }

    /** Saves the value. */
    public void a(T value) {
        store.a().edit().putString(key, serializer.a(value)).apply();
    }
}
