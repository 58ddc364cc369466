/*
 * Every public read or write first calls restoreAllSessionsIfNecessary. Once per instance, that
 * loads the stored active session and then every preference entry whose key starts with the
 * prefix. Restored and new sessions alike go through internalSetSession, which updates sessionMap,
 * saves to a per-id storage object created on demand and cached in storageMap, and may replace
 * activeSessionRef and its storage. The maps are concurrent, while restoring and swapping the
 * active session both hold the instance lock.
 */
package com.twitter.sdk.android.core;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import io.fabric.sdk.android.services.persistence.PreferenceStore;
import io.fabric.sdk.android.services.persistence.PreferenceStoreStrategy;
import io.fabric.sdk.android.services.persistence.SerializationStrategy;

/**
 * Holds sessions by id in memory and persists each one under keyPrefix_id. The active session is
 * also kept in its own storage. Stored data is restored lazily on the first access.
 */
public class PersistedSessionManager<T extends Session> implements SessionManager<T> {
    /**
     * Volatile so the unlocked check in restoreAllSessionsIfNecessary() sees a finished restore.
     */
    private volatile boolean restorePending = true;
    /**
     * One storage per id, each writing under getPrefKey(id).
     */
    private final ConcurrentHashMap<Long, PreferenceStoreStrategy<T>> storageMap;
    /**
     * getSessionMap hands out a read-only view of this map.
     */
    private final ConcurrentHashMap<Long, T> sessionMap;
    /**
     * The keyPrefix argument: per-id keys are built from it, and restore matches keys against it.
     */
    private final String prefKeySession;

    private final PreferenceStore preferenceStore;
    private final SerializationStrategy<T> serializer;
    /**
     * Holds only the active session, stored under the prefsFile string when built by the public
     * constructor.
     */
    private final PreferenceStoreStrategy<T> activeSessionStorage;
    /**
     * Empty until a session is restored or set, so getActiveSession can return null.
     */
    private final AtomicReference<T> activeSessionRef;

    /**
     * Callers supply the maps and the active storage; the public constructor passes empty maps of
     * capacity 1.
     */
    PersistedSessionManager(PreferenceStore preferenceStore, SerializationStrategy<T> serializer,
                       ConcurrentHashMap<Long, T> sessionsById,
                       ConcurrentHashMap<Long, PreferenceStoreStrategy<T>> sessionStorages,
                       PreferenceStoreStrategy<T> activeStorage, String keyPrefix) {
        this.preferenceStore = preferenceStore;
        this.serializer = serializer;
        this.sessionMap = sessionsById;
        this.storageMap = sessionStorages;
        this.activeSessionStorage = activeStorage;
        this.activeSessionRef = new AtomicReference<>();
        this.prefKeySession = keyPrefix;
    }

    public PersistedSessionManager(PreferenceStore preferenceStore, SerializationStrategy<T> serializer,
                              String prefsFile, String keyPrefix) {
        this(preferenceStore, serializer,
                new ConcurrentHashMap<Long, T>(1), new ConcurrentHashMap<Long, PreferenceStoreStrategy<T>>(1),
                new PreferenceStoreStrategy<T>(preferenceStore, serializer, prefsFile), keyPrefix);
    }

    /**
     * Fast path without the lock; restoreAllSessions() checks again under the lock.
     */
    void restoreAllSessionsIfNecessary() {
        if (restorePending) {
            restoreAllSessions();
        }
    }

    synchronized private void restoreAllSessions() {
        // now that we have a lock, check again to see if a restore has already been performed.
        if (restorePending) {
            // The active session is restored first. A non-forced add only becomes active when none
            // is set, so this order lets the stored active session win over whichever entry the
            // key scan reaches first.
            restoreActiveSession();
            restoreSessions();
            // Cleared only after both loads finish.
            restorePending = false;
        }
    }

    private void restoreSessions() {
        // Scans every entry of the preference store; matching values are cast to String.
        for (Map.Entry<String, ?> entry : preferenceStore.get().getAll().entrySet()) {
            final String key = entry.getKey();
            if (isSessionPreferenceKey(key)) {
                // Entries that fail to deserialize come back null and are skipped.
                final T session = serializer.deserialize((String) entry.getValue());
                if (session != null) {
                    // Each restored session is saved back to its own key, and becomes active only
                    // if none is set yet or its id is the active one's.
                    internalSetSession(session.getId(), session, false);
                }
            }
        }
    }

    private void restoreActiveSession() {
        final T session = activeSessionStorage.restore();
        if (session != null) {
            internalSetSession(session.getId(), session, false);
        }
    }


    /**
     * Prefix match only, e.g. prefix "p" matches "p_42".
     */
    boolean isSessionPreferenceKey(String key) {
        // Any key merely starting with the prefix counts, including the prefix alone.
        return key.startsWith(prefKeySession);
    }

    @Override
    public T getActiveSession() {
        restoreAllSessionsIfNecessary();
        return activeSessionRef.get();
    }

    @Override
    public void setActiveSession(T session) {
        if (session == null) {
            // Rejected before any restore is attempted.
            throw new IllegalArgumentException("Session must not be null!");
        }

        restoreAllSessionsIfNecessary();

        // Forced: replaces the active session whatever its id.
        internalSetSession(session.getId(), session, true);
    }

    @Override
    public T getSession(long id) {
        restoreAllSessionsIfNecessary();
        // Null for an id that was never set or restored.
        return sessionMap.get(id);
    }

    @Override
    public void setSession(long id, T session) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null!");
        }

        restoreAllSessionsIfNecessary();

        // The given id is used as the key without comparing it to session.getId().
        internalSetSession(id, session, false);
    }

    @Override
    public Map<Long, T> getSessionMap() {
        restoreAllSessionsIfNecessary();
        // Read-only view that still reflects later changes.
        return Collections.unmodifiableMap(sessionMap);
    }

    /**
     * Order: memory map, then the per-id storage, then possibly the active session.
     */
    private void internalSetSession(long id, T session, boolean makeActive) {
        sessionMap.put(id, session);
        PreferenceStoreStrategy<T> sessionStorage = storageMap.get(id);
        if (sessionStorage == null) {
            sessionStorage = new PreferenceStoreStrategy<>(preferenceStore, serializer, getPrefKey(id));
            // Another thread may insert first. Both storage objects use the key getPrefKey(id), so
            // the write lands in the same place either way.
            storageMap.putIfAbsent(id, sessionStorage);
        }
        // Saved on every call, whether or not the session changed.
        sessionStorage.save(session);

        final T currentActive = activeSessionRef.get();
        // Becomes active when none is set, when it replaces the active id, or when forced.
        if (currentActive == null || currentActive.getId() == id || makeActive) {
            // must lock because active session should always reflect the value written to disk
            synchronized (this) {
                // Swaps only if the reference still holds the value read above.
                activeSessionRef.compareAndSet(currentActive, session);
                activeSessionStorage.save(session);
            }
        }
    }

    /**
     * Prefix "p" and id 42 give "p_42".
     */
    String getPrefKey(long sessionId) {
        return prefKeySession + "_" + sessionId;
    }
}
