// Stands in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): there is
// no server to subscribe with, so topic subscriptions are accepted and dropped.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }
}
