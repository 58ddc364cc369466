package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.internal.oauth.OAuth2Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class TwitterSessionTest {

    @Test
    public void sessionIsStoredRestoredAndServesItsApis() {
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("twitter", Context.MODE_PRIVATE);
        c.a.a.a.a.f.c_2 store = new c.a.a.a.a.f.c_2() {
            @Override
            public SharedPreferences a() {
                return prefs;
            }
        };
        new i<a_2>(store, new a_2.a_3(), "active_session", "session").a(new a_2(new OAuth2Token("bearer", "token-1")));

        i<a_2> restored = new i<a_2>(store, new a_2.a_3(), "active_session", "session");
        a_2 session = restored.b();
        assertEquals("bearer", session.d().getTokenType());
        assertEquals("token-1", session.d().getAccessToken());
        assertSame(session, restored.a(0L));
        assertEquals(1, restored.c().size());

        n api = new n(session);
        assertNotNull(api.a());
        assertNotNull(api.b());
        assertNotNull(api.c());
        assertSame(api.c(), api.c());
    }
}
