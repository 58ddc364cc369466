package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's initialiser under its shrunk name.
 */
public class k {
    public static void a(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
