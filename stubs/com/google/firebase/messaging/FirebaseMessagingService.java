// Stands in for Firebase Cloud Messaging's service (com.google.firebase.messaging.
// FirebaseMessagingService): no message comes from Google's servers; a message delivered to the
// service is handed to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
