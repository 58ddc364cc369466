package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Fabric: keeps the kits it is started with, one per class.
 */
public class Fabric {
    private static final Fabric instance = new Fabric();
    private static final Map<Class<?>, Kit> kits = new ConcurrentHashMap<>();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... started) {
        for (Kit kit : started) {
            kits.put(kit.getClass(), kit);
            Log.d("Fabric", "started " + kit.getClass().getName());
        }
        return instance;
    }

    /** The kit of this class given to {@link #with}, or null. */
    public static <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
