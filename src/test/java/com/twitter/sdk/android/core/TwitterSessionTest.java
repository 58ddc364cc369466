package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.internal.oauth.OAuth2Token;

import io.fabric.sdk.android.services.persistence.PreferenceStore;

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
        PreferenceStore store = new PreferenceStore() {
            @Override
            public SharedPreferences get() {
                return prefs;
            }
        };
        new PersistedSessionManager<AppSession>(store, new AppSession.Serializer(), "active_session", "session")
                .setActiveSession(new AppSession(new OAuth2Token("bearer", "token-1")));

        PersistedSessionManager<AppSession> restored =
                new PersistedSessionManager<AppSession>(store, new AppSession.Serializer(), "active_session", "session");
        AppSession session = restored.getActiveSession();
        assertEquals("bearer", session.getAuthToken().getTokenType());
        assertEquals("token-1", session.getAuthToken().getAccessToken());
        assertSame(session, restored.getSession(0L));
        assertEquals(1, restored.getSessionMap().size());

        TwitterApiClient api = new TwitterApiClient(session);
        assertNotNull(api.getAccountService());
        assertNotNull(api.getFavoriteService());
        assertNotNull(api.getMediaService());
        assertSame(api.getMediaService(), api.getMediaService());
    }
}
