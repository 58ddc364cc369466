/*
 * Serves the account authenticator that the system binds to for this app's sync account type.
 * getAccount builds the fixed account that the sync setup registers. The authenticator created in
 * onCreate answers every AccountManager request either with no result or with an exception.
 */
package com.ralvivia.bike.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The authenticator of the sync account. The account carries no credentials; it only exists so
 * that the sync adapter can run.
 */
public class GenericAccountService extends Service {
    /**
     * Every account from getAccount has this name, and Account compares by name and type, so two
     * calls with one type give equal accounts.
     */
    private static final String accountName = "sync";

    private Authenticator authenticator;

    /**
     * The one account of the given type.
     */
    public static Account getAccount(String accountType) {
        return new Account(accountName, accountType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The authenticator is made once per service instance, before any bind, so onBind always
        // has one to return.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system reaches the authenticator through this binder, which
        // AbstractAccountAuthenticator provides.
        return authenticator.getIBinder();
    }

    /**
     * Accounts are added by the app itself, so every request through the system is refused.
     */
    private static class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // The operations that throw UnsupportedOperationException give a caller an error
            // instead of a result.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options)
                throws NetworkErrorException {
            // Adding an account and confirming credentials both hand back no Bundle rather than
            // throwing.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                         Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                                  String[] features) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
