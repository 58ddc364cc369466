package com.onesignal;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OneSignal SDK entry point: the init builder keeps the notification-opened handler,
 * and a test opens a push through {@link #openNotification}. It keeps each tag sent (tests read
 * {@link #TAGS}).
 */
public class OneSignal {
    public static final Map<String, String> TAGS = Collections.synchronizedMap(new HashMap<String, String>());

    /** Called when the user opens a push. */
    public interface NotificationOpenedHandler {
        /**
         * Gets the payload directly; OneSignal's handler receives an OSNotificationOpenResult
         * wrapping the notification.
         */
        void notificationOpened(OSNotificationPayload notification);
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the user opens this push; the handler given at init runs. Returns false when no
     * handler was set.
     */
    public static boolean openNotification(OSNotificationPayload notification) {
        Log.d("OneSignal", "opened " + notification);
        if (openedHandler == null) {
            return false;
        }
        openedHandler.notificationOpened(notification);
        return true;
    }

    /**
     * Only records and logs the tag; OneSignal sends it to its server.
     */
    public static void sendTag(String key, String value) {
        TAGS.put(key, value);
        Log.d("OneSignal", "tag " + key + "=" + value);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
