// Stands in for Google Play services' GoogleSignInOptions
// (com.google.android.gms.auth.api.signin.GoogleSignInOptions): the sign-in stand-in asks for
// nothing, so the options hold nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Ignored: the stub account has an email either way, where real sign-in without it gives
         * null.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
