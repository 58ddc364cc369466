package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for Facebook's LoginManager. There is no Facebook account on the device unless a test
 * sets one with {@link #setAccount(JSONObject)}: a login then succeeds with a new token for that
 * account, otherwise it is cancelled. The outcome reaches the registered callback on the main
 * thread, after the caller has registered it.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;

    private FacebookCallback<LoginResult> callback;

    /** Test hook: the account on the device, as its Graph profile JSON ("id", "name", "email", ...); null for none. */
    public static void setAccount(JSONObject profile) {
        account = profile;
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "login asks for " + permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (account == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), account);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored; Facebook registers the callback with it and delivers
        // the outcome through its onActivityResult.
        this.callback = callback;
    }

    public void logOut() {
        // Facebook also clears the current Profile; this only drops the token.
        AccessToken.setCurrentAccessToken(null);
    }
}
