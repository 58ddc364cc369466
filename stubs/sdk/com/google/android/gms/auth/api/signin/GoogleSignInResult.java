package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' sign-in result: the account signed in, or none.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Whether someone signed in. */
    public boolean isSuccess() {
        // Play services decides this from a Status instead.
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
