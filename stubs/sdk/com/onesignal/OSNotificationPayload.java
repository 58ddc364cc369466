package com.onesignal;

/**
 * Stand-in for OneSignal's notification payload: the fields the app reads.
 */
public class OSNotificationPayload {
    public String notificationId;
    public String title;
    public String message;
    public String launchUrl;
    /** True when an already shown push is being restored. */
    public boolean restoring;

    @Override
    public String toString() {
        return "OSNotificationPayload{id=" + notificationId + ", title=" + title + ", message=" + message
                + ", launchUrl=" + launchUrl + ", restoring=" + restoring + "}";
    }
}
