/*
 * Reacts to a new Firebase token by clearing the saved registered-on-server flag and, when the
 * user is signed in and auth info is stored, asking the application component to authenticate
 * again. It then subscribes the device to the All topic.
 */
package com.valmeria.mr.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.valmeria.mr.App;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.di.AppComponent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        AppComponent appComponent = ((App) getApplication()).getComponent();
        // Clearing the flag first is what lets the check in registerToken pass; AuthJob sets it
        // back to true after a successful auth call.
        appComponent.getPreferences().setFcmRegisteredTokenOnServer(false);

        Log.d("MyFirebaseIIDService", "Refreshed token");

        registerToken(refreshedToken);
    }

    private void registerToken(String token) {
        AppComponent appComponent = ((App) getApplication()).getComponent();

        if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())
                && !appComponent.getPreferences().isFcmRegisteredTokenOnServer()
                && appComponent.getPreferences().isSignedIn()) {
            // Token not yet registered on server, send it again
            AuthBody authBody = appComponent.getPreferences().getAuthInfo();
            if (authBody != null) {
                appComponent.getApplicationComponent().authenticate(authBody);
            }
        }

        // Runs on every token refresh, whether or not re-authentication was requested.
        FirebaseMessaging.getInstance().subscribeToTopic("All");
    }
}
