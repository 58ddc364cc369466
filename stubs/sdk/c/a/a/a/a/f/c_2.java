package c.a.a.a.a.f;

import android.content.SharedPreferences;

/**
 * Stand-in for Fabric's preference store: the SharedPreferences a value is kept in.
 */
public interface c_2 {
    SharedPreferences a();
}
