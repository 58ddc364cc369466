package io.fabric.sdk.android.services.persistence;

import android.content.SharedPreferences;

/**
 * Stand-in for Fabric's preference store: the SharedPreferences a value is kept in.
 */
public interface PreferenceStore {
    SharedPreferences get();
}
