/*
 * A started service whose only work is the connectivity receiver. It registers that receiver on
 * create and removes it on destroy, so logging runs exactly as long as the service lives. The
 * receiver compares each broadcast with the last state it saw and logs only on a change.
 */
package com.obsato.letspray.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Monitors the internet connection while it runs and logs every change of state.
 */
public class NetworkService extends Service {
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing system service or no active network both count as disconnected.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            // The sticky broadcast sent on registering logs the state at start; after that only
            // changes are logged.
            if (lastConnected == null || lastConnected != connected)
                Log.i("TAG_NETWORK", connected ? "connected" : "disconnected");
            lastConnected = connected;
        }
    };
    /**
     * Null until the first broadcast, so the first state is always logged; it is touched only by
     * onReceive, which runs on the main thread.
     */
    private Boolean lastConnected;

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is ignored, so a
        // null one on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Must match the register call in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it runs only when started.
        return null;
    }
}
