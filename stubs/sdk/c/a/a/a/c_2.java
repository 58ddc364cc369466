package c.a.a.a;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fabric under its shrunk name: the logger and the executor for background work.
 */
public class c_2 {
    private static final Logger logger = new Logger();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static Logger i() {
        return logger;
    }

    /** Executor. */
    public ExecutorService f() {
        return executor;
    }

    /** Writes to logcat. */
    public static class Logger {
        public void a(String tag, String msg) {
            Log.w(tag, msg);
        }
    }
}
