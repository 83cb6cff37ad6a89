// Stands in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager). The login
// stand-in (com.facebook.login.LoginManager) answers at once, so no activity result is ever
// pending for it here.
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
