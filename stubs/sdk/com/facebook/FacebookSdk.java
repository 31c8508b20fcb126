/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service that can't be had here). There is
 * nothing to set up: no sign-in is ever started and nothing is sent anywhere.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
