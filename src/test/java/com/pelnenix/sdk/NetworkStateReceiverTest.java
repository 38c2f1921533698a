/*
 * Checks NetworkStateReceiver, which passes connectivity broadcasts to its listeners as
 * onConnected or onDisconnected, together with NetworkUtils.isNetworkAvailable, which reads the
 * shadowed ConnectivityManager. The tests give the receiver its state through the
 * EXTRA_NO_CONNECTIVITY extra and give NetworkUtils the active network, setting both to match. The
 * receiver also keeps the last state it heard and replays it to a listener added later.
 */
package com.pelnenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.imps.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppTestRunner.class)
public class NetworkStateReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records each callback in order, so one list shows both which callbacks fired and in what
     * sequence.
     */
    private final List<String> heard = new ArrayList<>();
    private final NetworkStateReceiver.NetworkListener listener = new NetworkStateReceiver.NetworkListener() {
        @Override
        public void onConnected() {
            heard.add("connected");
        }

        @Override
        public void onDisconnected() {
            heard.add("disconnected");
        }
    };
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void broadcast(boolean noConnectivity) {
        // sendBroadcast only queues delivery; idling the main looper runs the registered receiver
        // before the caller asserts.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payment screen registers the receiver for connectivity changes and hears the phone go off and on line. */
    @Test
    public void thePaymentScreenHearsTheNetworkGoAndComeBack() {
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.addListener(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The active network is cleared before the broadcast, so NetworkUtils and the receiver
        // agree the phone is off line.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(true);
        assertFalse(NetworkUtils.isNetworkAvailable(context));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(false);
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        // One callback per broadcast, in the order the broadcasts were sent.
        assertEquals(List.of("disconnected", "connected"), heard);
    }

    @Test
    public void aLateListenerHearsTheLastStateAtOnceButNothingBeforeAnyBroadcast() {
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.addListener(listener);
        // Before any broadcast the receiver has no state to replay, so adding a listener fires
        // nothing.
        assertEquals(List.of(), heard);
        // onReceive is called directly, with no registration needed. The listener hears connected
        // here too, which is why the list is cleared below.
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        receiver.removeListener(listener);
        heard.clear();
        receiver.addListener(listener);
        // Re-adding the listener replays the last state at once, without a new broadcast.
        assertEquals(List.of("connected"), heard);
    }

    @Test
    public void aBroadcastWithoutExtrasIsIgnored() {
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.addListener(listener);
        // With no extras there is no state to report, so no listener is called.
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(List.of(), heard);
    }

    @Test
    public void aNetworkStillConnectingIsNotAvailable() {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        // A network that is still connecting counts as not available.
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }
}
