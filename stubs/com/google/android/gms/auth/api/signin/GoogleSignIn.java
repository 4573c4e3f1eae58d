/*
 * Stand-in for Google Sign-In, a sign-in service that is not rebuilt here. It signs in nobody by
 * itself: signIn hands back the account that a test set with setAccount, or reports a cancelled
 * sign-in when none is set.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {

    public interface Callback {
        void onSignedIn(String email, String accountId);

        void onCancelled();
    }

    private static String email;
    private static String accountId;

    public static void setAccount(String email, String accountId) {
        GoogleSignIn.email = email;
        GoogleSignIn.accountId = accountId;
    }

    public static void signIn(Activity activity, Callback callback) {
        if (email == null) {
            callback.onCancelled();
        } else {
            callback.onSignedIn(email, accountId);
        }
    }
}
