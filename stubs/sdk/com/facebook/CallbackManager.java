/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service that can't be had here). No
 * sign-in is ever started, so no activity result belongs to it: onActivityResult answers false.
 */
package com.facebook;

import android.content.Intent;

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
