package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' Auth entry point: the sign-in API and its client key.
 */
public class Auth {
    /** The sign-in API, added to a client. */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    /** Sign-in calls. */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
