/*
 * Checks that NetworkService, while it runs, logs each change of connectivity under TAG_NETWORK:
 * one line per new state, none for a state that repeats, and none once the service is destroyed.
 * Each change is simulated by replacing the shadow's active network info and sending the
 * connectivity broadcast, then idling the main looper so the receiver runs.
 */
package com.obsato.letspray.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    @Test
    public void logsEachChangeOfConnectionWhileRunningOnly() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class).create().startCommand(0, 1);

        // Two disconnects in a row log once and the connect logs once; the disconnect after
        // destroy logs nothing, which leaves the two items asserted below.
        setConnected(context, manager, false);
        setConnected(context, manager, false);
        setConnected(context, manager, true);
        service.destroy();
        setConnected(context, manager, false);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG_NETWORK"))
            logged.add(item.msg);
        assertEquals("[disconnected, connected]", logged.toString());
    }

    private void setConnected(Context context, ConnectivityManager manager, boolean connected) {
        // Builds Wi-Fi network info whose detailed and plain states agree; type and subtype stay
        // the same on every call, so only the connected flag changes.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
