/*
 * Checks that the system's connectivity broadcast updates the app's network flag and makes the app
 * send its own network.state broadcast. changeNetwork sets the active network the
 * ConnectivityManager reports, sends the system broadcast, runs the main looper so the receiver
 * handles it, and returns the network_state extra of the last broadcast the app sent.
 */
package com.dalsabex.park.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalsabex.park.AppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectionChangeReceiverTest extends AppTest {

    @Test
    public void connectivityChangeUpdatesNetworkStateAndTellsTheApp() {
        // Recorded at process start from the active network.
        assertTrue(app.isNetworkConnected());
        // Disconnecting must produce a broadcast whose network_state is false, not one without the
        // extra.
        assertEquals(Boolean.FALSE, changeNetwork(NetworkInfo.State.DISCONNECTED));
        assertFalse(app.isNetworkConnected());
        assertEquals(Boolean.TRUE, changeNetwork(NetworkInfo.State.CONNECTED));
        assertTrue(app.isNetworkConnected());
    }

    /** Sends the system's connectivity broadcast; returns the network_state of the app's broadcast that follows. */
    private Boolean changeNetwork(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // DetailedState.valueOf works here because CONNECTED and DISCONNECTED are names in both
        // enums.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        // When disconnected there is no active network at all, so a receiver asking the manager
        // sees none as well.
        shadowOf(manager).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Broadcasts are delivered on the main looper, so it must run before the sent list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The app's broadcast is sent after the system one, so the last intent sent must be it.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.dalsabex.park.network.state", last.getAction());
        // Returns null when the extra is missing, so the assertEquals checks tell a missing extra
        // from false.
        return last.hasExtra("network_state") ? last.getBooleanExtra("network_state", false) : null;
    }
}
