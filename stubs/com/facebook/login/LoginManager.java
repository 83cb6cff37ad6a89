// Stands in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager). There is no
// Facebook login: a login answers at once, on the calling thread, with the one plain test account
// (user id "stub-user-1", named "Test User"), which becomes the current profile. No token is
// checked anywhere.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Profile.setCurrentProfile(new Profile("Test User"));
        callback.onSuccess(new LoginResult(new AccessToken("stub-facebook-token", "stub-user-1")));
    }
}
