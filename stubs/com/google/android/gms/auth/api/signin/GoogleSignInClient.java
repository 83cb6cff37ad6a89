// Stands in for Google Play services' GoogleSignInClient
// (com.google.android.gms.auth.api.signin.GoogleSignInClient). Its intent names Google's sign-in
// screen, which is not here: the caller's onActivityResult gets whatever result comes back (a test
// hands one in), and GoogleSignIn.getSignedInAccountFromIntent reads it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
