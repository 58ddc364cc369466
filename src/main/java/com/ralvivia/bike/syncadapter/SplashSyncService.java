/*
 * Hosts a single lazily created SyncAdapter so the sync framework can bind to it, and hands out
 * that adapter's binder on every bind.
 */
package com.ralvivia.bike.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvivia.bike.util.DebugLog;

/**
 * Define a Service that returns an SyncAdapter's Binder.
 */
public class SplashSyncService extends Service {
    private static final Object syncLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.error("Hornet-ConsumerService created");
        // The static lock and the null check keep one shared adapter across service instances,
        // even if onCreate runs again.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.error("Hornet-ConsumerService destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having set syncAdapter, which Android does before any onBind.
        return syncAdapter.getSyncAdapterBinder();
    }
}
