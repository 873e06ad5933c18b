/* Stand-in for Firebase Instance ID's FirebaseInstanceIdService: every start of the service is taken as a token
 * refresh (the host would send com.google.firebase.INSTANCE_ID_EVENT) and calls onTokenRefresh(). */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
