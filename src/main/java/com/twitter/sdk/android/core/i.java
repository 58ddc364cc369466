package com.twitter.sdk.android.core;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds sessions by id in memory and persists each one under keyPrefix_id. The active session is
 * also kept in its own storage. Stored data is restored lazily on the first access.
 */
public class i<T extends l> implements m<T> {
    /**
     * Volatile so the unlocked check in a() sees a finished restore.
     */
    private volatile boolean h = true;
    private final ConcurrentHashMap<Long, c.a.a.a.a.f.e<T>> d;
    private final ConcurrentHashMap<Long, T> c;
    private final String g;

    private final c.a.a.a.a.f.c_2 a;
    private final c.a.a.a.a.f.f<T> b;
    private final c.a.a.a.a.f.e<T> e;
    private final AtomicReference<T> f;

    i(c.a.a.a.a.f.c_2 preferenceStore, c.a.a.a.a.f.f<T> serializer,
                       ConcurrentHashMap<Long, T> sessionsById,
                       ConcurrentHashMap<Long, c.a.a.a.a.f.e<T>> sessionStorages,
                       c.a.a.a.a.f.e<T> activeStorage, String keyPrefix) {
        this.a = preferenceStore;
        this.b = serializer;
        this.c = sessionsById;
        this.d = sessionStorages;
        this.e = activeStorage;
        this.f = new AtomicReference<>();
        this.g = keyPrefix;
    }

    public i(c.a.a.a.a.f.c_2 preferenceStore, c.a.a.a.a.f.f<T> serializer,
                              String prefsFile, String keyPrefix) {
        this(preferenceStore, serializer,
                new ConcurrentHashMap<Long, T>(1), new ConcurrentHashMap<Long, c.a.a.a.a.f.e<T>>(1),
                new c.a.a.a.a.f.e<T>(preferenceStore, serializer, prefsFile), keyPrefix);
    }

    /**
     * Fast path without the lock; d() checks again under the lock.
     */
    void a() {
        if (h) {
            d();
        }
    }

    synchronized private void d() {
        // now that we have a lock, check again to see if a restore has already been performed.
        if (h) {
            // The active session is restored first. A non-forced add only becomes active when none
            // is set, so this order lets the stored active session win over whichever entry the
            // key scan reaches first.
            f();
            e();
            // Cleared only after both loads finish.
            h = false;
        }
    }

    private void e() {
        for (Map.Entry<String, ?> entry : a.a().getAll().entrySet()) {
            final String key = entry.getKey();
            if (a(key)) {
                // Entries that fail to deserialize come back null and are skipped.
                final T session = b.b((String) entry.getValue());
                if (session != null) {
                    a(session.e(), session, false);
                }
            }
        }
    }

    private void f() {
        final T session = e.a();
        if (session != null) {
            a(session.e(), session, false);
        }
    }


    /**
     * Prefix match only, e.g. prefix "p" matches "p_42".
     */
    boolean a(String key) {
        return key.startsWith(g);
    }

    @Override
    public T b() {
        a();
        return f.get();
    }

    @Override
    public void a(T session) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null!");
        }

        a();

        a(session.e(), session, true);
    }

    @Override
    public T a(long id) {
        a();
        return c.get(id);
    }

    @Override
    public void a(long id, T session) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null!");
        }

        a();

        a(id, session, false);
    }

    @Override
    public Map<Long, T> c() {
        a();
        // Read-only view that still reflects later changes.
        return Collections.unmodifiableMap(c);
    }

    /**
     * Order: memory map, then the per-id storage, then possibly the active session.
     */
    private void a(long id, T session, boolean makeActive) {
        c.put(id, session);
        c.a.a.a.a.f.e<T> sessionStorage = d.get(id);
        if (sessionStorage == null) {
            sessionStorage = new c.a.a.a.a.f.e<>(a, b, b(id));
            // Another thread may insert first. Both storage objects use the key b(id), so the
            // write lands in the same place either way.
            d.putIfAbsent(id, sessionStorage);
        }
        sessionStorage.a(session);

        final T currentActive = f.get();
        // Becomes active when none is set, when it replaces the active id, or when forced.
        if (currentActive == null || currentActive.e() == id || makeActive) {
            // must lock because active session should always reflect the value written to disk
            synchronized (this) {
                f.compareAndSet(currentActive, session);
                e.a(session);
            }
        }
    }

    /**
     * Prefix "p" and id 42 give "p_42".
     */
    String b(long sessionId) {
        return g + "_" + sessionId;
    }
}
