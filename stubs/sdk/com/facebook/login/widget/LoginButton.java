/*
 * Stand-in for the Facebook SDK's LoginButton (a sign-in service that can't be had here): a plain
 * button that starts no sign-in. The app uses it only as a field type.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }
}
