package com.twitter.sdk.android.core.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Twitter's safe list adapter factory: a list missing from the JSON reads as an empty
 * list. {@link SafeMapAdapter} does the same for maps.
 */
public class SafeListAdapter implements TypeAdapterFactory {
    private final Class<?> kind;
    private final Object empty;

    public SafeListAdapter() {
        this(List.class, Collections.emptyList());
    }

    SafeListAdapter(Class<?> kind, Object empty) {
        this.kind = kind;
        this.empty = empty;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        if (!kind.isAssignableFrom(type.getRawType())) {
            return null;
        }
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) throws IOException {
                T value = delegate.read(in);
                // A list or map that was read is returned as is; the real adapters wrap it
                // unmodifiable.
                return value == null ? (T) empty : value;
            }
        };
    }
}
