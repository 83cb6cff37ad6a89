/*
 * Logs the sender, data payload and notification body of each incoming message, then hands the
 * whole message to the application component for handling.
 */
package com.valmeria.mr.fcm;

import android.util.Log;

import com.valmeria.mr.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // A data-only message has no notification part, so it is checked for null before its body
        // is read.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        ((App) getApplication()).getComponent().getApplicationComponent()
                .handleRemoteMessage(remoteMessage);
    }
}
