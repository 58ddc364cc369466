package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's initialiser: nothing here needs setting up.
 */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
