/*
 * Stand-in for the push SDK, which needs Google's push service: a plain Service whose
 * onTokenRefresh the system side calls when a new token is set.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
