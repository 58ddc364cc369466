package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' signed-in account.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    /** Id. */
    public String a() {
        return id;
    }

    /** Id token. */
    public String b() {
        return idToken;
    }

    /** E-mail. */
    public String c() {
        return email;
    }

    /** Display name. */
    public String d() {
        return displayName;
    }
}
