/*
 * Stand-in for the Facebook Login SDK, a sign-in service that is not rebuilt here. It signs in
 * nobody by itself: logIn hands back the account that a test set with setAccount, or reports a
 * cancelled sign-in when none is set.
 */
package com.facebook.login;

import android.app.Activity;

public class LoginManager {

    public interface Callback {
        void onSuccess(String email, String userId);

        void onCancel();
    }

    private static final LoginManager instance = new LoginManager();
    private String email;
    private String userId;

    public static LoginManager getInstance() {
        return instance;
    }

    public void setAccount(String email, String userId) {
        this.email = email;
        this.userId = userId;
    }

    public void logIn(Activity activity, Callback callback) {
        if (email == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(email, userId);
        }
    }
}
