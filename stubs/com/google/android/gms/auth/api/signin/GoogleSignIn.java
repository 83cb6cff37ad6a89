// Stands in for Google Play services' GoogleSignIn (com.google.android.gms.auth.api.signin
// .GoogleSignIn). There is no Google sign-in: any result that carries data signs in the one plain
// test account (id "stub-user-1", "Test User"); a result without data (the screen was left) fails,
// as the real call does.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            // This is a plain Exception; the real call fails with an ApiException.
            return Tasks.forException(new Exception("Sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount());
    }
}
