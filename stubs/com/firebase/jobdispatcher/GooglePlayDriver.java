// Stands in for firebase-jobdispatcher's GooglePlayDriver (com.firebase.jobdispatcher): it only
// carries the context that FirebaseJobDispatcher starts the job services on.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
