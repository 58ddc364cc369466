package c.a.a.a.a.f;

/**
 * Stand-in for Fabric's serialization strategy: a value to and from its stored string.
 */
public interface f<T> {
    String a(T value);

    T b(String serialized);
}
