package io.fabric.sdk.android.services.persistence;

/**
 * Stand-in for Fabric's serialization strategy: a value to and from its stored string.
 */
public interface SerializationStrategy<T> {
    String serialize(T value);

    T deserialize(String serialized);
}
