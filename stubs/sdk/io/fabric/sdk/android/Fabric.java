package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fabric: keeps the kits it is started with, one per class, the logger and the
 * executor for background work.
 */
public class Fabric {
    static final Fabric instance = new Fabric();
    private static final Map<Class<?>, Kit> kits = new ConcurrentHashMap<>();
    private static final Logger logger = new Logger();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Fabric() {
    }

    /**
     * Each call adds its kits, replacing any of the same class; real Fabric ignores the kits of
     * calls after the first.
     */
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

    public static Logger getLogger() {
        return logger;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    /** Writes to logcat. */
    public static class Logger {
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }
    }
}
