package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' sign-in options: whether the e-mail is asked for.
 */
public class GoogleSignInOptions {
    /** Default sign-in: the id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    /**
     * Nothing reads this flag; Play services gives a null e-mail unless it was requested.
     */
    private final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
