package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OneSignal SDK entry point: the init builder keeps the notification-opened handler,
 * and a test opens a push through {@link #openNotification(s)}.
 */
public class OneSignal {

    /** Called when the user opens a push. */
    public interface NotificationOpenedHandler {
        void notificationOpened(s notification);
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the user opens this push; the handler given at init runs. Returns false when no
     * handler was set.
     */
    public static boolean openNotification(s notification) {
        Log.d("OneSignal", "opened " + notification);
        if (openedHandler == null) {
            return false;
        }
        openedHandler.notificationOpened(notification);
        return true;
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder a(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
