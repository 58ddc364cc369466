package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook's CallbackManager. The login stand-in starts no activity, so no activity
 * result belongs to it.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
