// Stands in for Firebase's core (com.google.firebase.FirebaseApp): Google's services can't be had, so
// initializing makes the one app object of the process and connects to nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp instance = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return instance;
    }
}
