package com.onesignal;

/**
 * Stand-in for OneSignal's notification payload: the fields the app reads.
 */
public class s {
    /** Notification id. */
    public String a;
    /** Title. */
    public String b;
    /** Message. */
    public String c;
    /** Launch URL. */
    public String h;
    /** True when an already shown push is being restored. */
    public boolean p;

    @Override
    public String toString() {
        return "s{id=" + a + ", title=" + b + ", message=" + c + ", launchUrl=" + h + ", restoring=" + p + "}";
    }
}
