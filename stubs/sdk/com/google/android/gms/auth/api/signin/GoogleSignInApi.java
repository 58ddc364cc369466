package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' Google sign-in calls. There is no Google account on the device
 * unless a test sets one with {@link #setAccount(GoogleSignInAccount)}. The sign-in intent is
 * Android's account chooser; its result names the picked account under
 * {@link AccountManager#KEY_ACCOUNT_NAME}, and the sign-in succeeds when that is the set account's
 * e-mail. Silent sign-in succeeds only after such a sign-in and before sign-out.
 */
public class GoogleSignInApi {
    private static final String ACCOUNT_TYPE = "com.google";

    private static GoogleSignInAccount account;
    private static boolean signedIn;

    /** Test hook: the Google account on the device; null for none. */
    public static void setAccount(GoogleSignInAccount deviceAccount) {
        account = deviceAccount;
        signedIn = false;
    }

    /**
     * Android's account chooser, preselecting the set account; Play services returns the intent of
     * its own sign-in screen.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        Account selected = account == null ? null : new Account(account.getEmail(), ACCOUNT_TYPE);
        return AccountManager.newChooseAccountIntent(selected, null, new String[]{ACCOUNT_TYPE},
                false, null, null, null, null);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(signedIn ? account : null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = false;
        return new PendingResult<>(new Status(0));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // A null intent gives an unsuccessful result here; Play services returns null for an
        // intent without sign-in extras.
        String picked = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        signedIn = account != null && account.getEmail().equals(picked);
        return new GoogleSignInResult(signedIn ? account : null);
    }
}
