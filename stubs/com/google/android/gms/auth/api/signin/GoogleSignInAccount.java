// Stands in for Google Play services' GoogleSignInAccount
// (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the one plain test account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }

    public String getId() {
        return "stub-user-1";
    }

    public String getDisplayName() {
        return "Test User";
    }

    public String getEmail() {
        return "test.user@app.example";
    }
}
